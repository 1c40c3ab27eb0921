package com.dalnevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.g.e.v.O00000Oo_2;

import com.common.sdk.base.stats.ChannelStats;
import com.common.sdk.base.stats.EventDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric creates MyApplication from the manifest; this prints
 * what its start did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("sdk version stored: " + O00000Oo_2.O000000o(app).O000000o("key_sdk_version", 0));
        System.out.println("launch number: " + ChannelStats.getLaunchNumber()
                + ", first launch: " + ChannelStats.getFirstLaunchTime());
        System.out.println("channel: " + ChannelStats.getChannel() + " / " + ChannelStats.getSubChannel());
        System.out.println("stored events: " + EventDatabase.getInstance(app).getEvents().size());
    }
}
