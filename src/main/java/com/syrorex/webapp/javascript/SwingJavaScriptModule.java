/*
 * Bridges script running in a WebView to native Android features: page JavaScript calls the
 * @JavascriptInterface methods, which open URLs, make HTTP requests, read device and app details,
 * drive the hosting activity, show ads and start Play Billing purchases. Results go back to the
 * page as JavaScript evaluated on the WebView, through
 * swingWebViewPlugin.callBackInterfaceByApp(name, json) or, for purchases,
 * swingWebViewPlugin.app.inapp.buyCallBack(code, json). Bridge methods run on a background thread
 * owned by the WebView, so work that touches the WebView or the activity is handed to the UI
 * thread with webView.post or runOnUiThread. Purchases share state across calls: buy and subscribe
 * record each product's type in inAppProducts and create the billing objects on first use. Later,
 * onPurchasesUpdated reads that type back to choose between consuming, acknowledging or only
 * reporting each purchase.
 */
package com.syrorex.webapp.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.inapp.service.InAppService;
import com.syrorex.plugin.SwingLoginPluginModule;
import com.syrorex.utils.SwingUtils;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.BaseMainActivity;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the InAppService purchase callback, so billing results come back through
 * onPurchasesUpdated in this object, which also holds the product types recorded when the purchase
 * started.
 */
