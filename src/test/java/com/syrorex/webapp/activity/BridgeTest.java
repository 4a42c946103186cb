/*
 * Drives SwingJavaScriptModule as the page would and checks what reaches the phone and what the
 * page hears back through swingWebViewPlugin.callBackInterfaceByApp. Some calls come from a
 * background thread, the way the page's JavaScript calls in. Those run against a shadow WebView
 * that throws when used off the UI thread, so the bridge must post that work to the main looper.
 * The network tests start a local HTTP server or use a closed port, then poll the evaluated script
 * until it changes.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppTestBase {
    /**
     * Builds the exact script the bridge is expected to evaluate. ("isCanBack",
     * "{\"result\":\"true\"}") gives
     * swingWebViewPlugin.callBackInterfaceByApp('isCanBack','{"result":"true"}').
     */
    private static String callback(String method, String json) {
        return "swingWebViewPlugin.callBackInterfaceByApp('" + method + "','" + json + "')";
    }

    /** Throws, as a phone's WebView does, when it is called off the UI thread. */
    @Implements(WebView.class)
    public static class ShadowUiThreadWebView extends ShadowWebView {
        private static void checkThread() {
            // The check compares against the main looper's thread, where Robolectric runs the
            // activity. Any WebView history or reload call made from the bridge thread therefore
            // throws.
            if (!Looper.getMainLooper().isCurrentThread()) {
                throw new IllegalStateException("A WebView method was called off the UI thread");
            }
        }

        @Implementation
        protected boolean canGoBack() {
            checkThread();
            return super.canGoBack();
        }

        @Implementation
        protected boolean canGoForward() {
            checkThread();
            return super.canGoForward();
        }

        @Implementation
        protected void reload() {
            checkThread();
            super.reload();
        }
    }

    /** Calls the bridge from another thread, as the page's JavaScript does. */
    private static void fromThePage(Runnable call) throws InterruptedException {
        // join waits for the bridge call to return, but any work it posted stays on the main
        // looper until idle or lastJs runs it.
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        bridgeThread.join();
    }

    @Test
    @Config(shadows = ShadowUiThreadWebView.class)
    public void navigationStepsOnceAndAnswersHistoryQuestions() throws InterruptedException {
        ShadowWebView web = shadowOf(activity.webView);
        // Three entries leave the current page at /b, so going back is possible and going forward
        // is not, which the next two answers check.
        web.pushEntryToHistory("https://app-site.example/");
        web.pushEntryToHistory("https://app-site.example/a");
        web.pushEntryToHistory("https://app-site.example/b");
        fromThePage(bridge::isCanBack);
        assertEquals(callback("isCanBack", "{\"result\":\"true\"}"), lastJs());
        fromThePage(bridge::isCanForward);
        assertEquals(callback("isCanForward", "{\"result\":\"false\"}"), lastJs());
        // back and navigateBack each step back once, giving two goBack calls in total.
        bridge.back();
        bridge.navigateBack();
        lastJs();
        assertEquals(2, web.getGoBackInvocations());
        bridge.forward();
        lastJs();
        assertEquals(1, web.getGoForwardInvocations());
        // refresh must reload without stepping forward, which the unchanged forward count checks.
        fromThePage(bridge::refresh);
        idle();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        // Loading another page first shows that goHome loads WEBVIEW_LOAD_SRC again rather than
        // leaving the last URL.
        activity.webView.loadUrl("https://app-site.example/c");
        bridge.goHome();
        lastJs();
        assertEquals(SwingVariable.WEBVIEW_LOAD_SRC, web.getLastLoadedUrl());
    }

    @Test
    public void linksOpenOutsideTheApp() {
        // openBrowser targets Chrome by package, while doExternalOpen sends a plain VIEW intent
        // that any handler can take.
        bridge.openBrowser("https://other.example/");
        Intent tab = nextStarted();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://other.example/", tab.getDataString());
        bridge.doExternalOpen("https://other.example/x");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/x", view.getDataString());
    }

    @Test
    public void deviceFactsReachThePage() {
        bridge.getAppVersion();
        assertTrue(lastJs().contains("\"app_version\":\"1.0\""));
        bridge.getDeviceToken();
        // The page gets the push client's device id unchanged, wrapped as a result string.
        assertEquals(callback("getDeviceToken", "{\"result\":\"" + OneSignal.getDeviceId() + "\"}"), lastJs());
        bridge.isNotificationEnabled();
        // This answer is the string "true", while isFirstRun answers a JSON boolean.
        assertEquals(callback("isNotificationEnabled", "{\"result\":\"true\"}"), lastJs());
    }

    @Test
    public void isFirstRunIsTrueOnlyOnce() {
        bridge.isFirstRun();
        // The first call answers true and changes stored state, so the second call already answers
        // false.
        assertEquals(callback("isFirstRun", "{\"result\":true}"), lastJs());
        bridge.isFirstRun();
        assertEquals(callback("isFirstRun", "{\"result\":false}"), lastJs());
    }

    private String request(String url, String method) throws InterruptedException {
        // The script seen before the request is the baseline, and any different script counts as
        // the reply.
        String before = shadowOf(activity.webView).getLastEvaluatedJavascript();
        bridge.requestCallOnApp("{\"url\":\"" + url + "\",\"method\":\"" + method + "\",\"parameter\":{\"q\":\"1\"}}");
        // The helper polls up to 100 times, 50 ms apart, about five seconds in all, and returns
        // null if no reply arrives.
        for (int i = 0; i < 100; i++) {
            String js = lastJs();
            if (js != null && !js.equals(before)) {
                return js;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void requestCallOnAppAnswersWithTheServersReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String path = exchange.getRequestURI().getPath();
                // /json echoes the app-id request header inside JSON, and every other path echoes
                // the method and body as plain text.
                String reply = path.equals("/json") ? "{\"ok\":\"" + exchange.getRequestHeaders().getFirst("app-id") + "\"}"
                        : exchange.getRequestMethod() + " " + body;
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // /missing answers 404, so the error path is covered with a real status code.
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A JSON reply is embedded in the callback as an object, and the request carried the
            // app id in its app-id header.
            assertEquals(callback("requestCallOnApp", "{\"code\":\"200\",\"response\":{\"ok\":\"YOUR_APP_ID\"}}"), request(base + "/json", "GET"));
            // A plain-text reply is embedded as a string. The POST body shows the parameters
            // form-encoded with a trailing ampersand, so {"q":"1"} arrives as q=1&.
            assertEquals(callback("requestCallOnApp", "{\"code\":\"200\",\"response\":\"POST q=1&\"}"), request(base + "/text", "POST"));
            // An HTTP error still answers the page, with the status as the code.
            assertTrue(request(base + "/missing", "GET").contains("{\"code\":\"404\""));
        } finally {
            server.stop(0);
        }
        // After the server stops, every Volley dispatcher thread must end within five seconds, so
        // each request's queue has to be shut down once its request is done.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                thread.join(5000);
                assertFalse("a finished request's queue stops", thread.isAlive());
            }
        }
    }

    @Test
    public void requestCallOnAppReportsAFailedConnection() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        // Closing the socket frees a port that nothing listens on, so the connection is refused.
        socket.close();
        // A failed connection reports code -1 instead of an HTTP status.
        assertTrue(request("http://127.0.0.1:" + closedPort + "/", "GET").contains("{\"code\":\"-1\""));
    }

    @Test
    public void shareSendsTheUrl() {
        bridge.doShareWithUrl("https://app-site.example/page");
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://app-site.example/page", send.getStringExtra(Intent.EXTRA_TEXT));
        bridge.doShare();
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // doShare sends the current URL, which after startup is the home page, loaded because the
        // launch intent carried no url extra.
        assertEquals(SwingVariable.WEBVIEW_LOAD_SRC, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuEntriesCallTheirActions() {
        bridge.showMenu();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu offers six entries, and position 5 is Settings.
        assertEquals(6, menu.getListView().getAdapter().getCount());
        shadowOf(menu.getListView()).performItemClick(5);
        idle();
        assertEquals(Settings2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void systemNotificationSettingsOpenForThisApp() {
        bridge.goToNotificationSetting("system");
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The package extra must name this app's package.
        assertEquals("com.syrorex.webapp", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void serverHttpUrlJoinsWithOneSlash() {
        // With or without a leading slash on the path, the result has exactly one slash between
        // the host and the path.
        assertEquals("https://app-site.example/api/x", SwingVariable.getServerHttpUrl("api/x"));
        assertEquals("https://app-site.example/api/x", SwingVariable.getServerHttpUrl("/api/x"));
    }
}
