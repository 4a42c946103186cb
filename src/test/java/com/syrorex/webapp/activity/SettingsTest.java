/*
 * Checks the settings screen and the page's bridge calls that share its state: the version text,
 * the app-info dialog, the push switch, and login and logout. Push and login state is read back
 * from default shared preferences, the OneSignal stub, SwingVariable flags and the SwingSingleton
 * user model, so each test checks that the screen, the bridge and those stores agree.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * The user model holds GUEST_ID until a login and again after logout.
     */
    private String userId() {
        return SwingSingleton.getInstance().getUserInfoModel().getUserId();
    }

    @Test
    public void settingsShowVersionAndTheInfoDialogFromTheThirdTap() {
        bridge.goToSetting();
        assertEquals(Settings2.class.getName(), nextStarted().getComponent().getClassName());
        // Both the general and the notification settings calls open the same Settings2 screen.
        bridge.goToNotificationSetting("app");
        assertEquals(Settings2.class.getName(), nextStarted().getComponent().getClassName());

        Settings2 settings = Robolectric.buildActivity(Settings2.class).setup().get();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version_textview)).getText().toString());
        View appInfo = settings.findViewById(R.id.appinfo_textview);
        // The info dialog opens only on the third tap; two taps leave no dialog, as checked before
        // the third.
        appInfo.performClick();
        appInfo.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        appInfo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view frame holds the info text as its first child.
        TextView info = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(info.getText().toString().contains("ANDROID_PACKAGE_NAME:com.syrorex.webapp"));
        // A long press copies the whole info text to the clipboard.
        info.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.getText().toString(), clipboard.getText().toString());

        settings.onBack(null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pushSwitchAndThePageAgree() {
        Settings2 settings = Robolectric.buildActivity(Settings2.class).setup().get();
        SwitchCompat pushSwitch = settings.findViewById(R.id.notification_setting_switch);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The switch starts on; turning it off stores "disabled" and disables push in the
        // OneSignal stub, and the page's query then answers false.
        assertTrue(pushSwitch.isChecked());
        pushSwitch.setChecked(false);
        assertEquals("disabled", preferences.getString("Notification_switch_data", null));
        assertTrue(OneSignal.isPushDisabled());
        bridge.isNotificationEnabled();
        assertTrue(lastJs().contains("{\"result\":\"false\"}"));
        // activePush and inactivePush change the stored value, the IS_NOTIFICATION_SETTING flag
        // and the OneSignal push state together.
        bridge.activePush();
        assertEquals("enabled", preferences.getString("Notification_switch_data", null));
        assertTrue(SwingVariable.IS_NOTIFICATION_SETTING);
        assertFalse(OneSignal.isPushDisabled());
        bridge.inactivePush();
        assertFalse(SwingVariable.IS_NOTIFICATION_SETTING);
        assertTrue(OneSignal.isPushDisabled());
    }

    @Test
    public void thePageLogsInAndOut() {
        // Login saves the id under ID_PROPERTY in default preferences, as OneSignal's external
        // user id and in the user model; logout restores GUEST_ID and clears the external id.
        bridge.doLogin("u1", "Kim");
        assertEquals("u1", PreferenceManager.getDefaultSharedPreferences(activity).getString(SwingVariable.ID_PROPERTY, null));
        assertEquals("u1", OneSignal.getExternalUserId());
        assertEquals("u1", userId());
        bridge.doLogout();
        assertEquals(SwingVariable.GUEST_ID, userId());
        assertNull(OneSignal.getExternalUserId());
    }

    @Test
    public void settingsLogInThroughLoginActivityAndOut() {
        ActivityController<Settings2> controller = Robolectric.buildActivity(Settings2.class).setup();
        Settings2 settings = controller.get();
        // As a guest only the login button shows.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_logout_button).getVisibility());
        settings.findViewById(R.id.settings_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the user id empty, login only shows a toast and keeps the screen open.
        login.login(null);
        assertEquals("Enter a user id", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_user_id)).setText("u2");
        ((EditText) login.findViewById(R.id.login_user_name)).setText("Lee");
        login.login(null);
        assertTrue(login.isFinishing());
        assertEquals("u2", userId());

        // Login happened in another activity, so the settings screen is paused and resumed, with
        // pending work run, before its buttons are checked for the logged-in state.
        controller.pause().resume();
        idle();
        settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.settings_login_button).getVisibility());
        // Logout swaps the buttons back at once, with no resume needed.
        settings.findViewById(R.id.settings_logout_button).performClick();
        assertEquals(SwingVariable.GUEST_ID, userId());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_login_button).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_logout_button).getVisibility());
    }
}
