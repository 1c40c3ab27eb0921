/*
 * A plain holder of two strings with setters and getters; nothing is checked, so either value
 * stays null until its setter is called.
 */
package com.common.sdk.base.model;

/**
 * Channel and sub-channel from a server answer.
 */
public class ChannelInfo {

    private String channel;
    private String subChannel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }
}
