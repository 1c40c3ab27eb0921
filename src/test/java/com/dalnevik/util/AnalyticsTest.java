/*
 * Checks that the analytics singleton tells registered listeners about an event and stores events
 * in the SDK's event database whether or not a listener is registered.
 */
package com.dalnevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.sdk.base.model.EventRecord;
import com.common.sdk.base.stats.EventDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventReachesListenersAndIsStored() {
        final List<String> heard = new ArrayList<>();
        Analytics.EventListener listener = new Analytics.EventListener() {
            @Override
            public void onEvent(String eventName) {
                heard.add(eventName);
            }
        };
        // The listener is registered for the first event only, so it hears UserEffectFlow and not
        // EffectComplete.
        Analytics.getInstance().addListener(listener);
        Analytics.getInstance().logEventWithValue(Analytics.AnalyticsEvent.UserEffectFlow, new StringBuilder("A>B"));
        Analytics.getInstance().removeListener(listener);
        Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.EffectComplete);

        assertEquals(1, heard.size());
        assertEquals("UserEffectFlow", heard.get(0));
        List<EventRecord> events = EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getEvents();
        // The database keeps earlier events too, so the two logged here are found as the last two
        // records, in the order logged.
        EventRecord flow = events.get(events.size() - 2);
        assertEquals("UserEffectFlow", flow.getName());
        // A value passed with logEventWithValue ends up in the stored record's params.
        assertTrue(flow.getParams().contains("A>B"));
        assertEquals("EffectComplete", events.get(events.size() - 1).getName());
    }
}
