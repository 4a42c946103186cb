/*
 * Holds app-wide settings as static fields, most of them mutable flags that other code reads and
 * changes, plus helpers that build server URLs, switch push notifications on or off, and load
 * login state. enablePush and disablePush store a notification switch in the default
 * SharedPreferences, and resetDataByUserData reads it back into IS_NOTIFICATION_SETTING.
 * resetDataByUserData also derives PT_TYPE and the toolbar flag from IS_WEBVIEW_ONLY and puts the
 * current user into SwingSingleton. The no-argument getServerHttpUrl returns whatever web server
 * URL SwingSingleton currently holds.
 */
package com.syrorex.webapp.system.resource;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.model.UserInfoModel;

public class SwingVariable {
    public static final String MAIN_CONTEXT_SERVER_URL="www.app-builder.example/";
    public static final String MOBILE_CONTEXT_SERVER_URL="www.app-builder.example/v2_2015_11_21/";


    public static final String USER_AGENT = "/Acme.Kit.AND";

    public static final String DEFAULT_IDTYPE = "I";
    public static final String PRODUCT_TYPE = "T";

    public static final String APP_ID = "YOUR_APP_ID";
    public static String CERTIFICATE_SHA1 = "D449CF6DC9DCB6C8F86BAF896736D05497682DF6";
    public static String ANDROID_ID = "";
    public static String ANDROID_PACKAGE_NAME = "";
    public static String INIT_LOAD_URL = null;
    public static String WEBVIEW_FIRST_RUN_SRC = "https://app-site.example/";
    public static String WEBVIEW_LOAD_SRC = "https://app-site.example/";
    public static boolean IS_PERMERNENT = false;
    public static boolean IS_WEBVIEW_ONLY = true;
    public static boolean IS_CKWEBVIEW = false;
    public static boolean IS_GLOBAL_APP = true;
    public static boolean IS_FIRST_RUN = false;
    public static boolean IS_CHECK_ROOTING = true;
    public static boolean IS_AD_CONFIG = false;
    public static boolean IS_PERMISSION_DIALOG = true;
    public static boolean IS_GPS_LOCATION_ACCESS = true;
    /**
     * Comparing two string literals fixes these three flags to false when the class loads.
     */
    public static boolean IS_INIT_PER_LOCATION = "true".equals("false");
    public static boolean IS_INIT_PER_EXT_STORAGE = "true".equals("false");
    public static boolean IS_INIT_PER_CAM = "true".equals("false");
    public static boolean IS_SHOW_FOREGROUND = false;
    public static boolean IS_AUTOHIDE_TOOLBAR = true;
    public static boolean IS_HIDE_TOOLBAR = false;
    /**
     * Literal comparisons again: this flag starts false, while the pull-to-refresh and system-font
     * flags below start true.
     */
    public static boolean IS_SHOW_TOPBUTTON = "Y".equals("N");
    public static boolean IS_USE_PULL_TO_REFRESH = "Y".equals("Y");
    public static boolean IS_SHOW_BANNER_AD = false;
    public static boolean IS_SHOW_INIT_AD = false;
    public static boolean IS_USE_ADMOB = true;
    public static boolean IS_NOTIFICATION_SETTING = true;
    public static boolean IS_USE_SYSTEM_FONT_SIZE = "Y".equals("Y");
    public static boolean IS_INAPP_USE = false;
    public static int SPLASH_TIMEOUT = 1000;
    public static boolean IS_NOTIFICATION_SHOW_DIALOG_FOR_MSG = true;
    /**
     * An empty string never equals "Y", so this starts false.
     */
    public static boolean Test = "Y".equals("");

    public static final Boolean IS_USE_LOCATION_PERMISSION = false;
    public static int IS_SIGNED = 1;
    public static boolean IS_BADGE = true;

    /**
     * Only a starting value, because resetDataByUserData overwrites it from IS_WEBVIEW_ONLY.
     */
    public static String PT_TYPE= "M_pt_v3_pushOnly";

