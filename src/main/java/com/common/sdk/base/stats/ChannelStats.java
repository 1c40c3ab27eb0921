/*
 * Keeps install-attribution and timing state for the SDK and reports it to the app's server. Each
 * value lives both in a static field and in SdkPreferences. Setters write both, and getters reload
 * from preferences while the field still holds zero or empty. The install referrer is fetched
 * through InstallReferrerClient over at most three attempts and posted to signature.jsp. That
 * reply may replace channel and sub-channel, broadcast update_ch_action and run
 * SdkInitializer.finishInit. A separate daily post goes to sign.jsp. Both replies feed server time
 * into the clock offset that EventLogger subtracts from event times.
 */
package com.common.sdk.base.stats;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.common.sdk.base.model.ChannelInfo;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.DayUtil;
import com.common.sdk.base.util.NetworkUtil;
import com.common.sdk.base.util.RequestSigner;
import com.common.sdk.base.util.SdkPreferences;
import com.common.sdk.base.params.SignedBaseParams;
import com.common.sdk.base.params.SignedChannelParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelStats {

    /**
     * Created lazily by getRequestQueue. Every post in this class is added to it.
     */
    private static RequestQueue requestQueue;
    private static String channel = "";
    private static String subChannel = "";
    /**
     * Built when the class loads, so it is bound to the looper of that thread; postChannel's error
     * listener schedules its 5 s retries on it.
     */
    private static final Handler mHandler = new Handler();
    /**
     * A zero here means not yet known, and the matching getter takes zero as the cue to re-read
     * preferences; the same holds for the other long and int fields below.
     */
    private static long firstLaunchTime = 0L;
    private static long firstServerTime = 0L;
    private static long lastServerTime = 0L;
    private static int firstInstallVersion = 0;

    private static long launchNumber = 0L;
    /**
     * Seconds the device clock runs ahead of the latest server time, written by setLastServerTime.
     * For example, a device at 1,000,500,000 ms against a server at 1,000,000,000 ms gives 500.
     */
    private static long offset = 0L;
    private static String countryCode = "";
    /**
     * In-memory mirror of is_base_posting_data; null until a base post starts or
     * postBaseDataIfNeeded runs, and that method treats null the same as false.
     */
    private static Boolean basePosting = null;
    /**
     * Static so the listener reads the referrer from the same client that connected, and so a
     * retry reuses it instead of building another.
     */
    private static InstallReferrerClient referrerClient = null;
    /**
     * Built once and reused by every attempt, so it cannot capture an attempt number and reads
     * referrerRetry instead.
     */
    private static InstallReferrerStateListener referrerListener = null;
    // attempt number read by the cached referrer listener when it schedules a retry
    private static int referrerRetry = 0;

    /**
     * Creates the request queue before any post. The referrer lookup starts only when a network
     * is available, and an offline start does not schedule one later.
     */
    protected static void initStats() {
        getRequestQueue();
        if (NetworkUtil.isNetworkAvailable(SdkInitializer.context)) {
            startReferrerFetch();
        }
    }

    /**
     * Values of 0 or below are not stored, so if the version lookup yields 0 the next recordLaunch
     * or checkDailyPost asks again.
     */
    protected static void setFirstInstallVersion(int version) {
        if (version > 0) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_first_install_version", version);
            firstInstallVersion = version;
        }
    }

    protected static void setFirstLaunchTime(long value) {
        if (value > 0) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_firstLaunch_time", value);
            firstLaunchTime = value;
        }
    }

    /**
     * Empty text and the word "empty" in any case are rejected, so a blank value from the server
     * never overwrites a stored channel.
     */
    protected static void setChannel(String value) {
        if (!TextUtils.isEmpty(value) && !"empty".equalsIgnoreCase(value)) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_channel", value);
            channel = value;
        }
    }

    /**
     * The msg field holds an encoded string that RequestSigner.decode turns into JSON text. Both
     * ch and sub_ch are required, and a missing one throws JSONException into the response
     * listener's catch.
     */
    private static ChannelInfo parseChannelInfo(JSONObject serverResponse) throws JSONException {
        JSONObject channelData = new JSONObject(RequestSigner.decode(serverResponse.getString("msg")));
        ChannelInfo info = new ChannelInfo();
        info.setChannel(channelData.getString("ch"));
        info.setSubChannel(channelData.getString("sub_ch"));
        return info;
    }

    /**
     * On the first call it fills in first launch time and first install version, then bumps the
     * stored launch count, e.g. a stored 4 becomes 5.
     */
    public static void recordLaunch() {
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(AppMeta.getVersionCode(SdkInitializer.context));
        }
        setLaunchNumber(getLaunchNumber() + 1);
    }

    /**
     * Entry point the shared referrer listener uses to re-enter fetchReferrer with the next
     * attempt number.
     */
    static void retryFetchReferrer(int count) {
        fetchReferrer(count);
    }

    protected static void setFirstServerTime(long value) {
        if (value > 0) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_first_server_time", value);
            firstServerTime = value;
        }
    }

    /**
     * Same filter as setChannel: empty text or "empty" leaves the stored sub-channel alone.
     */
    protected static void setSubChannel(String value) {
        if (!TextUtils.isEmpty(value) && !"empty".equalsIgnoreCase(value)) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_sub_channel", value);
            subChannel = value;
        }
    }

    /**
     * A first call (retryCount 0) does nothing while key_is_posting_channel is set, since that
     * flag marks a post already under way, possibly from an earlier run, as it is kept in
     * preferences. Retries skip the check because their own first call set the flag.
     */
    private static void postChannel(final String referrer, final int retryCount) {
        boolean isPosting = SdkPreferences.getInstance(SdkInitializer.context).getBoolean("key_is_posting_channel", false);
        if (retryCount > 0 || !isPosting) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_is_posting_channel", true);
            SignedChannelParams params = new SignedChannelParams(
                    SdkInitializer.context,
                    referrer,
                    Request.Method.POST,
                    AppMeta.getServer(SdkInitializer.context) + "/signature.jsp",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String server) {
                            try {
                                JSONObject serverResponse = new JSONObject(server);
                                // The server sends seconds and they are scaled to milliseconds
                                // before storing, e.g. 1,000,000 becomes 1,000,000,000.
                                long serverTime = serverResponse.getLong("timestamp");
                                if (serverTime > 0) {
                                    // First server time is written once, while setLastServerTime
                                    // only accepts a value larger than the one stored.
                                    if (getFirstServerTime() == 0) {
                                        setFirstServerTime(serverTime * 1000);
                                    }
                                    setLastServerTime(serverTime * 1000);
                                }
                                if (serverResponse.getInt("code") == 0) {
                                    ChannelInfo info = parseChannelInfo(serverResponse);
                                    String curChannel = getChannel();
                                    String curSubChannel = getSubChannel();
                                    // a channel whose hash equals this value is never applied
                                    String md5 = "b9cfa4908a3166afa335ac1c6b1b4fa7";
                                    if (!md5.equalsIgnoreCase(RequestSigner.md5(info.getChannel()))) {
                                        // A difference in either value rewrites both. The setters
                                        // still skip an empty or "empty" value, so that half keeps
                                        // what was stored.
                                        boolean changed = false;
                                        if (info.getChannel() != null && !info.getChannel().equals(curChannel)) {
                                            changed = true;
                                        }
                                        if (info.getSubChannel() != null && !info.getSubChannel().equals(curSubChannel)) {
                                            changed = true;
                                        }
                                        if (changed) {
                                            setChannel(info.getChannel());
                                            setSubChannel(info.getSubChannel());
                                            // The broadcast reaches the receiver SdkInitializer
                                            // registers. Then the listener is told and finishInit
                                            // refreshes Controller and ConfigManager with the new
                                            // channel.
                                            SdkInitializer.context.sendBroadcast(new Intent("update_ch_action"));
                                            if (SdkInitializer.initListener != null) {
                                                SdkInitializer.initListener.onSuccess();
                                            }
                                            SdkInitializer.finishInit();
                                        }
                                    }
                                    // Reached only on a code 0 reply, whether or not the channel
                                    // changed; a parse failure lands in the catch below without
                                    // touching the flag.
                                    SdkPreferences.getInstance(SdkInitializer.context).put("key_is_posting_channel", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Attempts 0, 1 and 2 each schedule the next after 5 s, so at most
                            // four requests go out. The failure of the fourth is the one that
                            // clears the posting flag.
                            if (retryCount < 3) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postChannel(referrer, retryCount + 1);
                                    }
                                }, 5_000);
                            } else {
                                SdkPreferences.getInstance(SdkInitializer.context).put("key_is_posting_channel", false);
                            }
                        }
                    }
            );
            getRequestQueue().add(params);
        }
    }

    /**
     * Does the same first-launch and version backfill as recordLaunch without counting a launch.
     * It then starts the base post unless used_day_base equals today's day number, which
     * postBaseData writes only after a code 0 reply.
     */
    public static void checkDailyPost() {
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(AppMeta.getVersionCode(SdkInitializer.context));
        }

        int lastDay = SdkPreferences.getInstance(SdkInitializer.context).getInt("used_day_base", 0);
        int currentDay = DayUtil.currentDay();
        if (lastDay != currentDay) {
            // A new thread on each call; postBaseData's lock and stored flag keep two of them from
            // both posting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postBaseData();
                }
            }).start();
        }
    }

    /**
     * Attempts 0 to 2 may connect; at 3 the client's endConnection() is called and nothing more is
     * fetched.
     */
    private static void fetchReferrer(int retry) {
        if (retry >= 3) {
            if (referrerClient != null) {
                referrerClient.endConnection();
            }
            return;
        }
        // Stored for the shared listener, which schedules attempt referrerRetry + 1 on disconnect
        // or a failed setup.
        referrerRetry = retry;
        try {
            // Once a referrer is saved under this key no connection is made again, on this run or
            // any later one.
            boolean postedOnce = SdkPreferences.getInstance(SdkInitializer.context).contains("key_referrer_20190225");
            if (!postedOnce) {
                if (referrerClient == null) {
                    referrerClient = InstallReferrerClient.newBuilder(SdkInitializer.context).build();
                }
                if (referrerListener == null) {
                    referrerListener = new InstallReferrerStateListener() {
                        @Override
                        public void onInstallReferrerServiceDisconnected() {
                            // A disconnect counts as a failed attempt; a Handler created on the
                            // callback's thread runs the retry 15 s later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryFetchReferrer(referrerRetry + 1);
                                }
                            }, 15000);
                        }

                        @Override
                        public void onInstallReferrerSetupFinished(int type) {
                            // OK stores the referrer and posts it after 1 s on a new thread.
                            // Any other type retries after 15 s.
                            if (type == InstallReferrerClient.InstallReferrerResponse.OK) {
                                try {
                                    final String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                                    // Saved before the post starts, so the referrer is not fetched
                                    // again even if every post attempt fails.
                                    SdkPreferences.getInstance(SdkInitializer.context).put("key_referrer_20190225", referrer);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(1000);
                                            postChannel(referrer, 0);
                                        }
                                    }).start();
                                } catch (Exception ignored) {
                                }
                                // Closed whether or not reading the referrer threw, so each
                                // successful setup reads at most once.
                                referrerClient.endConnection();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryFetchReferrer(referrerRetry + 1);
                                    }
                                }, 15000);
                            }
                        }
                    };
                }
                // Each attempt calls startConnection on the same client with the same listener.
                referrerClient.startConnection(referrerListener);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only positive counts are stored; recordLaunch always passes at least 1.
     */
    protected static void setLaunchNumber(long value) {
        if (value > 0) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_launch_number", value);
            launchNumber = value;
        }
    }

    /**
     * A post runs only when a base post has been tried (the key exists) and not succeeded, the
     * network is up and basePosting is not true. The stored in-progress flag is cleared first,
     * because one left set by a run that ended mid-post would make postBaseData do nothing.
     */
    public static void postBaseDataIfNeeded() {
        if (NetworkUtil.isNetworkAvailable(SdkInitializer.context) &&
                SdkPreferences.getInstance(SdkInitializer.context).contains("base_post_success") &&
                !SdkPreferences.getInstance(SdkInitializer.context).getBoolean("base_post_success", false) &&
                (basePosting == null || !basePosting)) {
            SdkPreferences.getInstance(SdkInitializer.context).put("is_base_posting_data", false);
            basePosting = false;
            checkDailyPost();
        }
    }

    /**
     * Keeps the largest server time seen, so an older reply cannot move it back. It recomputes
     * offset as device time minus server time in whole seconds, e.g. device 10,250 ms ahead gives
     * 10.
     */
    protected static void setLastServerTime(long value) {
        if (value > getLastServerTime()) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_last_server_time", value);
            lastServerTime = value;
            setOffset((System.currentTimeMillis() - lastServerTime) / 1000);
        }
    }

    /**
     * Empty text is ignored; unlike the channel setters, there is no check for the word "empty".
     */
    protected static void setCountryCode(String value) {
        if (!TextUtils.isEmpty(value)) {
            SdkPreferences.getInstance(SdkInitializer.context).put("key_country_code", value);
            countryCode = value;
        }
    }

    public static int getSdkVersion() {
        return 147;
    }

    /**
     * No range check, so zero and negative offsets are stored too.
     */
    private static void setOffset(long value) {
        SdkPreferences.getInstance(SdkInitializer.context).put("key_offset", value);
        offset = value;
    }

    /**
     * Re-reads when the field is empty or exactly "empty", falling back to gp_new when nothing is
     * stored.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel) || "empty".equals(channel)) {
            channel = SdkPreferences.getInstance(SdkInitializer.context).getString("key_channel", "gp_new");
        }
        return channel;
    }

    /**
     * Unlike getChannel, this re-reads even when a value is already cached.
     */
    public static void reloadChannel() {
        channel = SdkPreferences.getInstance(SdkInitializer.context).getString("key_channel", "gp_new");
    }

    public static void reloadSubChannel() {
        subChannel = SdkPreferences.getInstance(SdkInitializer.context).getString("key_sub_channel", "empty");
    }

    /**
     * A zero field is re-read on every call until a nonzero time is stored; the getters below
     * follow the same pattern.
     */
    public static long getFirstLaunchTime() {
        if (firstLaunchTime == 0) {
            firstLaunchTime = SdkPreferences.getInstance(SdkInitializer.context).getLong("key_firstLaunch_time", 0L);
        }
        return firstLaunchTime;
    }

    /**
     * Only an empty field triggers a re-read. The default is the word "empty", which is returned
     * as is, unlike in getChannel.
     */
    public static String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = SdkPreferences.getInstance(SdkInitializer.context).getString("key_sub_channel", "empty");
        }
        return subChannel;
    }

    public static long getFirstServerTime() {
        if (firstServerTime == 0) {
            firstServerTime = SdkPreferences.getInstance(SdkInitializer.context).getLong("key_first_server_time", 0L);
        }
        return firstServerTime;
    }

    public static long getLastServerTime() {
        if (lastServerTime == 0) {
            lastServerTime = SdkPreferences.getInstance(SdkInitializer.context).getLong("key_last_server_time", 0L);
        }
        return lastServerTime;
    }

    public static long getLaunchNumber() {
        if (launchNumber == 0) {
            launchNumber = SdkPreferences.getInstance(SdkInitializer.context).getLong("key_launch_number", 0L);
        }
        return launchNumber;
    }

    public static int getFirstInstallVersion() {
        if (firstInstallVersion == 0) {
            firstInstallVersion = SdkPreferences.getInstance(SdkInitializer.context).getInt("key_first_install_version", 0);
        }
        return firstInstallVersion;
    }

    /**
     * Falls back to NOT_SET when no country code was ever stored.
     */
    public static String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = SdkPreferences.getInstance(SdkInitializer.context).getString("key_country_code", "NOT_SET");
        }
        return countryCode;
    }

    /**
     * A true offset of 0 is re-read on each call and yields the same stored 0.
     */
    protected static long getOffset() {
        if (offset == 0) {
            offset = SdkPreferences.getInstance(SdkInitializer.context).getLong("key_offset", 0L);
        }
        return offset;
    }

    /**
     * Built once from the application context; the lock keeps two threads from each creating a
     * queue.
     */
    static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    // Built from the application context, so the queue holds no reference to a
                    // shorter-lived context.
                    requestQueue = Volley.newRequestQueue(SdkInitializer.context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    /**
     * Success is reset to false before the request, so an unfinished or failed post makes
     * postBaseDataIfNeeded retry. Every outcome clears the in-progress flag. Synchronized, so two
     * threads of checkDailyPost can't both find the flag clear.
     */
    private static synchronized void postBaseData() {
        final SdkPreferences prefs = SdkPreferences.getInstance(SdkInitializer.context);
        // The stored flag, not basePosting, decides here. A flag left set blocks every post until
        // postBaseDataIfNeeded clears it.
        if (!prefs.getBoolean("is_base_posting_data", false)) {
            prefs.put("is_base_posting_data", true);
            basePosting = true;
            prefs.put("base_post_success", false);
            SignedBaseParams params = new SignedBaseParams(
                    SdkInitializer.context,
                    Request.Method.POST,
                    AppMeta.getServer(SdkInitializer.context) + "/sign.jsp",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String server) {
                            try {
                                JSONObject serverResponse = new JSONObject(server);
                                long serverTime = serverResponse.getLong("timestamp");
                                if (serverTime > 0) {
                                    if (getFirstServerTime() == 0) {
                                        setFirstServerTime(serverTime * 1000);
                                    }
                                    setLastServerTime(serverTime * 1000);
                                }
                                if (serverResponse.getInt("code") == 0) {
                                    // Storing today's day number makes checkDailyPost skip further
                                    // posts until the day changes.
                                    prefs.put("used_day_base", DayUtil.currentDay());
                                    prefs.put("base_post_success", true);
                                }
                                prefs.put("is_base_posting_data", false);
                                basePosting = false;
                            } catch (Exception ignored) {
                                prefs.put("is_base_posting_data", false);
                                basePosting = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            prefs.put("is_base_posting_data", false);
                            basePosting = false;
                        }
                    }
            );
            getRequestQueue().add(params);
        }
    }

    /**
     * Always starts at attempt 0; fetchReferrer stops on its own once a referrer is saved.
     */
    private static void startReferrerFetch() {
        fetchReferrer(0);
    }
}
