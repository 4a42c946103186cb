/*
 * Checks the ad paths through the page bridge on a started WebActivity. A banner is added as the
 * last content child at the bottom and removed again, and an interstitial appears as a showing
 * dialog. Dismissing a rewarded ad's dialog sends the reward to the page as a JavaScript callback.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void bannerIsShownAtTheBottomThenClosed() {
        bridge.showBanner();
        // The banner is added after the WebView, so it is the last child of the content frame.
        AdView banner = (AdView) content().getChildAt(content().getChildCount() - 1);
        assertEquals("Ad YOUR_ADMOB_BANNER_ID", banner.getText().toString());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        bridge.closeBanner();
        // Once the banner is closed, only the WebView remains.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void interstitialIsShown() {
        bridge.showInitAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", ((TextView) ad.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rewardsReachThePage() {
        bridge.showRewardAd("reward-unit");
        // The reward callback is expected after the dialog is dismissed, and lastJs runs the
        // posted work before it reads the evaluated script.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("swingWebViewPlugin.callBackInterfaceByApp('showRewardAd','{\"type\":\"reward\",\"amount\":1}')", lastJs());
        bridge.showRewardInterstitial("reward-interstitial-unit");
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(lastJs().startsWith("swingWebViewPlugin.callBackInterfaceByApp('showRewardInterstitial'"));
    }
}
