package com.syrorex.webapp.activity;

/**
 * The push notifications that were opened, newest last.
 */
public class NotificationList extends SavedListActivity {
    public static final String KEY = "notification_list";

    @Override
    protected String key() {
        return KEY;
    }
}
