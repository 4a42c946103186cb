package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for the AdMob SDK, which no registry here serves: what its full-screen ads share. The ad
 * is a plain dialog; a rewarded one gives its reward when the dialog is closed.
 */
public abstract class FullScreenAd {
    private final String adUnitId;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage(adUnitId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (rewardListener != null) {
                            rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
                        }
                    }
                }).show();
    }
}
