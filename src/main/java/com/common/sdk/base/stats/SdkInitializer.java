/*
 * Starts the SDK. init2 stores the application, context and listener that the other stats classes
 * read, then starts stats, configuration and optional third-party components. It must run before
 * ChannelStats or EventLogger is used, since both read the context it sets. It throws if the app's
 * package name differs from the expected one, before anything else starts. finishInit runs after
 * ChannelStats applies a new channel, refreshing Controller and ConfigManager and, when online,
 * passing the new channel to TestManager.
 */
package com.common.sdk.base.stats;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.NetworkUtil;
import com.common.sdk.base.util.SdkPreferences;
import com.common.sdk.base.receiver.UpdateChReceiver;
import com.google.android.gms.ads.MobileAds;
import com.mopub.test.manager.TestManager;

public class SdkInitializer {

    public interface InitListener {
        void onSuccess();
        void onResult(boolean success);
    }

    private static int initFlag = 0;
    protected static Context context;
    protected static Application application;
    protected static InitListener initListener;
    private static UpdateChReceiver updateChReceiver;

    protected static void finishInit() {
        Controller.getInstance().refresh(true);
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                // Class.forName checks that the optional library is present; without it,
                // ClassNotFoundException skips the update.
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).updateData(
                        ChannelStats.getSdkVersion(),
                        ChannelStats.getChannel(),
                        ChannelStats.getSubChannel(),
                        null,
                        "https://servercontrol.example"
                );
            } catch (ClassNotFoundException ignored) {
            }
        }
        ConfigManager.getInstance().refresh(true);
    }

    public static void init2(Application app, InitListener listener) {
        application = app;
        context = application.getApplicationContext();
        initListener = listener;
        // Creates the preferences singleton with this context before any other class reads it.
        SdkPreferences.getInstance(context);
        String currentPackage = context.getPackageName();
        String targetPackage = "com.example.app";
        if (!currentPackage.equalsIgnoreCase(targetPackage)) {
            throw new IllegalArgumentException("Package name mismatch, did you use the wrong SDK? ["
                    + targetPackage + " => " + currentPackage + "]");
        }
        setSdkVersion();
        initThirdPartySdks();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_ch_action");
        updateChReceiver = new UpdateChReceiver();
        // Receives the update_ch_action broadcast ChannelStats sends after a channel change.
        context.registerReceiver(updateChReceiver, filter);
    }

    private static void setSdkVersion() {
        SdkPreferences.getInstance(context).put("key_sdk_version", 10);
    }

    private static void initThirdPartySdks() {
        AppBootstrap.prepare();
        try {
            String gmsAdsAppId = AppMeta.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
            // MobileAds starts only when the manifest holds an app id and the class can be loaded.
            if (!TextUtils.isEmpty(gmsAdsAppId)) {
                Class.forName("com.google.android.gms.ads.MobileAds");
                MobileAds.initialize(context, gmsAdsAppId);
            }
        } catch (ClassNotFoundException ignored) {
        }
        // Runs after context is set, since initStats reads it to check the network and build the
        // request queue.
        ChannelStats.initStats();
        Controller.getInstance().start();
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).init();
                TestManager.getInstance(context).updateData(
                        ChannelStats.getSdkVersion(),
                        ChannelStats.getChannel(),
                        ChannelStats.getSubChannel(),
                        null,
                        "https://servercontrol.example"
                );
            } catch (Exception ignored) {
            }
        }
        ConfigManager.getInstance();
        // Runs last, so events can only be logged after init2 returns.
        EventLogger.init(context);
    }
}
