/*
 * Builds a JSON array from every stored event in EventDatabase and posts it through the shared
 * ChannelStats request queue. Each refresh first lets ChannelStats retry its base-data post, then
 * checks the in-flight flag, the network and a one-minute throttle. The uploading flag is set
 * before the request is queued and cleared in both callbacks. lastId ties the answer to the exact
 * rows that were sent. lastUploadTime moves only on a code 0 answer, so a failed upload never
 * starts the throttle.
 */
package com.common.sdk.base.stats;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.sdk.base.model.EventRecord;
import com.common.sdk.base.params.EventLogParams;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the stored events as one JSON array to the event-log endpoint; a code 0 answer deletes
 * the uploaded rows, anything else keeps them for the next refresh. One upload runs at a time.
 */
public class Controller {

    /**
     * Milliseconds; with lastUploadTime at 0, the first refresh without force passes the throttle.
     */
    private static final long UPLOAD_INTERVAL = 60_000;
    private static Controller instance;
    private volatile boolean uploading = false;
    private volatile long lastUploadTime = 0L;

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public void start() {
        refresh(false);
    }

    /**
     * Also retries a failed base-data post. Without force, an upload within a minute of the last
     * successful one is skipped.
     */
    public synchronized void refresh(boolean force) {
        ChannelStats.postBaseDataIfNeeded();
        // The lock covers only this check and the setting of uploading below; the callbacks clear
        // the flag later outside the lock, which is why the field is volatile.
        if (uploading || !NetworkUtil.isNetworkAvailable(SdkInitializer.context)
                || (!force && System.currentTimeMillis() - lastUploadTime < UPLOAD_INTERVAL)) {
            return;
        }
        List<EventRecord> events = EventDatabase.getInstance(SdkInitializer.context).getEvents();
        if (events.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (EventRecord event : events) {
                JSONObject item = new JSONObject();
                item.put("name", event.getName());
                item.put("start_time", event.getStartTime());
                item.put("end_time", event.getEndTime());
                item.put("params", event.getParams());
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Rows come back in id order, so the last row has the highest id; deleting up to it
        // removes exactly this batch, even if new events are stored during the upload.
        final long lastId = events.get(events.size() - 1).getId();
        uploading = true;
        EventLogParams params = new EventLogParams(
                SdkInitializer.context,
                array.toString(),
                Request.Method.POST,
                AppMeta.getServer(SdkInitializer.context) + "/log.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server) {
                        try {
                            // A non-zero code or an unreadable answer leaves lastUploadTime alone,
                            // so the throttle does not delay the next try.
                            if (new JSONObject(server).getInt("code") == 0) {
                                EventDatabase.getInstance(SdkInitializer.context).deleteUpTo(lastId);
                                lastUploadTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared after every answer, readable or not; otherwise one bad answer
                        // would block every later upload.
                        uploading = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uploading = false;
                    }
                }
        );
        ChannelStats.getRequestQueue().add(params);
    }
}
