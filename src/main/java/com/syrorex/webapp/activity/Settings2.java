/*
 * Runs the app's settings screen, which lets the user open notification and bookmark lists, log in
 * or out, toggle push notifications, show diagnostics and start a subscription purchase. onCreate
 * wires every view and registers an in-process broadcast receiver that closes the screen;
 * onDestroy unregisters it. Login and logout button visibility follows the stored login ID and is
 * refreshed at creation and after logout. The notification switch writes a preference and a shared
 * static flag, then switches OneSignal push to match. handle_purchase builds the billing objects
 * on its first call and purchases once the service reports back; later calls purchase directly.
 */
package com.syrorex.webapp.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.onesignal.OneSignal;
import com.syrorex.inapp.service.InAppService;
import com.syrorex.plugin.SwingLoginPluginModule;
import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

public class Settings2 extends AppCompatActivity {
    LinearLayout webview_top_button;
    LinearLayout settings_notification_list_item;
    LinearLayout settings_bookmark_item_layout;
    Button settings_login_button;
    Button settings_logout_button;
    SwitchCompat Hide_toolbar_switch;
    SwitchCompat Auto_hide_toolbar_switch;
    SwitchCompat interstitial_toggle_switch;
    SwitchCompat banner_toggle_switch;
    SwitchCompat TopButton_toggle;
    TextView version_text;
    SwitchCompat notification_settings_switch;
    TextView appinfo_text;
    /**
     * Public and static, so it is shared across instances; when true, the next onResume of this
     * screen clears it and rebuilds the activity.
     */
    public static boolean applychanges = false;
    String player_id;
    /**
     * Counts taps on the app info text and only goes up, so once it reaches 3, every later tap
     * opens the diagnostics dialog.
     */
    int appInfoClickCount = 0;
    /**
     * Held in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver mMessageReceiver;

    // bill -----------------------------
    private BillingClient billingClient;
    /**
     * Stays null until the first handle_purchase call with in-app use enabled; a non-null value
     * means billing is already set up.
     */
    private InAppService inAppService;
    // ----------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default night mode applies to all AppCompat activities, so this forces the light
        // theme app-wide, not just on this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                      // for black status text
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.settings_layout);


        // closes this screen when a "handle_intent" broadcast arrives
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // with the "handle_intent" action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new
                IntentFilter("handle_intent"));

        webview_top_button = findViewById(R.id.webview_top_button);

        settings_notification_list_item = findViewById(R.id.settings_notification_list);
        // The notification list, bookmarks, login and logout views all share itemClick, which
        // picks the action by view id.
        settings_notification_list_item.setOnClickListener(itemClick);

        settings_bookmark_item_layout = findViewById(R.id.settings_bookmarks_item);
        settings_bookmark_item_layout.setOnClickListener(itemClick);

        settings_login_button = findViewById(R.id.settings_login_button);
        settings_login_button.setOnClickListener(itemClick);
        settings_logout_button = findViewById(R.id.settings_logout_button);
        settings_logout_button.setOnClickListener(itemClick);

        version_text = findViewById(R.id.version_textview);
        appinfo_text = findViewById(R.id.appinfo_textview);

        appInfoClickCount = 0;
        appinfo_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInfoClickCount++;
                // First and second taps return here; the third and any later tap fall through,
                // e.g. count 3 is not below 3, so the dialog opens.
                if (appInfoClickCount < 3) {
                    return;
                }
                // One "KEY:value" line per entry; the app ID and product type lines are fixed
                // text, the rest read shared variables and Build fields.
                String messageContent = "";
                messageContent += "DEVICE TOKEN:" + SwingSingleton.getInstance().getDeviceToken() + "\n";
                messageContent += "APP ID:YOUR_ONESIGNAL_APP_ID\n";
                messageContent += "ANDROID_ID:" + SwingVariable.ANDROID_ID + "\n";
                messageContent += "ANDROID_PACKAGE_NAME:" + SwingVariable.ANDROID_PACKAGE_NAME + "\n";
                messageContent += "WEBVIEW_FIRST_RUN_SRC:" + SwingVariable.WEBVIEW_FIRST_RUN_SRC + "\n";
                messageContent += "WEBVIEW_LOAD_SRC:" + SwingVariable.WEBVIEW_LOAD_SRC + "\n";
                messageContent += "IS_PERMERNENT:" + SwingVariable.IS_PERMERNENT + "\n";
                messageContent += "IS_WEBVIEW_ONLY:" + SwingVariable.IS_WEBVIEW_ONLY + "\n";
                messageContent += "PRODUCT_TYPE:T\n";
                messageContent += "CERTIFICATE_SHA1:" + SwingVariable.CERTIFICATE_SHA1 + "\n";
                messageContent += "VERSION_CODE:" + Build.VERSION.SDK_INT + "\n";
                messageContent += "VERSION_RELEASE:" + Build.VERSION.RELEASE + "\n";
                messageContent += "MANUFACTURER:" + Build.MANUFACTURER + "\n";
                messageContent += "MODEL:" + Build.MODEL + "\n";

                final TextView showText = new TextView(Settings2.this);
                showText.setText(messageContent);
                showText.setPadding(50, 50, 50, 50);
                // A long press copies the whole dialog text to the clipboard and returns true to
                // consume the event.
                showText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // v is the TextView this listener was attached to, so the cast always
                        // holds.
                        TextView showText = (TextView) v;
                        manager.setText(showText.getText());
                        Toast.makeText(v.getContext(), "Text in clipboard", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings2.this);
                builder.setView(showText);
                AlertDialog alert = builder.create();
                alert.setTitle("");
                // Cancelable, so back or a tap outside dismisses the dialog.
                alert.setCancelable(true);
                alert.show();
            }
        });

        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package info, which is enough for versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        // With a prefix string of "Version" and versionName "1.2.0", the text becomes "Version
        // 1.2.0".
        version_text.setText(String.format("%s%s", getString(R.string.version_prefix) + " ", versionName));


        notification_settings_switch = findViewById(R.id.notification_setting_switch);
        // Must run after the login and logout buttons are found above, since it sets their
        // visibility.
        UpdateButtons();

        // The stored state is applied before the listener is attached, so this initial setChecked
        // writes no preference and makes no push call.
        notification_settings_switch.setChecked(SwingVariable.IS_NOTIFICATION_SETTING);
        notification_settings_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    // Stored as the strings "enabled"/"disabled", not a boolean; commit writes
                    // synchronously before the flag changes.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Notification_switch_data", "enabled").commit();              //shared pref
                    SwingVariable.IS_NOTIFICATION_SETTING = true;
                    // Only the enable path raises this flag; turning notifications off leaves it
                    // as it was.
                    WebActivity.ChangeListener = true;
                } else if (!buttonView.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Notification_switch_data", "disabled").commit();              //shared pref
                    SwingVariable.IS_NOTIFICATION_SETTING = false;
                }
                // The argument is inverted: switch on gives disablePush(false), switch off gives
                // disablePush(true).
                OneSignal.disablePush(!SwingVariable.IS_NOTIFICATION_SETTING);
            }
        });
    }

    private void UpdateButtons() {

        // The empty default means a missing ID counts as logged out, showing only the login
        // button.
        String loginId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(SwingVariable.ID_PROPERTY, "");
        if (!loginId.isEmpty()) {
            settings_login_button.setVisibility(View.GONE);
            settings_logout_button.setVisibility(View.VISIBLE);
        } else {
            settings_login_button.setVisibility(View.VISIBLE);
            settings_logout_button.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // The flag is cleared before recreate so the rebuilt activity's own onResume does not
        // recreate again.
        if (applychanges) {
            applychanges = false;
            recreate();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver is not left registered after the
        // screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.settings_notification_list:
                    Intent open_notif_list = new Intent(Settings2.this, NotificationList.class);
                    startActivity(open_notif_list);
                    break;

                case R.id.settings_bookmarks_item:
                    Intent open_bookmark_list = new Intent(Settings2.this, Bookmarks.class);
                    startActivity(open_bookmark_list);
                    break;

                case R.id.settings_login_button:
                    Intent intent = new Intent(Settings2.this, LoginActivity.class);
                    startActivity(intent);
                    break;

                case R.id.settings_logout_button:
                    // UpdateButtons rereads the stored ID, so the buttons swap only if that ID is
                    // empty once logout returns.
                    new SwingLoginPluginModule().logoutExternalUser(Settings2.this);
                    UpdateButtons();
                    break;

            }
        }
    };

    public void handle_purchase(View view) {

        // The first call with in-app use enabled builds the service and billing client and links
        // them; the service is also the client's purchase listener.
        if (SwingVariable.IS_INAPP_USE && inAppService == null) {
            inAppService = new InAppService(Settings2.this);
            billingClient = BillingClient.newBuilder(Settings2.this).setListener(inAppService).enablePendingPurchases().build();
            billingClient.isFeatureSupported("fff");
            inAppService.setBillingClient(billingClient);

            // On this first call the purchase runs from the callback given to init, not right
            // away.
            inAppService.init(new InAppService.ProductCallback() {
                @Override
                public void callback() {
                    inAppService.purchase("subscribe1", "subscribe");
                }
            });
        } else {
            // Later calls reuse the existing service and purchase the same "subscribe1" product
            // directly.
            inAppService.purchase("subscribe1", "subscribe");
        }
    }

    public void onBack(View view) {
        // Closes the screen the same way the "handle_intent" broadcast does.
        finish();
    }
}