    public static final String ID_DB_ID_PROPERTY="user_db_id";
    public static final String BODY_COLOR = "";
    public static final String DEVICE_TOKEN = "";
    public static final String ID_PROPERTY = "user_id";
    public static final String GUEST_ID = "GUEST";
    public static final String GUEST_NICK = "손님";
    public static final String PUSH_PROPERTY = "push";

    public static final String ADMIN_IMAGE_URL_PROPERTY ="admin_image_url";
    public static final String SERVER_URL_PROPERTY = "server_url";
    public static final String APP_URL_PROPERTY = "app_url";
    public static final String APP_NAME_PROPERTY = "app_name";
    public static final String APP_INSTALL_DATE_PROPERTY = "app_install_date";
    public static final String GUEST_PW = "password";

    public static final String TMP_PW = "@wd";

    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";

    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";


    public static String getSwingContextServerHttpUrl(String strProgUrl){
        return "https://" + MAIN_CONTEXT_SERVER_URL + strProgUrl;
    }

    public static String getSwingAPIServerHttpUrl(String strProgUrl){
        return "https://" + MOBILE_CONTEXT_SERVER_URL + strProgUrl;
    }

    /**
     * The result depends entirely on what was last stored in SwingSingleton, so it can change at
     * run time.
     */
    public static String getServerHttpUrl(){
        return SwingSingleton.getInstance().getWebServerUrl();
    }

    public static void enablePush(Context context)
    {

        // Storing the switch lets resetDataByUserData restore IS_NOTIFICATION_SETTING on a later
        // start, and apply() writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("Notification_switch_data", "enabled")
                .apply();
        IS_NOTIFICATION_SETTING = true;
        // Passing false to disablePush turns OneSignal delivery back on, so the SDK matches the
        // stored switch.
        OneSignal.disablePush(false);
    }

    public static void disablePush(Context context)
    {

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("Notification_switch_data", "disabled")
                .apply();
        IS_NOTIFICATION_SETTING = false;
        OneSignal.disablePush(true);
    }

    public static String getUserAgent()
    {
        // Builds "/Acme.Kit.AND." followed by APP_ID.
        return USER_AGENT + "." + APP_ID;
    }

    public static void resetDataByUserData(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to "enabled", so notifications start on, while any stored value
        // other than "enabled" turns them off.
        String alarmSetting = prefs.getString("Notification_switch_data", "enabled");
        IS_NOTIFICATION_SETTING = alarmSetting.equals("enabled");

        // Webview-only mode forces the toolbar hidden, but the else branch leaves IS_HIDE_TOOLBAR
        // unchanged rather than clearing it.
        if(SwingVariable.IS_WEBVIEW_ONLY)
        {
            IS_HIDE_TOOLBAR = true;
            PT_TYPE= "M_pt_v3_webview";
        }
        else
        {
            PT_TYPE= "M_pt_v3_pushOnly";
        }
        //로그인 상태정보 세팅 ( SharedPreferences로 부터 로그인정보를 얻어와서 SwingSingleton에 로그인 상태데이터를 적재한다 )
        UserInfoModel userData=new UserInfoModel();
        userData.setUserId(prefs.getString(ID_PROPERTY, null));
        userData.setUserDbId(prefs.getString(ID_DB_ID_PROPERTY, null));

        String loginUserId=userData.getUserId();
        // A user with no stored ID becomes GUEST, and clearing the DB id keeps a leftover id from
        // being linked to that guest.
        if(loginUserId==null || "".equals(loginUserId)) { //비어있는 경우 GUEST 즉, 로그인 하지 않은 사용자로 간주
            loginUserId= SwingVariable.GUEST_ID;
            userData.setUserDbId(null);
        }
        userData.setUserId(loginUserId);

        // This replaces the singleton's user model, so any login state read before this call may
        // be out of date.
        SwingSingleton.getInstance().setUserInfoModel(userData);
    }

    public static String getServerHttpUrl(String strProgUrl){
        if(strProgUrl.charAt(0) == '/'){
            return getServerHttpUrl() + strProgUrl;
        }else{
            return getServerHttpUrl() + "/" + strProgUrl;
        }
    }
}
