/*
 * Application subclass that sets up process-wide services at startup and counts how many
 * activities are alive. onCreate first stores this object in a static field so getInstance and
 * isDebuggable work for code run afterwards, then starts the data store, the SDK and mobile ads,
 * and registers lifecycle callbacks. The callbacks count each activity up on create and down on
 * destroy, report each created screen to analytics, and stop the analytics session when the count
 * drops back to zero.
 */
package com.dalnevik.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.dalnevik.util.Analytics;
import com.dalnevik.util.Logger;
import com.dalnevik.util.SdkInitializer;
import com.dalnevik.mvp.store.SdkDataStore;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class MyApplication extends Application {
    /**
     * Any failure in the lookup returns false instead of throwing, including a null getInstance()
     * before onCreate has run.
     */
    public static boolean isDebuggable() {
        try {
            return ((getInstance().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            return false;
        }
    }

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Counts activities created but not yet destroyed, not visible ones, since only
     * onActivityCreated and onActivityDestroyed change it.
     */
    public int activityCount = 0;

    private void registerActivityCallbacks() {
         registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

             @Override
             public void onActivityCreated(Activity activity, Bundle bundle) {
                 Logger.log(activity + "onActivityCreated");
                 activityCount++;
                 Analytics.getInstance().trackScreen(activity.getClass().getSimpleName());
             }

             @Override
             public void onActivityStarted(Activity activity) {
                 Logger.log(activity + "onActivityStarted");
             }

             @Override
             public void onActivityResumed(Activity activity) {
                 Logger.log(activity + "onActivityResumed");
             }

             @Override
             public void onActivityPaused(Activity activity) {
                 Logger.log(activity + "onActivityPaused");
             }

             @Override
             public void onActivityStopped(Activity activity) {
                 Logger.log(activity + "onActivityStopped");
             }

             @Override
             public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                 Logger.log(activity + "onActivitySaveInstanceState");
             }

             @Override
             public void onActivityDestroyed(Activity activity) {
                 Logger.log(activity + "onActivityDestroyed");
                 activityCount--;
                 // Example: two screens open gives 2; closing both brings it to 0 and ends the
                 // session, and a screen opened later counts up from 0 again.
                 if (activityCount == 0) {
                     Analytics.getInstance().stopSession();
                 }
             }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded when onCreate
        // starts the SDKs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls so anything they trigger that calls getInstance or isDebuggable
        // sees this object.
        instance = this;
        SdkDataStore.getInstance().initSdk();
        SdkInitializer.init(this, "YOUR_API_KEY");
        MobileAds.initialize(this, getString(R.string.b2));
        registerActivityCallbacks();
    }
}
