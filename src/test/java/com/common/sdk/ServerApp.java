package com.common.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import com.common.sdk.base.util.SdkPreferences;

import com.android.volley.RequestQueue;
import com.common.sdk.base.stats.ChannelStats;
import com.common.sdk.base.stats.ConfigManager;
import com.common.sdk.base.stats.Controller;
import com.common.sdk.base.stats.EventDatabase;
import com.common.sdk.base.stats.EventLogger;
import com.common.sdk.base.stats.SdkConfig;
import com.dalnevik.app.MyApplication;
import com.dalnevik.mvp.store.SdkDataStore;
import com.dalnevik.util.Analytics;
import com.dalnevik.util.PrefsHelper;
import com.example.statistics.StatisticsServer;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.mopub.test.manager.TestManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * MyApplication pointed at the stand-ins (select it with @Config(application = ServerApp.class)):
 * the statistics server replacement on 127.0.0.1 through the statistics_server setting, and the
 * Play Store referrer service stand-in, registered for the install-referrer client's bind and
 * answering the -Dreferrer value or REFERRER until a test sets another. Robolectric keeps plain Java
 * statics between the tests of one JVM, so each start first clears the process-wide state of the
 * SDK and the app: every start is a fresh process's first start.
 */
public class ServerApp extends MyApplication {

    public static final String REFERRER = "utm_source=newsletter&utm_medium=spring";
    public static StatisticsServer server;
    public static GetInstallReferrerService referrerService;

    @Override
    public void onCreate() {
        freshProcess();
        try {
            server = new StatisticsServer(new File("stubs/com/example/statistics")).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ApplicationInfo app = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo;
        app.metaData.putString("statistics_server", server.getAddress());
        registerReferrerService(System.getProperty("referrer", REFERRER));
        super.onCreate();
    }

    private void registerReferrerService(String referrer) {
        ComponentName component = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo service = new ServiceInfo();
        service.packageName = component.getPackageName();
        service.name = component.getClassName();
        PackageInfo store = new PackageInfo();
        store.packageName = component.getPackageName();
        store.setLongVersionCode(80837300);
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = component.getPackageName();
        store.services = new ServiceInfo[]{service};
        shadowOf(getPackageManager()).installPackage(store);
        referrerService = new GetInstallReferrerService(referrer);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, component, referrerService);
    }

    private static void freshProcess() {
        if (server != null) {
            server.stop();
        }
        SdkConfig.getInstance().setConfigData("");
        Class<?>[] holders = {ChannelStats.class, ConfigManager.class, Controller.class, EventDatabase.class,
                EventLogger.class, SdkPreferences.class, SdkDataStore.class, PrefsHelper.class, Analytics.class,
                TestManager.class};
        try {
            for (Class<?> holder : holders) {
                for (Field field : holder.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        if (field.get(null) instanceof RequestQueue) {
                            ((RequestQueue) field.get(null)).stop();
                        }
                        Class<?> type = field.getType();
                        field.set(null, type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? (Object) 0 : null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SdkPreferences prefs() {
        return SdkPreferences.getInstance(getInstance());
    }

    /**
     * Idles until the start's base-data post, referrer lookup and channel post have been answered
     * and a config has been saved, then half a second more for trailing answers.
     */
    public static boolean settle() {
        boolean settled = idleUntil(() -> prefs().getBoolean("base_post_success", false)
                && !prefs().getBoolean("is_base_posting_data", true)
                && prefs().contains("key_referrer_20190225")
                && !prefs().getBoolean("key_is_posting_channel", true)
                && !PrefsHelper.getInstance(getInstance()).getString("common_sdk_data", "").isEmpty());
        idleUntil(() -> false, 500);
        return settled;
    }

    public static boolean idleUntil(BooleanSupplier cond) {
        return idleUntil(cond, 10_000);
    }

    /**
     * Runs the main looper (where Volley and the handlers deliver) until cond holds or timeoutMs
     * pass.
     */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return cond.getAsBoolean();
    }
}
