/*
 * Tests the signed base-data post to sign.jsp, which the start makes at most once a day, keyed by
 * used_day_base holding DayUtil's day number. Each test begins after ServerApp.settle, so the
 * start's own post has been answered. Tests move used_day_base back a day to make checkDailyPost
 * post again.
 */
package com.common.sdk.base.stats;

import static com.common.sdk.ServerApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.sdk.base.util.SdkPreferences;

import com.common.sdk.ServerApp;
import com.common.sdk.base.util.DayUtil;
import com.example.statistics.StatisticsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class DailyPostTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private SdkPreferences prefs;
    private StatisticsServer server;

    @Before
    public void start() {
        assertTrue(ServerApp.settle());
        prefs = ServerApp.prefs();
        server = ServerApp.server;
    }

    @Test
    public void startPostsSignedBaseDataOncePerDay() throws Exception {
        JSONObject sent = new JSONObject(server.received("sign.jsp").get(0));
        assertEquals("aid_sig_base", sent.getString("type"));
        assertEquals(1, sent.getInt("new_user"));
        assertEquals(DayUtil.currentDay(), prefs.getInt("used_day_base", 0));
        assertTrue(prefs.getBoolean("base_post_success", false));
        long first = prefs.getLong("key_first_server_time", 0L);
        // The first server time is expected in whole seconds, so its millisecond value is a
        // multiple of 1000.
        assertTrue(first > 0 && first % 1000 == 0);
        assertTrue(prefs.getLong("key_last_server_time", 0L) >= first);
        assertTrue(prefs.contains("key_offset"));

        // Both entry points see today's day stored and must send nothing more within half a
        // second.
        ChannelStats.checkDailyPost();
        ChannelStats.postBaseDataIfNeeded();
        assertFalse(idleUntil(() -> server.requests("sign.jsp") > 1, 500));
    }

    @Test
    public void failedPostLeavesDayUnsetAndIsPostedAgain() {
        // With yesterday stored and the server down, the two expected sign.jsp requests are the
        // start's and this failed one. The day stays at yesterday, so a later refresh posts again.
        int yesterday = DayUtil.currentDay() - 1;
        prefs.put("used_day_base", yesterday);
        server.setDown(true);
        ChannelStats.checkDailyPost();
        assertTrue(idleUntil(() -> server.requests("sign.jsp") == 2 && !prefs.getBoolean("is_base_posting_data", true)));
        assertEquals(yesterday, prefs.getInt("used_day_base", 0));
        assertFalse(prefs.getBoolean("base_post_success", true));

        server.setDown(false);
        // The refresh makes the third request, and only its success moves used_day_base to today.
        Controller.getInstance().refresh(false);
        assertTrue(idleUntil(() -> prefs.getBoolean("base_post_success", false)));
        assertEquals(DayUtil.currentDay(), prefs.getInt("used_day_base", 0));
        assertEquals(3, server.requests("sign.jsp"));
    }

    @Test
    public void laterDayPostKeepsFirstServerTimeAndIsNoLongerNewUser() throws Exception {
        // Moving the first server time and the first launch back a day makes this a later-day
        // post: new_user must be 0, and the new answer must not overwrite the stored first time.
        long installed = ChannelStats.getFirstServerTime() - DAY;
        ChannelStats.setFirstServerTime(installed);
        ChannelStats.setFirstLaunchTime(System.currentTimeMillis() - DAY);
        prefs.put("used_day_base", DayUtil.currentDay() - 1);
        ChannelStats.checkDailyPost();
        assertTrue(idleUntil(() -> prefs.getInt("used_day_base", 0) == DayUtil.currentDay()));
        assertEquals(0, new JSONObject(server.received("sign.jsp").get(1)).getInt("new_user"));
        assertEquals(installed, prefs.getLong("key_first_server_time", 0L));
    }
}
