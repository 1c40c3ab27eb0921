package com.dalnevik.app;

import android.support.g.e.v.O00000Oo_2;

import com.common.sdk.ServerApp;
import com.common.sdk.base.stats.ChannelStats;
import com.common.sdk.base.stats.EventDatabase;
import com.dalnevik.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (surefire's default includes leave it out of the tests):
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ['-Dreferrer=utm_source=x&utm_medium=y']
 * Robolectric creates MyApplication (as ServerApp: the statistics server replacement and the
 * referrer service stand-in, which answers -Dreferrer) and runs its start; once the start has
 * settled this prints what it did: the stored server time, the channel taken from the referrer and
 * the saved config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class AppStart {

    @Test
    public void start() {
        MyApplication app = MyApplication.getInstance();
        boolean settled = ServerApp.settle();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("statistics server: " + ServerApp.server.getAddress() + (settled ? "" : " (no answer)"));
        System.out.println("sdk version stored: " + O00000Oo_2.O000000o(app).O000000o("key_sdk_version", 0));
        System.out.println("launch number: " + ChannelStats.getLaunchNumber()
                + ", first launch: " + ChannelStats.getFirstLaunchTime());
        System.out.println("server time: first " + ChannelStats.getFirstServerTime()
                + " ms, last " + ChannelStats.getLastServerTime() + " ms");
        System.out.println("referrer: " + ServerApp.prefs().O00000Oo("key_referrer_20190225", ""));
        System.out.println("channel: " + ChannelStats.getChannel() + " / " + ChannelStats.getSubChannel());
        System.out.println("saved config: " + PrefsHelper.getInstance(app).getString("common_sdk_data", ""));
        System.out.println("stored events: " + EventDatabase.getInstance(app).getEvents().size());
    }
}