public class SwingJavaScriptModule implements InAppService.InAppCallback {
    private static final String TAG ="SwingJavaScriptModule";
    /**
     * Receives the outcome of a consume or acknowledge from handlePurchaseForNonSubscribe as a map
     * with "type", a Boolean "result" and, for consumes, "purchaseToken".
     */
    public interface CallBack {
        void onMessage(HashMap<String, Object> params);
    }
    /**
     * Many methods cast this to WebActivity or BaseMainActivity and silently do nothing when it is
     * neither.
     */
    private Context webViewContext;
    private WebView webView;
    /**
     * Null until the first buy or subscribe call creates it together with billingClient.
     */
    private InAppService inAppService;
    private BillingClient billingClient;
    private SwingLoginPluginModule loginPluginModule;
    /**
     * Maps product id to the type requested for it ("consume", "subscribe" or whatever type buy
     * received); a repeat request overwrites the entry and entries are never removed.
     */
    private HashMap<String, String> inAppProducts = new HashMap<String,String>();
    /**
     * Only stores the context and WebView and creates the login plugin; billing objects are
     * created lazily on the first purchase.
     */
    public SwingJavaScriptModule(Context context, WebView webView){
        this.webView = webView;
        this.webViewContext = context;
        loginPluginModule = new SwingLoginPluginModule();
    }
    /**
     * Finishes every activity in this task and then ends the process; if the context is not a
     * WebActivity the cast throws and the empty catch leaves the app running.
     */
    @JavascriptInterface
    public void doExitApp(){
        try {
            ActivityCompat.finishAffinity((WebActivity) webViewContext);
            System.runFinalizersOnExit(true);
            System.exit(0);
        }catch(Exception ex){

        }
    }
    /**
     * Opens the URL in a Custom Tab with a white toolbar; any failure, such as a URL that cannot
     * be launched, is caught and only prints to stdout.
     */
    @JavascriptInterface
    public void openBrowser(String url){
        try{
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(webViewContext, R.color.white));
            openCustomTab(webViewContext,builder.build(), Uri.parse(url));
        }catch(Exception ex){
            System.out.print("test");
        }
    }
    /**
     * Setting the package restricts the Custom Tab intent to Chrome, so launchUrl throws if no
     * Chrome activity can handle it; openBrowser's catch absorbs that.
     */
    public void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri) {
        String packageName = "com.android.chrome";
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * Lets the system pick a handler for the URI by its scheme (web, tel, market and so on); if
     * none can be started the exception is caught and the page gets no callback.
     */
    @JavascriptInterface
    public void doExternalOpen(String url){
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            webViewContext.startActivity(intent);
        }catch(Exception ex){
            System.out.print("test");
        }

    }

    /**
     * Passes the user id, name and a fixed app id string to the login plugin; exceptions are
     * swallowed and nothing is reported back to the page.
     */
    @JavascriptInterface
    public void doLogin(String id, String userName){
        try {
            if(loginPluginModule != null) {
                loginPluginModule.loginExternalUser(webViewContext, id, userName, "YOUR_APP_ID");
            }
        }catch(Exception ex){

        }
    }
    @JavascriptInterface
    public void doLogout(){
        try {
            if(loginPluginModule != null) {
                loginPluginModule.logoutExternalUser(webViewContext);
            }
        }catch(Exception ex){

        }
    }

    /**
     * Replies asynchronously: the page receives {"result": token} through callBackInterfaceByApp
     * under the name 'getDeviceToken' rather than as a return value.
     */
    @JavascriptInterface
    public void getDeviceToken(){
        JSONObject rJsonObj = new JSONObject();
        try {
            rJsonObj.put("result", SwingSingleton.getInstance().getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String callBack =
                "swingWebViewPlugin.callBackInterfaceByApp('getDeviceToken','"
                        +rJsonObj.toString()
                        +"')";
        // evaluateJavascript must run on the WebView's UI thread, while this method runs on the
        // bridge thread, so the call is posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(callBack, null);
            }
        });
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string literal
    private static String escapeForJsString(String value){
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; for a'b the result is a\'b, whereas escaping backslashes afterwards would
        // give a\\'b and end the literal early. U+2028 and U+2029 are escaped because older
        // JavaScript engines treat them as line terminators inside string literals.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Expects JSON like {"url":..., "method":"get", "parameter":{...}}; if any of the three keys
     * is missing or the text is not JSON, the JSONException is printed and the page never receives
     * a callback.
     */
    @JavascriptInterface
    public void requestCallOnApp(String params){
        try {
            JSONObject rJson = new JSONObject(params);
            final String url = rJson.get("url").toString();
            String method = rJson.get("method").toString();
            // The parameter object is required even for GET; without it no request is made.
            final JSONObject sendParams = rJson.getJSONObject("parameter");
            int reqMtd;
            // Comparison is case-insensitive ("GET" lowercases to "get"); every other method
            // string, including "put" or an empty string, becomes POST.
            if("get".equals(method.toLowerCase())){
                reqMtd = Request.Method.GET;
            }else{
                reqMtd = Request.Method.POST ;
            }
            // On success the page receives {"code":"200","response":...} under the name
            // 'requestCallOnApp', with the code fixed at "200" whatever success status the server
            // returned.
            StringRequest sr = new StringRequest(reqMtd,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("Ret:",response);
                    JSONObject rJsonObj = new JSONObject();
                    try {
                        rJsonObj.put("code","200");
                        // A JSON body is nested as an object, so {"a":1} arrives as
                        // {"code":"200","response":{"a":1}}; any other body, such as plain text or
                        // HTML, is stored as a string.
                        if (SwingUtils.isJSONValid(response)){
                            rJsonObj.put("response",new JSONObject(response));
                        }else{
                            rJsonObj.put("response",response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON is escaped here because the server body can contain quotes or
                    // newlines that would otherwise break the single-quoted argument and the
                    // evaluated script.
                    final String callBack =
                            "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','"+escapeForJsString(rJsonObj.toString())+"')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(callBack, null);
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject rJsonObj = new JSONObject();
                    try {
                        // no network response on timeouts or connection failures
                        rJsonObj.put("code",error.networkResponse != null
                                ? String.valueOf(error.networkResponse.statusCode) : "-1");
                        // The message may be null, and org.json's put drops the key for a null
                        // value, so the page can get only {"code":"-1"}.
                        rJsonObj.put("response",error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String callBack =
                            "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','"+escapeForJsString(rJsonObj.toString())+"')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(callBack, null);
                        }
                    });
                }
            }) {
                // Volley form-encodes these fields into the body only for POST; a GET sends no
                // body, so for GET the parameter object's values never reach the server.
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                    Iterator iter = sendParams.keys();
                    while(iter.hasNext()){
                        String key = (String) iter.next();
                        try {
                            // The cast expects every parameter value to be a JSON string.
                            String value = (String) sendParams.get(key);
                            params.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return params;
                }


                // Every request carries the app id, the device's Android id and the package name
                // as headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app-id", "YOUR_APP_ID");
                    params.put("uuid", SwingVariable.ANDROID_ID);
                    params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);

                    return params;
                }
            };

            // A new queue is built per request and stopped by the finished listener once this
            // single request completes, so its dispatcher threads do not outlive the call.
            final RequestQueue qe = Volley.newRequestQueue(webViewContext);
            // Starts with a 2000 ms timeout and allows 2 retries; with the default backoff
            // multiplier of 1 each retry doubles the timeout, so the attempts wait 2000, 4000 and
            // 8000 ms before the error listener runs.
            sr.setRetryPolicy(new DefaultRetryPolicy(2000,2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            qe.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    qe.stop();
                }
            });
            qe.add(sr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports model, SDK level (as a number), release, manufacturer, app version name, radio
     * version and package name under 'getAppVersion'; a null value such as a missing radio version
     * leaves its key out.
     */
    @JavascriptInterface
    public void getAppVersion(){
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;
            String radioVersion = Build.getRadioVersion();

            // Can throw NameNotFoundException; the outer catch then prints it and no callback is
            // sent.
            PackageInfo pInfo = webViewContext.getPackageManager().getPackageInfo(webViewContext.getPackageName(), 0);
            String appVersion = pInfo.versionName;
            JSONObject rJsonObj = new JSONObject();
            try {
                rJsonObj.put("model",model);
                rJsonObj.put("sdk_version",version);
                rJsonObj.put("version_release",versionRelease);
                rJsonObj.put("manufacturer",manufacturer);
                rJsonObj.put("app_version",appVersion);
                rJsonObj.put("radio_version",radioVersion);
                rJsonObj.put("package_name",pInfo.packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String callBack =
                    "swingWebViewPlugin.callBackInterfaceByApp('getAppVersion','"
                            +rJsonObj.toString()
                            +"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(callBack, null);
                }
            });
            System.out.println("next post");
        }catch(Exception ex){
            ex.printStackTrace();
        }
        System.out.println("end");
    }
    /**
     * The context type is checked on the bridge thread to skip posting, and checked again inside
     * the runnable before the cast on the UI thread.
     */
    @JavascriptInterface
    public void goHome(){
        if(webViewContext instanceof WebActivity){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webViewContext instanceof WebActivity) {
                        ((WebActivity) webViewContext).goHome();
                    }
                }
            });
        }
    }
    /**
     * Delegates to SwingVariable, passing the context so it can store the push setting; nothing is
     * reported back to the page.
     */
    @JavascriptInterface
    public void inactivePush(){

        SwingVariable.disablePush(this.webViewContext);
    }
    @JavascriptInterface
    public void activePush(){
        SwingVariable.enablePush(this.webViewContext);
    }
    /**
     * Here and in the other menu, bookmark and share methods down to doShareWithUrl, the activity
     * method is called directly on the bridge thread with no post, and nothing happens when the
     * context is not a WebActivity.
     */
    @JavascriptInterface
    public void goToSetting()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).goToSetting();
    }
    @JavascriptInterface
    public void goToNotificationList()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).goToNotificationList();
    }
    @JavascriptInterface
    public void doBookmark()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).doBookmark();
    }
    @JavascriptInterface
    public void goToBookmarkList()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).goToBookmarkList();
    }
    @JavascriptInterface
    public void showMenu()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).showMenu();
    }
    @JavascriptInterface
    public void doShare()
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).doShare();
    }
    @JavascriptInterface
    public void doShareWithUrl(String url)
    {
        if(this.webViewContext instanceof WebActivity)
            ((WebActivity)this.webViewContext).doShareWithUrl(url);
    }
    /**
     * Returns true to the page only once: the first call finds no "firstrun" flag (default true),
     * stores false with a synchronous commit and reports true; every later call, even after a
     * restart, reports false until app data is cleared.
     */
    @JavascriptInterface
    public void isFirstRun(){

        // The preferences file is named after the package name held in SwingVariable.
        SharedPreferences preferences = this.webViewContext.getSharedPreferences(SwingVariable.ANDROID_PACKAGE_NAME, Context.MODE_PRIVATE);
        boolean intro = preferences.getBoolean("firstrun", true);
        boolean returnValue = false;
        if (intro) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstrun", false);
            editor.commit();
            returnValue = true;
        }
        JSONObject rJsonObj = new JSONObject();
        try {
            rJsonObj.put("result",returnValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String callBack =
                "swingWebViewPlugin.callBackInterfaceByApp('isFirstRun','"
                        +rJsonObj.toString()
                        +"')";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(callBack, null);
            }
        });

    }
    /**
     * The status string is computed for any context, but a callback is only sent when the context
     * is a WebActivity.
     */
    @JavascriptInterface
    public void isNotificationEnabled()
    {
        String returnValue = SwingUtils.isNotificationEnabled(this.webViewContext);
        if(this.webViewContext instanceof WebActivity) {
            JSONObject rJsonObj = new JSONObject();
            try {
                rJsonObj.put("result",returnValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String callBack =
                    "swingWebViewPlugin.callBackInterfaceByApp('isNotificationEnabled','"
                           +rJsonObj.toString()
                            +"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(callBack, null);
                }
            });
        }
    }
    /**
     * A product bought without a type is treated as consumable, so it can be bought again after
     * onPurchasesUpdated consumes it.
     */
    @JavascriptInterface
    public void buy(String productId){
        buy(productId,"consume");
    }
    /**
     * The recorded type, not the purchase call, decides how the purchase is finished later; the
     * purchase itself is always started with "consume". On the first call the billing objects are
     * built and the purchase waits for init's callback; later calls purchase at once on the
     * existing service.
     */
    @JavascriptInterface
    public void buy(final String productId,final String type) {
        Activity activity = null;
        if(this.webViewContext instanceof WebActivity) {
            activity = ((WebActivity)this.webViewContext);
        }
        inAppProducts.put(productId,type);
        if(SwingVariable.IS_INAPP_USE && this.inAppService == null) {
            this.inAppService = new InAppService(activity);
            // The billing client sends purchase updates to inAppService, which forwards them here
            // through setInAppCallback; Play Billing requires enablePendingPurchases before build.
            billingClient = BillingClient.newBuilder(activity).setListener(this.inAppService).enablePendingPurchases().build();
            this.inAppService.setInAppCallback(this);
            billingClient.isFeatureSupported("fff");
            this.inAppService.setBillingClient(billingClient);
            // Purchasing inside the callback delays it until init reports the service ready, so
            // the first purchase does not run on an unprepared client.
            this.inAppService.init(new InAppService.ProductCallback() {
                @Override
                public void callback() {
                    inAppService.purchase(productId,"consume");
                }
            });
        }else{
            this.inAppService.purchase(productId,"consume");
        }
    }

    /**
     * Same lazy setup as buy, but records "subscribe", so onPurchasesUpdated reports the purchase
     * without consuming or acknowledging it.
     */
    @JavascriptInterface
    public void subscribe(final String productId) {
        Activity activity = null;
        if(this.webViewContext instanceof WebActivity) {
            activity = ((WebActivity)this.webViewContext);
        }
        inAppProducts.put(productId,"subscribe");
        if(SwingVariable.IS_INAPP_USE && this.inAppService == null) {
            this.inAppService = new InAppService(activity);
            billingClient = BillingClient.newBuilder(activity).setListener(this.inAppService).enablePendingPurchases().build();
            this.inAppService.setInAppCallback(this);
            billingClient.isFeatureSupported("fff");
            this.inAppService.setBillingClient(billingClient);
            this.inAppService.init(new InAppService.ProductCallback() {
                @Override
                public void callback() {
                    inAppService.purchase(productId,"subscribe");
                }
            });
        }else{
            this.inAppService.purchase(productId,"subscribe");
        }
    }
    /**
     * Only the exact lowercase strings "system" and "app" are handled; any other value, including
     * null, does nothing.
     */
    @JavascriptInterface
    public void goToNotificationSetting(String type)
    {
        if("system".equals(type)){
            SwingUtils.goToNotificationSetting(this.webViewContext);
        }else if ("app".equals(type)) {
            SwingUtils.goToNotificationSettingInApp(this.webViewContext);
        }
    }

    /**
     * The whole check is posted because canGoForward must be read on the UI thread; the reply is
     * then posted again for evaluation, and the page receives "true" or "false" as a string under
     * 'isCanForward'.
     */
    @JavascriptInterface
    public void isCanForward(){
        if(this.webViewContext instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String returnValue = String.valueOf(webView.canGoForward());
                    JSONObject rJsonObj = new JSONObject();
                    try {
                        rJsonObj.put("result",returnValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final String callBack =
                            "swingWebViewPlugin.callBackInterfaceByApp('isCanForward','"
                                    +rJsonObj.toString()
                                    +"')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(callBack, null);
                        }
                    });
                }
            });
        }

    }

    /**
     * Same as back; the context check here only repeats the one in back.
     */
    @JavascriptInterface
    public void navigateBack(){
        if(this.webViewContext instanceof WebActivity) {
            back();
        }
    }
    /**
     * Posts WebActivity.goBack to the UI thread, checking the context type before posting and
     * again in the runnable.
     */
    @JavascriptInterface
    public void back()
    {
        if(this.webViewContext instanceof WebActivity)
        {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webViewContext instanceof WebActivity) {
                        ((WebActivity) webViewContext).goBack();
                    }
                }
            });
        }
    }
    /**
     * Reloads the WebView's current page on the UI thread; ignored when the context is not a
     * WebActivity.
     */
    @JavascriptInterface
    public void refresh()
    {
        if(this.webViewContext instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    /**
     * Posts WebActivity.goForward to the UI thread, checking the context type before posting and
     * again in the runnable.
     */
    @JavascriptInterface
    public void forward()
    {
        if(this.webViewContext instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webViewContext instanceof WebActivity) {
                        ((WebActivity) webViewContext).goForward();
                    }
                }
            });
        }
    }
    /**
     * Mirrors isCanForward with canGoBack, replying under 'isCanBack' with "true" or "false" as a
     * string.
     */
    @JavascriptInterface
    public void isCanBack(){
        if(this.webViewContext instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String returnValue = String.valueOf(webView.canGoBack());
                    JSONObject rJsonObj = new JSONObject();
                    try {
                        rJsonObj.put("result",returnValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final String callBack =
                            "swingWebViewPlugin.callBackInterfaceByApp('isCanBack','"
                                    +rJsonObj.toString()
                                    +"')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(callBack, null);
                        }
                    });
                }
            });
        }

    }
    /**
     * Does nothing when AdMob use is switched off or the context is not a BaseMainActivity;
     * otherwise the ad is shown on the UI thread and exceptions are only printed.
     */
    @JavascriptInterface
    public void showRewardInterstitial(final String adId){
        try {
            if(!SwingVariable.IS_USE_ADMOB)
                return;
            if (webViewContext instanceof BaseMainActivity) {
                ((BaseMainActivity) webViewContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMainActivity) webViewContext).showRewardInterstitial(adId);
                    }
                });

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same guards as showRewardInterstitial, but calls the activity's showRewardAds with the given
     * ad id.
     */
    @JavascriptInterface
    public void showRewardAd(final String adId){
        try {
            if(!SwingVariable.IS_USE_ADMOB)
                return;
            if (webViewContext instanceof BaseMainActivity) {
                ((BaseMainActivity) webViewContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMainActivity) webViewContext).showRewardAds(adId);
                    }
                });

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Uses the interstitial ad id from string resources and delegates to the overload, which
     * checks the AdMob flag again.
     */
    @JavascriptInterface
    public void showInitAd(){
        if(!SwingVariable.IS_USE_ADMOB)
            return;
        if(webViewContext instanceof BaseMainActivity){
            showInitAd(webViewContext.getString(R.string.interstitialadid));
        }
    }
    /**
     * Shows the given interstitial on the UI thread under the same AdMob and BaseMainActivity
     * guards.
     */
    @JavascriptInterface
    public void showInitAd(final String adId){
        try {
            if(!SwingVariable.IS_USE_ADMOB)
                return;
            if (webViewContext instanceof BaseMainActivity) {
                ((BaseMainActivity) webViewContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMainActivity) webViewContext).showInitAd(adId);
                    }
                });

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Uses the banner id from string resources and delegates to the overload, which checks the
     * AdMob flag again.
     */
    @JavascriptInterface
    public void showBanner(){
        if(!SwingVariable.IS_USE_ADMOB)
            return;
        if(webViewContext instanceof BaseMainActivity){
            showBanner(webViewContext.getString(R.string.admobid));
        }
    }
    /**
     * Shows the banner with the given id on the UI thread under the same guards.
     */
    @JavascriptInterface
    public void showBanner(final String banner){
        try {
            if(!SwingVariable.IS_USE_ADMOB)
                return;
            if (webViewContext instanceof BaseMainActivity) {
                ((BaseMainActivity) webViewContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMainActivity) webViewContext).showBanner(banner);
                    }
                });

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Removes the banner on the UI thread; ignored when AdMob is off or the context is not a
     * BaseMainActivity.
     */
    @JavascriptInterface
    public void closeBanner(){
        try {
            if(!SwingVariable.IS_USE_ADMOB)
                return;
            if(webViewContext instanceof BaseMainActivity) {
                ((BaseMainActivity) webViewContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMainActivity) webViewContext).closeBanner();
                    }
                });
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each purchase is finished according to the type recorded for its first product: "subscribe"
     * is reported at once, "consume" is consumed and then reported, and any other type, or no
     * entry at all (null), goes to the acknowledge path. Reports send buyCallBack with the
     * update's response code and the purchase JSON.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Returns without notifying the page, since no response code can be read.
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        final int responseCode = billingResult.getResponseCode();

        // A null list means there are no purchases to finish, as when the user cancels; the else
        // branch then only reports the response code.
        if(billingResult != null && list != null) {

            for (final Purchase purchase : list) {
                // Only the first product id of each purchase is looked up, so a purchase covering
                // several products uses that product's type.
                String pdType = inAppProducts.get(purchase.getProducts().get(0));
                if (!"subscribe".equals(pdType)) {
                    handlePurchaseForNonSubscribe(purchase,pdType, new CallBack() {
                        @Override
                        public void onMessage(HashMap<String, Object> params) {
                            String json = "";
                            // Both outcomes send the same payload: the update's response code, not
                            // the consume or acknowledge result, and a one-element array holding
                            // the purchase's original JSON.
                            if((boolean) params.get("result")){
                                if(webViewContext instanceof WebActivity) {
                                    JSONArray ja = new JSONArray();
                                    try {
                                        // A JSON parse failure is printed and leaves the array
                                        // empty, so the page still gets a callback with "[]".
                                        JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                                        ja.put(jsonObject);
                                    }catch(JSONException ex){
                                        ex.printStackTrace();
                                    }
                                    json = ja.toString();

                                    // The field is copied into a final local so the anonymous
                                    // Runnable can capture it.
                                    final WebView finalWebView = webView;
                                    final String callBack =
                                            "swingWebViewPlugin.app.inapp.buyCallBack('"
                                                    +String.valueOf(responseCode)+"','"
                                                    +json
                                                    +"')";
                                    finalWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalWebView.evaluateJavascript(callBack, null);
                                        }
                                    });
                                }
                            }else{
                                if(webViewContext instanceof WebActivity) {
                                    JSONArray ja = new JSONArray();
                                    try {
                                        JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                                        ja.put(jsonObject);
                                    }catch(JSONException ex){
                                        ex.printStackTrace();
                                    }
                                    json = ja.toString();
                                    final WebView finalWebView = webView;
                                    final String callBack =
                                            "swingWebViewPlugin.app.inapp.buyCallBack('"
                                                    +String.valueOf(responseCode)+"','"
                                                    +json
                                                    +"')";
                                    finalWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalWebView.evaluateJavascript(callBack, null);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }else{
                    // Subscriptions are reported directly, with no consume or acknowledge step
                    // here.
                    if(webViewContext instanceof WebActivity) {
                        JSONArray ja = new JSONArray();
                        try {
                            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                            ja.put(jsonObject);
                        }catch(JSONException ex){
                            ex.printStackTrace();
                        }
                        String json = ja.toString();
                        final WebView finalWebView = webView;
                        final String callBack =
                                "swingWebViewPlugin.app.inapp.buyCallBack('"
                                        +String.valueOf(responseCode)+"','"
                                        +json
                                        +"')";
                        finalWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                finalWebView.evaluateJavascript(callBack, null);
                            }
                        });
                    }
                }
            }
        }else{
            if(webViewContext instanceof WebActivity) {
                // The response code, such as 1 for a user cancel, is sent with an empty second
                // argument.
                String json = "";
                String code = "";
                if(billingResult == null && list == null) {
                    code =  "-1";
                    json = "{\"reason\":\"no product\"}";
                }else{
                    code =  String.valueOf(responseCode);
                }
                final WebView finalWebView = webView;
                final String callBack =
                        "swingWebViewPlugin.app.inapp.buyCallBack('"
                                +code+"','"
                                +json
                                +"')";
                finalWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        finalWebView.evaluateJavascript(callBack, null);
                    }
                });
            }
        }

    }

    /**
     * A "consume" type calls consumeAsync and always reports through callBack with result and
     * purchase token; any other type acknowledges a purchase that is PURCHASED and not yet
     * acknowledged. A pending or already acknowledged purchase gets no acknowledge and no callBack
     * call, so the page hears nothing for it.
     */
    void handlePurchaseForNonSubscribe(final Purchase purchase,String type, final CallBack callBack) {
        if("consume".equals(type)){
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    HashMap<String, Object> returnMap = new HashMap<String, Object>();
                    returnMap.put("type","consume");
                    // Only an OK response counts as consumed; any other code reports result false
                    // with the same token.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if(callBack != null) {
                            returnMap.put("result",true);
                            returnMap.put("purchaseToken",purchaseToken);
                            callBack.onMessage(returnMap);
                        }
                    }else{
                        returnMap.put("purchaseToken",purchaseToken);
                        returnMap.put("result",false);
                        callBack.onMessage(returnMap);
                    }
                }
            };

            // Asynchronous: the listener above runs later, so onPurchasesUpdated returns before
            // the page is told.
            billingClient.consumeAsync(consumeParams, listener);
        }else{
            // Purchases still in PENDING state are skipped here and produce no callback.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ) {
                if(!purchase.isAcknowledged()){
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Acknowledging keeps a non-consumable purchase owned; Play Billing refunds
                    // purchases left unacknowledged, and this report carries no purchase token.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,new AcknowledgePurchaseResponseListener(){
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            HashMap<String, Object> returnMap = new HashMap<String, Object>();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                if(callBack != null) {
                                    returnMap.put("type","non-consume");
                                    returnMap.put("result",true);
                                    callBack.onMessage(returnMap);
                                }
                            }else{
                                if(callBack != null) {
                                    returnMap.put("type","non-consume");
                                    returnMap.put("result",false);
                                    callBack.onMessage(returnMap);
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
