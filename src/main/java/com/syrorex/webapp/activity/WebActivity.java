/*
 * Hosts the web app in a WebView and is where its entry points meet. Launcher starts, notification
 * taps and saved-list taps all arrive as intents, which load the intent's url extra or the home
 * page when there is none. onCreate fills SwingVariable's device fields and user data and sets up
 * the push client. It also registers the bridge before anything is loaded. The public navigation,
 * bookmark, share and menu methods are what the bridge calls, and doBookmark, doShare and showMenu
 * post their work to the UI thread.
 */
package com.syrorex.webapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.javascript.SwingJavaScriptModule;
import com.syrorex.webapp.system.resource.SwingVariable;

/**
 * The launcher screen: a WebView showing the web app, with SwingJavaScriptModule registered as
 * the page's bridge to the phone.
 */
public class WebActivity extends BaseMainActivity {
    /**
     * The page reaches the bridge object by this name, and the tests look the bridge up by it too.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "swingApp";
    public static final String EXTRA_URL = "url";
    /**
     * Set when the notification switch in Settings2 is turned on.
     */
    public static boolean ChangeListener = false;

    /**
     * Opens url in the WebActivity that is already running, or in a new one.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // CLEAR_TOP with SINGLE_TOP delivers the URL to a running instance through onNewIntent
        // instead of stacking a new screen. NEW_TASK lets a context that is not an activity start
        // it, such as the application context used by the notification handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device facts go into SwingVariable's static fields before anything else in onCreate
        // uses SwingVariable.
        SwingVariable.ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SwingVariable.ANDROID_PACKAGE_NAME = getPackageName();
        SwingVariable.resetDataByUserData(this);

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // The notification handler keeps the application context rather than this activity.
        final Context appContext = getApplicationContext();
        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            @Override
            public void notificationOpened(OneSignal.OSNotification notification) {
                // An opened notification is first recorded in the notification list, and its
                // launch URL is then loaded through open.
                SavedListActivity.add(appContext, NotificationList.KEY, notification.getTitle(),
                        notification.getBody(), notification.getLaunchURL());
                open(appContext, notification.getLaunchURL());
            }
        });

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebView's own user agent is kept, and SwingVariable's suffix is appended to it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + SwingVariable.getUserAgent());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before handleIntent loads the first page, so the interface
        // exists when that page runs.
        webView.addJavascriptInterface(new SwingJavaScriptModule(this, webView), JAVASCRIPT_INTERFACE_NAME);
        setContentView(webView);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Loads the URL that the intent carries and closes an open Settings2, or loads the home page.
     */
    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        if (url == null) {
            goHome();
            return;
        }
        webView.loadUrl(url);
        // The broadcast is sent only when a URL arrived, not on the home-page path.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("handle_intent"));
    }

    public void goHome() {
        webView.loadUrl(SwingVariable.WEBVIEW_LOAD_SRC);
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public void goToSetting() {
        startActivity(new Intent(this, Settings2.class));
    }

    public void goToNotificationList() {
        startActivity(new Intent(this, NotificationList.class));
    }

    public void goToBookmarkList() {
        startActivity(new Intent(this, Bookmarks.class));
    }

    public void doBookmark() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bookmarks pass no message, so their list rows show only the title or the URL.
                SavedListActivity.add(WebActivity.this, Bookmarks.KEY, webView.getTitle(), null, webView.getUrl());
            }
        });
    }

    public void doShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShareWithUrl(webView.getUrl());
            }
        });
    }

    public void doShareWithUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // A null chooser title leaves the system's default title.
        startActivity(Intent.createChooser(intent, null));
    }

    public void showMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] items = {"Home", "Bookmark this page", "Bookmarks", "Notifications", "Share", "Settings"};
                new AlertDialog.Builder(WebActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cases follow the order of the items array, so index 5 opens
                        // Settings2.
                        switch (which) {
                            case 0: goHome(); break;
                            case 1: doBookmark(); break;
                            case 2: goToBookmarkList(); break;
                            case 3: goToNotificationList(); break;
                            case 4: doShare(); break;
                            case 5: goToSetting(); break;
                        }
                    }
                }).show();
            }
        });
    }
}
