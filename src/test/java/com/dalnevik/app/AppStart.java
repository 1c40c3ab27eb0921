package com.dalnevik.app;

import com.common.sdk.ServerApp;
import com.common.sdk.base.stats.ChannelStats;
import com.dalnevik.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not a test: surefire's default includes leave it out):
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dreferrer=utm_source=x&utm_medium=y]
 * Robolectric creates MyApplication (as ServerApp, pointed at the statistics server replacement and
 * the referrer service stand-in) and runs its start; once the start has settled this prints the
 * stored server time, the channel taken from the referrer and the saved config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class AppStart {

    @Test
    public void start() {
        MyApplication app = MyApplication.getInstance();
        System.out.println("statistics server: " + ServerApp.server.getAddress());
        System.out.println("settled: " + ServerApp.settle());
        System.out.println("referrer: " + ServerApp.prefs().O00000Oo("key_referrer_20190225", ""));
        System.out.println("server time: first " + ChannelStats.getFirstServerTime()
                + " ms, last " + ChannelStats.getLastServerTime() + " ms");
        System.out.println("channel: " + ChannelStats.getChannel() + " / " + ChannelStats.getSubChannel());
        System.out.println("saved config: " + PrefsHelper.getInstance(app).getString("common_sdk_data", ""));
    }
}
