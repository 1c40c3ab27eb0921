package com.common.sdk.base.stats;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.sdk.base.params.ConfigParams;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.RequestSigner;

import org.json.JSONObject;

/**
 * Fetches the config from the config endpoint. The answer {"code":0,"msg":encoded config JSON}
 * becomes SdkConfig's data and the init listener gets onResult(true); an error, a non-zero code or
 * an unreadable answer gives onResult(false).
 */
public class ConfigManager {

    private static ConfigManager instance;
    private volatile boolean loaded = false;

    /**
     * The first call creates the manager, which fetches the config once.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            instance.refresh(false);
        }
        return instance;
    }

    /**
     * Without force nothing is fetched once an answer has been taken in this process; force (a
     * changed channel) always fetches.
     */
    public void refresh(boolean force) {
        if (loaded && !force) {
            return;
        }
        ConfigParams params = new ConfigParams(
                SdkInitializer.context,
                Request.Method.POST,
                AppMeta.getServer(SdkInitializer.context) + "/config.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server) {
                        boolean success = false;
                        try {
                            JSONObject serverResponse = new JSONObject(server);
                            if (serverResponse.getInt("code") == 0) {
                                SdkConfig.getInstance().setConfigData(RequestSigner.decode(serverResponse.getString("msg")));
                                loaded = true;
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyResult(success);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyResult(false);
                    }
                }
        );
        ChannelStats.getRequestQueue().add(params);
    }

    private static void notifyResult(boolean success) {
        if (SdkInitializer.initListener != null) {
            SdkInitializer.initListener.onResult(success);
        }
    }
}
