/*
 * Reloads the cached channel and sub-channel in ChannelStats when the update_ch_action broadcast
 * arrives, so requests built afterwards pick up the new values. Broadcasts with any other action
 * are ignored.
 */
package com.common.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.sdk.base.stats.ChannelStats;

public class UpdateChReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("update_ch_action".equals(intent.getAction())) {
            ChannelStats.reloadChannel();
            ChannelStats.reloadSubChannel();
        }
    }
}
