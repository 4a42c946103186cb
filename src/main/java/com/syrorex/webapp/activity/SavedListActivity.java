/*
 * Stores and shows saved page entries. The static add appends one entry to the JSON array held
 * under a preference key, and read parses that array back. onCreate turns the array into one list
 * row per entry. Subclasses only choose the key, so each subclass keeps its own list. Entries stay
 * in insertion order, and nothing here removes them or drops duplicates.
 */
package com.syrorex.webapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of saved pages (title, message, URL), kept as a JSON array in the default preferences
 * under the subclass's key. A tap opens the page in WebActivity.
 */
public abstract class SavedListActivity extends AppCompatActivity {
    protected abstract String key();

    public static void add(Context context, String key, String title, String message, String url) {
        // Each add reads the whole array, appends to it and writes all of it back, so the stored
        // string grows with every entry.
        JSONArray items = read(context, key);
        try {
            // JSONObject.put with a null value removes the key, so a null message, as bookmarks
            // pass, is absent from the stored entry.
            items.put(new JSONObject().put("title", title).put("message", message).put("url", url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, items.toString()).apply();
    }

    static JSONArray read(Context context, String key) {
        try {
            // A missing key defaults to an empty array, and stored text that does not parse also
            // yields an empty array.
            return new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONArray items = read(this, key());
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String title = item.optString("title");
            String message = item.optString("message");
            // Each row shows the title, or the URL when the title is empty, plus a second line
            // with the message if there is one. An entry titled "News" with message "Hi" shows
            // "News\nHi". optString gives an empty string for a missing field.
            labels.add((title.isEmpty() ? item.optString("url") : title) + (message.isEmpty() ? "" : "\n" + message));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array read at creation also serves the clicks, so row positions line up with
                // the labels built above.
                WebActivity.open(SavedListActivity.this, items.optJSONObject(position).optString("url"));
            }
        });
        setContentView(listView);
    }
}
