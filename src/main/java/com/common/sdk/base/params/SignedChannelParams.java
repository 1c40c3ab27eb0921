/*
 * Reports channel attribution for the install in an encoded Volley request. The constructor stores
 * the referrer passed in and looks up the installer package that installed the app. getParams
 * combines these with channel, advertising ID and device fields, tags the JSON as aid_sig_ch, and
 * encodes it with RequestSigner into data. It also sends the plain SDK version under new.
 */
package com.common.sdk.base.params;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.stats.ChannelStats;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignedChannelParams extends StringRequest {
    private Context context;
    private String referrer;
    private String installSource;

    public SignedChannelParams(Context context, String referrer, int method, String url, Response.Listener<String> newListener, Response.ErrorListener errorListener) {
        super(method, url, newListener, errorListener);
        this.context = context;
        this.referrer = referrer;
        // The empty default is kept if the installer lookup throws. The lookup can also return
        // null, and in that case org.json leaves install_source out of the payload; a null
        // referrer is dropped the same way.
        installSource = "";
        try {
            installSource = this.context.getPackageManager().getInstallerPackageName(this.context.getPackageName());
        } catch (Exception e) {
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        JSONObject mainObject = new JSONObject();

        try {
            mainObject.put("aid", AppMeta.getAid(context.getApplicationContext()));
            mainObject.put("ch", ChannelStats.getChannel());
            mainObject.put("sub_ch", ChannelStats.getSubChannel());
            mainObject.put("referrer", referrer);
            mainObject.put("install_source", installSource);

            try {
                // Follows the same rule as SignedBaseParams: limited tracking, or any failure
                // fetching the ID, sends an empty gaid with ad_tracking false.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                boolean lat = adInfo.isLimitAdTrackingEnabled();
                mainObject.put("gaid", lat ? "" : adInfo.getId());
                mainObject.put("ad_tracking", !lat);
            } catch (Exception e) {
                mainObject.put("gaid", "");
                mainObject.put("ad_tracking", false);
            }

            mainObject.put("type", "aid_sig_ch");
            mainObject.put("cid", ChannelStats.getSdkVersion());
            mainObject.put("ver", AppMeta.getVersion(context));
            mainObject.put("model", AppMeta.getModel());
            mainObject.put("osver", AppMeta.getOsVersion());
            // nolog is "1" while no first launch time has been recorded, otherwise "0". Unlike
            // SignedBaseParams, new_user is always 1 here, whatever the launch history.
            mainObject.put("nolog", ChannelStats.getFirstLaunchTime() == 0 ? "1" : "0");
            mainObject.put("return_ch", 1);
            mainObject.put("new_user", 1);
            params.put("data", RequestSigner.encode(mainObject.toString()));
            params.put("new", "" + ChannelStats.getSdkVersion());
        } catch (Exception ignored) {
        }
        return params;
    }
}
