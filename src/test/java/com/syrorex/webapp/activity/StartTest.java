/*
 * Checks the app's state once a test begins: the start page loaded with JavaScript on, the bridge
 * present, the user agent suffix, the package name, a guest user and a OneSignal device id.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.onesignal.OneSignal;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void startLoadsTheWebAppWithTheBridge() {
        assertEquals("https://app-site.example/", shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(bridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("/Acme.Kit.AND.YOUR_APP_ID"));
        assertEquals("com.syrorex.webapp", SwingVariable.ANDROID_PACKAGE_NAME);
        assertEquals(SwingVariable.GUEST_ID, SwingSingleton.getInstance().getUserInfoModel().getUserId());
        // The stub assigns a device id only in initWithContext, so a non-null id shows startup
        // called it.
        assertNotNull(OneSignal.getDeviceId());
    }
}
