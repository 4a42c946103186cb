package com.syrorex.webapp.system.resource;

import com.onesignal.OneSignal;
import com.syrorex.webapp.model.UserInfoModel;

/**
 * Process-wide state that is not a plain setting: the current user and the addresses derived from
 * SwingVariable.
 */
public class SwingSingleton {
    private static SwingSingleton instance;
    private UserInfoModel userInfoModel;

    public static synchronized SwingSingleton getInstance() {
        if (instance == null) {
            instance = new SwingSingleton();
        }
        return instance;
    }

    /**
     * The push client's id for this device.
     */
    public String getDeviceToken() {
        return OneSignal.getDeviceId();
    }

    /**
     * The web app's address, WEBVIEW_LOAD_SRC without its trailing slash.
     */
    public String getWebServerUrl() {
        String url = SwingVariable.WEBVIEW_LOAD_SRC;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }
}
