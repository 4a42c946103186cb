package com.syrorex.webapp.activity;

/**
 * The pages saved by doBookmark, newest last.
 */
public class Bookmarks extends SavedListActivity {
    public static final String KEY = "bookmark_list";

    @Override
    protected String key() {
        return KEY;
    }
}
