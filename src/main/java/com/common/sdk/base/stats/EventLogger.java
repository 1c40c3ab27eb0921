/*
 * Records named events with encoded parameters, timed in device seconds corrected by ChannelStats'
 * clock offset. init must run before any log call, because it creates the pending map and the
 * database handle. An event flagged for the network is held only in memory under its name,
 * replacing any earlier event of that name. Any other event gets an end time and is inserted into
 * the database at once.
 */
package com.common.sdk.base.stats;

import android.content.Context;

import com.common.sdk.base.model.EventRecord;
import com.common.sdk.base.util.ParamsEncoder;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {


    private static HashMap<String, EventRecord> pendingEvents;
    private static EventDatabase database;

    protected static void init(Context context) {
        pendingEvents = new HashMap<>();
        database = EventDatabase.getInstance(context.getApplicationContext());
    }

    public static void logEvent(String name) {
        logEventWithFlag(name, false);
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        logEventWithParamsAndFlag(name, params, false);
    }

    public static void logEventWithParamsAndFlag(String name, Map<String, String> params, boolean overNetwork) {
        long offset = ChannelStats.getOffset();
        EventRecord event = new EventRecord();
        event.setName(name);
        // Device seconds minus the offset, e.g. 1,000 s with an offset of 10 gives 990.
        event.setStartTime(System.currentTimeMillis() / 1000 - offset);
        event.setPending(overNetwork);
        event.setParams(ParamsEncoder.encode(params));
        if (overNetwork) {
            pendingEvents.put(name, event);
        } else {
            event.setEndTime(System.currentTimeMillis() / 1000 - offset);
            database.insert(event);
        }
    }

    public static void logEventWithFlag(String name, boolean overNetwork) {
        logEventWithParamsAndFlag(name, null, overNetwork);
    }
}
