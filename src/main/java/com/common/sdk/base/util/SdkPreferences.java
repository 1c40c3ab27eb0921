/*
 * Wraps one private SharedPreferences file, common_sdk_prefs, behind a singleton that is built
 * lazily. Reads pass their defaults straight through. put picks the typed editor call by the
 * value's runtime class and writes with apply.
 */
package com.common.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. getInstance gives the one instance, built from the application context on
 * the first call; put takes String, Boolean, Integer or Long values.
 */
public class SdkPreferences {

    private static SdkPreferences instance;
    private final SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getSharedPreferences("common_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SdkPreferences getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            instance = new SdkPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any other type, or null, matches no branch, so apply commits an empty edit and the key
        // keeps its old value.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Reading a key stored under another type, for example an Integer read with getLong, throws
     * ClassCastException.
     */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
