package com.dalnevik.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class Logger {
    private static final String TAG = "dalnevik";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
