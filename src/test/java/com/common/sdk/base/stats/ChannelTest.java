/*
 * Tests the channel taken from the install referrer during the app start that ServerApp runs. The
 * referrer service answers a value set per test, the start posts that value to signature.jsp on
 * the local statistics server, and the answer decides the stored channel, the update broadcast and
 * a config refresh. A listener wrapped around SdkInitializer.initListener records the init
 * callbacks in order. Tests wait on preference flags through idleUntil, which runs the main
 * looper.
 */
package com.common.sdk.base.stats;

import static com.common.sdk.ServerApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.common.sdk.base.util.SdkPreferences;

import com.common.sdk.ServerApp;
import com.common.sdk.base.receiver.UpdateChReceiver;
import com.example.statistics.StatisticsServer;
import com.mopub.test.manager.TestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ChannelTest {

    private final List<String> heard = new ArrayList<>();
    private SdkPreferences prefs;
    private StatisticsServer server;

    @Before
    public void listen() {
        prefs = ServerApp.prefs();
        server = ServerApp.server;
        // Keeps the listener already installed and forwards every call to it, so the app's own
        // handling still runs while the calls are recorded.
        final SdkInitializer.InitListener app = SdkInitializer.initListener;
        SdkInitializer.initListener = new SdkInitializer.InitListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
                app.onSuccess();
            }

            @Override
            public void onResult(boolean success) {
                heard.add("result " + success);
                app.onResult(success);
            }
        };
    }

    /**
     * Lets the start's referrer lookup run and waits until its channel post has been answered.
     */
    private boolean channelPosted(String referrer) {
        // The value is set before the looper is idled, so the lookup answers with it rather than
        // the default.
        ServerApp.referrerService.setReferrer(referrer);
        // A missing posting flag reads as true, which counts as still posting, so the wait also
        // needs the flag written and cleared.
        return idleUntil(() -> prefs.contains("key_referrer_20190225")
                && !prefs.getBoolean("key_is_posting_channel", true));
    }

    @Test
    public void referrerChannelIsStoredAnnouncedAndRefreshesConfig() throws Exception {
        assertTrue(channelPosted("utm_source=fb&utm_medium=ads"));
        assertEquals("utm_source=fb&utm_medium=ads",
                new JSONObject(server.received("signature.jsp").get(0)).getString("referrer"));
        assertEquals("fb", prefs.getString("key_channel", ""));
        assertEquals("ads", prefs.getString("key_sub_channel", ""));
        assertEquals("update_ch_action", shadowOf(ServerApp.getInstance()).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(ServerApp.getInstance()).getReceiversForIntent(new Intent("update_ch_action")).get(0)
                instanceof UpdateChReceiver);
        assertTrue(heard.contains("success"));
        assertEquals("fb", TestManager.getInstance(null).getChannel());
        // A changed channel brings a second config.jsp request after the start's own, and its true
        // result must come after the success callback.
        assertTrue(idleUntil(() -> server.received("config.jsp").size() == 2
                && heard.lastIndexOf("result true") > heard.indexOf("success")));
        assertEquals("ads", new JSONObject(server.received("config.jsp").get(1)).getString("sub_ch"));
    }

    @Test
    public void serverErrorIsRetriedFiveSecondsApartFourRequestsInAll() {
        // With the server down, every signature.jsp post fails. Each pass checks that the next
        // retry waits exactly five seconds of looper time: there is none at 4999 ms and one at
        // 5000 ms.
        server.setDown(true);
        final int[] answered = {0};
        // Counts finished signature.jsp requests on Volley's queue, so each pass waits until the
        // failure has been handled, not only sent.
        ChannelStats.getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/signature.jsp")) {
                answered[0]++;
            }
        });
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int n = 1; n <= 3; n++) {
            final int requests = n;
            assertTrue(idleUntil(() -> answered[0] == requests));
            assertTrue(prefs.getBoolean("key_is_posting_channel", false));
            looper.idleFor(Duration.ofMillis(4_999));
            assertEquals(n, server.requests("signature.jsp"));
            looper.idleFor(Duration.ofMillis(1));
        }
        // After the fourth failure the flag is cleared and a minute of idling brings no fifth
        // request; the channel stays at gp_new.
        assertTrue(idleUntil(() -> answered[0] == 4));
        assertFalse(prefs.getBoolean("key_is_posting_channel", true));
        looper.idleFor(Duration.ofMinutes(1));
        assertEquals(4, server.requests("signature.jsp"));
        assertEquals("gp_new", ChannelStats.getChannel());
    }

    @Test
    public void sameChannelAgainChangesNothing() {
        // Presets the pair that the referrer maps to, so the answer changes nothing: no broadcast,
        // no success and no second config request within half a second.
        ChannelStats.setChannel("fb");
        ChannelStats.setSubChannel("ads");
        assertTrue(channelPosted("utm_source=fb&utm_medium=ads"));
        assertTrue(shadowOf(ServerApp.getInstance()).getBroadcastIntents().isEmpty());
        assertFalse(heard.contains("success"));
        assertFalse(idleUntil(() -> server.requests("config.jsp") > 1, 500));
    }

    @Test
    public void emptyAnswerIsNotStored() {
        // A referrer without utm fields gets an answer that stores no channel keys, so the getters
        // fall back to gp_new and empty.
        assertTrue(channelPosted("gclid=123"));
        assertFalse(prefs.contains("key_channel"));
        assertFalse(prefs.contains("key_sub_channel"));
        assertEquals("gp_new", ChannelStats.getChannel());
        assertEquals("empty", ChannelStats.getSubChannel());
    }
}
