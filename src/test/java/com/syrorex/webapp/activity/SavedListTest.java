/*
 * Checks that opened notifications and bookmarks are stored and listed in saving order, and that
 * tapping a row opens its URL in WebActivity. The last test checks that a URL in a new
 * WebActivity's intent is loaded and finishes the live settings screen.
 */
package com.syrorex.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedListTest extends AppTestBase {
    /** Opens the list screen, checks its rows, taps the second one and gives the URL it opened. */
    private static String showAndTapSecond(Class<? extends SavedListActivity> screen, String... rows) {
        SavedListActivity list = Robolectric.buildActivity(screen).setup().get();
        // The list is taken as the first child of the content root, so a layout that wraps it
        // would break this lookup.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(rows.length, listView.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], listView.getAdapter().getItem(i));
        }
        // Tapping index 1 checks that rows keep saving order, as the first-saved entry sits at 0.
        shadowOf(listView).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        return open.getStringExtra(WebActivity.EXTRA_URL);
    }

    @Test
    public void openedNotificationsAreSavedListedAndOpened() {
        OneSignal.openNotification("Sale", "Today only", "https://app-site.example/sale");
        // The opened handler starts WebActivity from the application, so the intent is read from
        // the application's shadow, not the activity's.
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://app-site.example/sale", open.getStringExtra(WebActivity.EXTRA_URL));
        OneSignal.openNotification("News", "", "https://app-site.example/news");
        bridge.goToNotificationList();
        assertEquals(NotificationList.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://app-site.example/news",
                showAndTapSecond(NotificationList.class, "Sale\nToday only", "News"));
    }

    @Test
    public void bookmarksAreSavedListedAndOpened() {
        // Bookmarking before any navigation saves the start page, the URL StartTest expects to be
        // loaded first.
        bridge.doBookmark();
        activity.webView.loadUrl("https://app-site.example/page");
        bridge.doBookmark();
        bridge.goToBookmarkList();
        assertEquals(Bookmarks.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://app-site.example/page",
                showAndTapSecond(Bookmarks.class, "https://app-site.example/", "https://app-site.example/page"));
    }

    @Test
    public void aUrlFromAnIntentIsLoadedAndClosesTheSettings() {
        ActivityController<Settings2> settings = Robolectric.buildActivity(Settings2.class).setup();
        Settings2 beforeRotation = settings.get();
        // Recreating, as on rotation, leaves a destroyed first instance and a live second one.
        settings.recreate();
        Intent intent = new Intent().putExtra(WebActivity.EXTRA_URL, "https://app-site.example/sale");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://app-site.example/sale", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(settings.get().isFinishing());
        assertFalse("a destroyed screen no longer listens", beforeRotation.isFinishing());
    }
}
