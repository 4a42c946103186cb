package com.syrorex.webapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrorex.webapp.javascript.SwingJavaScriptModule;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts WebActivity as the launcher does and reaches its bridge as the page would.
 */
abstract class AppTestBase {
    WebActivity activity;
    SwingJavaScriptModule bridge;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        bridge = (SwingJavaScriptModule) shadowOf(activity.webView).getJavascriptInterface(WebActivity.JAVASCRIPT_INTERFACE_NAME);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JavaScript that the phone last evaluated in the page, once posted work has run. */
    String lastJs() {
        idle();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
