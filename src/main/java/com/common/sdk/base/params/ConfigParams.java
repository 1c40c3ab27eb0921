/*
 * Builds the form body of a Volley string request that asks the server for configuration.
 * getParams gathers app, channel and device fields into one JSON object and tags it with action
 * get_config. It encodes the JSON through RequestSigner into the data field and sends the SDK
 * version again, unencoded, under new. Two static helpers supply a normalized device label and the
 * short timezone name, and the timezone helper is public so other code can call it. The stored
 * context is read each time getParams runs, so it must stay usable until the request is sent.
 */
package com.common.sdk.base.params;

import android.content.Context;
import android.os.Build;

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

public class ConfigParams extends StringRequest {
    private Context context;

    public ConfigParams(Context context, int method, String url, Response.Listener<String> newListener, Response.ErrorListener errorListener) {
        super(method, url, newListener, errorListener);
        this.context = context;
    }

    /**
     * Strips a repeated maker prefix from the model and returns the uppercase maker followed by
     * the rest of the model. For maker "Foo" and model "foo-X1", the "foo-" prefix is cut, giving
     * "FOO X1". For model "FooX1", only "Foo" is cut, which also gives "FOO X1".
     */
    public static String getModelCode() {
        String model = Build.MODEL;
        String maker = Build.MANUFACTURER;
        // An empty manufacturer falls back to the brand, and an empty brand falls back to UNKNOWN.
        if (maker != null && maker.isEmpty()) {
            maker = Build.BRAND;
            if (maker != null && maker.isEmpty()) {
                maker = "UNKNOWN";
            }
        }

        String makerLower = maker.toLowerCase();
        String modelLower = model.toLowerCase();
        // The prefix match ignores case. Prefixes followed by a space, underscore or hyphen are
        // tried first, so that separator is removed along with the maker.
        if (modelLower.startsWith(makerLower + " ") || modelLower.startsWith(makerLower + "_") || modelLower.startsWith(makerLower + "-")) {
            model = model.substring(maker.length() + 1);
        } else if (modelLower.startsWith(makerLower)) {
            model = model.substring(maker.length());
        }
        maker = maker.toUpperCase();
        return maker + " " + model;
    }

    /**
     * The first lookup always asks for the standard-time short name. The daylight-aware lookup
     * runs only if that first call throws, and an empty string is the last fallback.
     */
    public static String getTimezoneName() {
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
            mainObject.put("aid", AppMeta.getAid(context.getApplicationContext()));
            mainObject.put("ch", ChannelStats.getChannel());
            mainObject.put("sub_ch", ChannelStats.getSubChannel());
            mainObject.put("cid", ChannelStats.getSdkVersion());
            mainObject.put("ver", AppMeta.getVersion(context));
            mainObject.put("model", AppMeta.getModel());
            mainObject.put("osver", AppMeta.getOsVersion());

            mainObject.put("action", "get_config");
            mainObject.put("pkg_name", context.getPackageName());
            mainObject.put("model_code", getModelCode());
            mainObject.put("first_time", ChannelStats.getFirstServerTime());
            mainObject.put("first_launch", ChannelStats.getFirstLaunchTime());
            mainObject.put("timezone", getTimezoneName());
            params.put("data", RequestSigner.encode(mainObject.toString()));
            params.put("new", "" + ChannelStats.getSdkVersion());
        } catch (Exception ignored) {
        }
        return params;
    }
}
