/*
 * Sends one event record to the server as a Volley string request. The caller supplies the event
 * payload as a string, and getParams places it under map alongside app, device and channel fields,
 * tagged with action event_log. The JSON is encoded through RequestSigner into data and paired
 * with the plain SDK version under new. The private timezone helper uses the same lookup order as
 * ConfigParams.getTimezoneName.
 */
package com.common.sdk.base.params;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.stats.ChannelStats;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.RequestSigner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class EventLogParams extends StringRequest {
    private Context context;
    /**
     * Event payload, stored as given and sent unchanged under the map key. A null value leaves the
     * key out, since Android's org.json removes a mapping when it is put with null.
     */
    private String mapData;

    public EventLogParams(Context context, String mapData, int method, String url, Response.Listener<String> newListener, Response.ErrorListener errorListener) {
        super(method, url, newListener, errorListener);
        this.context = context;
        this.mapData = mapData;
    }

    private static String getTimezoneName() {
        TimeZone tz = TimeZone.getDefault();
        try {
            return tz.getDisplayName(false, TimeZone.SHORT);
        } catch (Exception ignored) {
        }
        try {
            return tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        JSONObject mainObject = new JSONObject();

        try {
            mainObject.put("action", "event_log");
            mainObject.put("map", mapData);
            mainObject.put("cid", ChannelStats.getSdkVersion());
            mainObject.put("aid", AppMeta.getAid(context));
            mainObject.put("ver", AppMeta.getVersion(context));
            mainObject.put("timezone", getTimezoneName());
            // Key names differ from ConfigParams: the OS version goes under os_ver, and model_code
            // carries AppMeta.getModel rather than the normalized getModelCode label.
            mainObject.put("pkg_name", AppMeta.getPackageName(context));
            mainObject.put("os_ver", AppMeta.getOsVersion());
            mainObject.put("model_code", AppMeta.getModel());
            mainObject.put("ch", ChannelStats.getChannel());
            mainObject.put("sub_ch", ChannelStats.getSubChannel());

            params.put("data", RequestSigner.encode(mainObject.toString()));
            params.put("new", "" + ChannelStats.getSdkVersion());
        } catch (Exception e) {
            // Failures are only printed. The request then goes out with whatever entries were
            // added before the exception, which is none unless both the encoding and the data
            // entry succeeded.
            e.printStackTrace();
        }
        return params;
    }
}
