package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK, which no registry here serves: only what the app calls. It
 * keeps the app id, the push switch and the external user id, gives this install a device id, and
 * hands a notification delivered by {@link #openNotification} to the opened handler.
 */
public class OneSignal {
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotification notification);
    }

    public static class OSNotification {
        private final String title;
        private final String body;
        private final String launchURL;

        OSNotification(String title, String body, String launchURL) {
            this.title = title;
            this.body = body;
            this.launchURL = launchURL;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getLaunchURL() {
            return launchURL;
        }
    }

    private static String appId;
    private static String deviceId;
    private static String externalUserId;
    private static boolean pushDisabled;
    private static OSNotificationOpenedHandler openedHandler;

    public static void initWithContext(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("onesignal", 0);
        deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    public static boolean isPushDisabled() {
        return pushDisabled;
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static void removeExternalUserId() {
        externalUserId = null;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** What a tap on a delivered notification does: hands it to the opened handler. */
    public static void openNotification(String title, String body, String launchURL) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotification(title, body, launchURL));
        }
    }
}
