/*
 * Logs the package name, then starts the analytics session with the given key.
 */
package com.dalnevik.util;

import android.content.Context;

/**
 * Starts the app's analytics session.
 */
public class SdkInitializer {

    public static void init(Context context, String apiKey) {
        Logger.log("analytics session for " + context.getPackageName());
        Analytics.getInstance().startSession(apiKey);
    }
}
