package com.syrorex.plugin;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.system.resource.SwingVariable;

/**
 * Logs a user of the web app in or out on the phone: the stored id, the push client's external user
 * id and SwingSingleton's user change together.
 */
public class SwingLoginPluginModule {
    public void loginExternalUser(Context context, String id, String userName, String appId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SwingVariable.ID_PROPERTY, id).commit();
        OneSignal.setExternalUserId(id);
        SwingVariable.resetDataByUserData(context);
    }

    public void logoutExternalUser(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SwingVariable.ID_PROPERTY).commit();
        OneSignal.removeExternalUserId();
        SwingVariable.resetDataByUserData(context);
    }
}
