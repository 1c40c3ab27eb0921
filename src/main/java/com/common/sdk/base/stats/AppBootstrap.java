package com.common.sdk.base.stats;

/**
 * First step of the SDK start: counts the launch and starts the day's base-data post.
 */
public class AppBootstrap {

    public static void prepare() {
        ChannelStats.recordLaunch();
        ChannelStats.checkDailyPost();
    }
}
