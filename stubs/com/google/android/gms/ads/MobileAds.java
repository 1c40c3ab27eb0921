// Stand-in for this project of the Google Mobile Ads library's MobileAds: keeps the app id it is
// initialized with. It loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String appId;
    private static boolean initialized = false;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
        initialized = true;
    }
}
