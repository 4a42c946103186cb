/*
 * Gives the web activity its ad surfaces. Each show method loads an ad for the given unit id and
 * presents it as soon as loading succeeds, with nothing cached between calls. The banner is the
 * only ad kept in a field, so a later showBanner or closeBanner can remove it. Rewarded ads report
 * the earned reward to the page through the webView field, which a subclass must set before a
 * reward arrives.
 */
package com.syrorex.webapp.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads that the page asks for: a banner at the bottom of the screen, an interstitial, and
 * rewarded ads whose reward goes back to the page.
 */
public class BaseMainActivity extends AppCompatActivity {
    protected WebView webView;
    private AdView adView;

    public void showBanner(String adUnitId) {
        // Removing any earlier banner first keeps at most one banner view on the screen.
        closeBanner();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // addContentView lays the banner over the existing content, pinned to the bottom by the
        // layout gravity and only as tall as its own content.
        addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void closeBanner() {
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            // Clearing the field makes a repeated closeBanner do nothing.
            adView = null;
        }
    }

    public void showInitAd(String adUnitId) {
        // Only the load-success callback is handled, so a failed load shows nothing.
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.show(BaseMainActivity.this);
            }
        });
    }

    public void showRewardAds(String adUnitId) {
        RewardedAd.load(this, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.show(BaseMainActivity.this, rewardToPage("showRewardAd"));
            }
        });
    }

    public void showRewardInterstitial(String adUnitId) {
        RewardedInterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                rewardedInterstitialAd.show(BaseMainActivity.this, rewardToPage("showRewardInterstitial"));
            }
        });
    }

    /**
     * Builds the reward listener, where method names the bridge call that the page is answered
     * for. For example, a reward of type "reward" and amount 1 from showRewardAd evaluates
     * swingWebViewPlugin.callBackInterfaceByApp('showRewardAd','{"type":"reward","amount":1}').
     */
    private OnUserEarnedRewardListener rewardToPage(final String method) {
        return new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                JSONObject rJsonObj = new JSONObject();
                try {
                    rJsonObj.put("type", rewardItem.getType());
                    rJsonObj.put("amount", rewardItem.getAmount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.evaluateJavascript("swingWebViewPlugin.callBackInterfaceByApp('" + method + "','"
                        + rJsonObj.toString() + "')", null);
            }
        };
    }
}
