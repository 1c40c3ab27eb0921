package com.dalnevik.data;

import android.content.Context;

import com.dalnevik.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Paths of the recently saved pictures in prefs, most recent first.
 */
public class RecentImageStore {
    private static final int MAX_COUNT = 20;
    private String recentKey = "RecentImages";

    Context context;

    public RecentImageStore(Context context) {
        this.context = context;
    }

    /**
     * Puts the path first; an older entry of the same path is dropped, and so are entries past
     * the last kept one.
     */
    public synchronized void add(String path) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        JSONArray list = new JSONArray();
        list.put(path);
        try {
            JSONArray old = new JSONArray(prefs.getString(recentKey, "[]"));
            for (int i = 0; i < old.length() && list.length() < MAX_COUNT; i++) {
                if (!path.equals(old.optString(i))) {
                    list.put(old.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.putString(recentKey, list.toString());
    }
}
