package com.dalnevik.mvp.store;

import android.content.Context;

import org.json.JSONObject;

/**
 * Whether saved pictures get the watermark: the SDK config's "watermark" section decides, and
 * without one they do.
 */
public class WatermarkChecker {
    Context context;

    public WatermarkChecker(Context context) {
        this.context = context;
    }

    public boolean needsWatermark() {
        JSONObject section = SdkDataStore.getInstance().loadSdkData("watermark");
        return section == null || section.optBoolean("watermark", true);
    }
}
