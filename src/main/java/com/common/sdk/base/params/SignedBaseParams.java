/*
 * Builds a signed request that reports the install's identity, channel and device details to the
 * server. getParams collects the fields into JSON and sends them unencoded under data. It adds
 * sig, a RequestSigner signature computed over a fixed salt followed by that same JSON text. Along
 * the way it stores a first-seen source in SdkPreferences so later requests keep reporting it,
 * reads a stored referrer, and asks Google Play services for the advertising ID.
 */
package com.common.sdk.base.params;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.stats.ChannelStats;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.common.sdk.base.util.AppMeta;
import com.common.sdk.base.util.DayUtil;
import com.common.sdk.base.util.RequestSigner;
import com.common.sdk.base.util.SdkPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedBaseParams extends StringRequest {
    private Context context;

    public SignedBaseParams(Context context, int method, String url, Response.Listener<String> newListener, Response.ErrorListener errorListener) {
        super(method, url, newListener, errorListener);
        this.context = context;
    }

    /**
     * new_user is 1 only on the calendar day of the first recorded launch, as judged by
     * DayUtil.isToday. A zero time means no launch has been recorded yet and gives 0.
     */
    private void putNewUser(JSONObject mainObject) throws JSONException {
        long first = ChannelStats.getFirstLaunchTime();
        mainObject.put("new_user", (first != 0 && DayUtil.isToday(first)) ? 1 : 0);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        JSONObject mainObject = new JSONObject();

        try {
            mainObject.put("aid", AppMeta.getAid(context));
            String ch = ChannelStats.getChannel();
            mainObject.put("ch", ch);
            mainObject.put("sub_ch", ChannelStats.getSubChannel());
            // from is fixed on the first call: the current channel, or "empty" when there is no
            // channel, is stored and reused afterwards even if the channel later changes.
            String from = SdkPreferences.getInstance(context).getString("key_from", "");
            if (TextUtils.isEmpty(from)) {
                from = TextUtils.isEmpty(ch) ? "empty" : ch;
                SdkPreferences.getInstance(context).put("key_from", from);
            }
            mainObject.put("from", from);
            String referrer = SdkPreferences.getInstance(context).getString("key_referrer_20190225", "");
            // The referrer key is sent only when a non-empty value was saved earlier.
            if(!"".equals(referrer)){
                mainObject.put("referrer", referrer);
            }

            try {
                // With limited ad tracking, the ID is sent blank and ad_tracking is false. Any
                // failure while fetching the ID reports the same values.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                boolean lat = adInfo.isLimitAdTrackingEnabled();
                mainObject.put("gaid", lat ? "" : adInfo.getId());
                mainObject.put("ad_tracking", !lat);
            } catch (Exception e) {
                mainObject.put("gaid", "");
                mainObject.put("ad_tracking", false);
            }

            mainObject.put("type", "aid_sig_base");
            mainObject.put("cid", ChannelStats.getSdkVersion());
            mainObject.put("ver", AppMeta.getVersion(context));
            mainObject.put("model", AppMeta.getModel());
            mainObject.put("cpu", AppMeta.getCpu());
            mainObject.put("osver", AppMeta.getOsVersion());
            mainObject.put("return_ch", 1);
            // This must run before the data entry is put, because both data and sig are built from
            // the JSON as it stands at that point.
            putNewUser(mainObject);
            // data and sig each serialize the same unmodified object. Adding any field between
            // these two steps would make the signature disagree with the data that is sent.
            params.put("data", mainObject.toString());

            // signature over a fixed salt followed by the data
            params.put("sig", RequestSigner.sign("SIGN_SALT_PLACEHOLDER" + mainObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
