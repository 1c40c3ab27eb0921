// Stand-in for this project of the ad-testing library's TestManager: keeps the SDK version,
// channel, sub-channel, extra value and server address that updateData gets.
package com.mopub.test.manager;

import android.content.Context;

public class TestManager {

    private static TestManager instance;
    private boolean initialized = false;
    private int sdkVersion;
    private String channel;
    private String subChannel;
    private String extra;
    private String server;

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void updateData(int sdkVersion, String channel, String subChannel, String extra, String server) {
        this.sdkVersion = sdkVersion;
        this.channel = channel;
        this.subChannel = subChannel;
        this.extra = extra;
        this.server = server;
    }

    public String getChannel() {
        return channel;
    }
}
