/*
 * Static helpers for the page bridge: a JSON validity check, the notification-enabled answer as
 * text, and two ways to open notification settings. One opens the system screen for this package
 * and the other opens the app's own Settings2 screen.
 */
package com.syrorex.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.json.JSONException;
import org.json.JSONObject;

public class SwingUtils {
    /**
     * Only parsing as a JSON object is tried, so a JSON array such as [1,2] returns false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }

    /**
     * "true" when the system lets this app notify and the in-app switch is on, else "false".
     */
    public static String isNotificationEnabled(Context context) {
        // Both conditions must hold: the system allows this app's notifications, and the in-app
        // flag is on.
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
                && SwingVariable.IS_NOTIFICATION_SETTING;
        return String.valueOf(enabled);
    }

    public static void goToNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra tells the system settings screen which app's notification page to
        // show.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    public static void goToNotificationSettingInApp(Context context) {
        context.startActivity(new Intent(context, Settings2.class));
    }
}
