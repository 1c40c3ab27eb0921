/*
 * Keeps one lazily created wrapper over a single private preferences file. Its typed getters
 * return the caller's default when a key is absent, and each setter commits one value with apply.
 */
package com.dalnevik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // Using the application context keeps the long-lived singleton from holding on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("dalnevik_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first at once cannot create two instances; after
     * the first call the context argument is ignored.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // it returns without waiting.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
