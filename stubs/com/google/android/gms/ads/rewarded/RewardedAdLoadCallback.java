package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob SDK, which no registry here serves: only what the app calls. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
