/*
 * Tests events from logging, through storage in EventDatabase, to upload to log.jsp, and how the
 * server time shifts event start times. Each test begins after ServerApp.settle, so the start's
 * posts are done first.
 */
package com.common.sdk.base.stats;

import static com.common.sdk.ServerApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.sdk.ServerApp;
import com.common.sdk.base.model.EventRecord;
import com.dalnevik.util.Analytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class EventsTest {

    private EventDatabase database;

    @Before
    public void start() {
        assertTrue(ServerApp.settle());
        database = EventDatabase.getInstance(ServerApp.getInstance());
    }

    @Test
    public void loggedEventsAreStoredThenUploadedToTheServer() throws Exception {
        Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.EffectComplete);
        assertEquals("EffectComplete", database.getEvents().get(0).getName());

        // A refresh uploads the stored events. The database empties once the upload is answered,
        // and the sent map field holds the events as a JSON array string.
        Controller.getInstance().refresh(false);
        assertTrue(idleUntil(() -> database.getEvents().isEmpty()));
        JSONObject sent = new JSONObject(ServerApp.server.received("log.jsp").get(0));
        assertEquals("event_log", sent.getString("action"));
        assertEquals("EffectComplete", new JSONArray(sent.getString("map")).getJSONObject(0).getString("name"));
    }

    @Test
    public void laterServerTimeSetsOffsetThatShiftsEventTimes() {
        // Worked case: a server 60.5 s ahead gives an offset of -60, which is local minus server
        // in whole seconds. A smaller later value leaves the last server time unchanged.
        long serverAhead = System.currentTimeMillis() + 60_500;
        ChannelStats.setLastServerTime(serverAhead);
        assertEquals(-60, ChannelStats.getOffset());
        ChannelStats.setLastServerTime(serverAhead - 1000);
        assertEquals(serverAhead, ChannelStats.getLastServerTime());

        // Start times are in seconds, moved 60 s ahead by the offset; 61 allows for the clock
        // ticking over between this read and the log call.
        long local = System.currentTimeMillis() / 1000;
        EventLogger.logEvent("Shifted");
        List<EventRecord> events = database.getEvents();
        long start = events.get(events.size() - 1).getStartTime();
        assertTrue(start - local == 60 || start - local == 61);
    }
}
