/*
 * Runs the plain MyApplication start without ServerApp. It checks that the app sets itself as the
 * instance, stores SDK version 10 and tracks live activities in activityCount. Closing one of two
 * activities logs no Session event. Closing the last one logs Session after the Screen events.
 */
package com.dalnevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.common.sdk.base.util.SdkPreferences;

import com.common.sdk.base.model.EventRecord;
import com.common.sdk.base.stats.EventDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startPassesPackageCheckAndSessionEndsWithLastActivity() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertEquals("com.example.app", app.getPackageName());
        assertEquals(10, SdkPreferences.getInstance(app).getInt("key_sdk_version", 0));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, app.activityCount);
        first.destroy();
        assertEquals(1, app.activityCount);
        // Session must not appear while any activity is alive. It appears only when the count
        // reaches zero, and then as the latest stored event.
        assertFalse(names().contains("Session"));
        second.destroy();
        assertEquals(0, app.activityCount);
        List<String> names = names();
        assertTrue(names.contains("Screen"));
        assertEquals("Session", names.get(names.size() - 1));
    }

    private static List<String> names() {
        // Keeps the names in the database's order, which the last-element check relies on.
        List<String> names = new ArrayList<>();
        for (EventRecord event : EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getEvents()) {
            names.add(event.getName());
        }
        return names;
    }
}
