/*
 * Gives a runnable entry point: main runs this class's single test through JUnitCore, which builds
 * WebActivity under Robolectric and prints the loaded URL, the object registered under the bridge
 * name and the user agent.
 */
package com.syrorex.webapp.activity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what the launcher shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        // Exits 0 when the test passed and 1 when it failed, so a script can check the run.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        System.out.println("loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("bridge: " + WebActivity.JAVASCRIPT_INTERFACE_NAME + " = "
                + shadowOf(activity.webView).getJavascriptInterface(WebActivity.JAVASCRIPT_INTERFACE_NAME));
        System.out.println("user agent: " + activity.webView.getSettings().getUserAgentString());
    }
}
