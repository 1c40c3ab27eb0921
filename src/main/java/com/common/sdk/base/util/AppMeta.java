package com.common.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device and app facts sent with every request. Lookups that fail give "" or 0.
 */
public class AppMeta {

    private static final String DEFAULT_SERVER = "https://statistics.example";

    public static String getAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpu() {
        return Build.CPU_ABI;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The application's meta-data value under name as text, or "" when it is absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base address of the statistics server, from the "statistics_server" meta-data; the SDK's
     * endpoints are this followed by their path.
     */
    public static String getServer(Context context) {
        String server = getMetaData(context, "statistics_server");
        return TextUtils.isEmpty(server) ? DEFAULT_SERVER : server;
    }
}
