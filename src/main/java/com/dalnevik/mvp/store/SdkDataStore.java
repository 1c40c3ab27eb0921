/*
 * Holds process-wide configuration JSON delivered by the SDK. The raw string is saved under the
 * "common_sdk_data" preference and mirrored in a DataCache that the getters query by section key.
 * initSdk starts the SDK, and when its result reports success it saves the config data, which
 * updates both the preference and the cache. At construction the cache is seeded from the saved
 * preference, so config from an earlier run can be read before the SDK answers. Each getter reads
 * one JSON section and returns a fixed default if the lookup throws.
 */
package com.dalnevik.mvp.store;

import android.content.Context;

import com.common.sdk.base.stats.SdkConfig;
import com.common.sdk.base.stats.SdkInitializer;
import com.dalnevik.app.MyApplication;
import com.dalnevik.base.presenter.BasePresenter;
import com.dalnevik.util.DataCache;
import com.dalnevik.util.Logger;
import com.dalnevik.util.PrefsHelper;
import com.dalnevik.util.StringCodec;

import org.json.JSONObject;

public class SdkDataStore extends BasePresenter {
    private static SdkDataStore instance;
    private SdkDataStore(){}
    /**
     * Double-checked lazy creation. Field initializers run inside the private constructor, so
     * MyApplication.getInstance() is read on the first call.
     */
    public static SdkDataStore getInstance(){
        if (instance==null){
            synchronized (SdkDataStore.class){
                if (instance==null){
                    instance=new SdkDataStore();
                }
            }
        }
        return instance;
    }
    String sdkTag = "sad";
    StringCodec stringCodec=new StringCodec();
    Context appContext=MyApplication.getInstance();
    PrefsHelper prefs=PrefsHelper.getInstance(appContext);
    /**
     * Seeded from the stored string, with an empty string as the default when nothing has been
     * saved yet.
     */
    DataCache sdkCache=new DataCache(prefs.getString("common_sdk_data",""));

    public void saveSdkData(String data){
        // The preference is written before the cache, so the next process start rebuilds the same
        // data from the preference.
        prefs.putString("common_sdk_data",data);
        sdkCache.setData(data);
        Logger.log("saveSdkData:"+data);
    }

    public JSONObject loadSdkData(String key){
        return sdkCache.getJSONObject(key);
    }

    public void initSdk(){
        SdkInitializer.init2(MyApplication.getInstance(), new SdkInitializer.InitListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onResult(boolean success) {
                if (success){
                    saveSdkData(SdkConfig.getInstance().getConfigData());
                }
            }
        });
    }
    /**
     * Any exception thrown during the lookup results in false.
     */
    public boolean isGuideOff(){
        try {
            return sdkCache.getJSONObject("guideOff").optBoolean("guideOff");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean isUploadEnabled() {
        try {
            return sdkCache.getJSONObject("upload").optBoolean("upload");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }


    // A missing or zero value falls back to the default.
    public int getGalleryXDay(){
    try {
        return loadSdkData("acostt") .optInt("GalleryXDay")!=0?loadSdkData("acostt") .optInt("GalleryXDay",3):3;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return 3;
}

    public long getNewPicInterval(){
        try {
            // Same rule as GalleryXDay, in milliseconds: an absent key, a 0 or an exception gives
            // 7,200,000 (2*60*60*1000, two hours).
            return loadSdkData("acostt") .optLong("NewPicX",2*60*60*1000)!=0?loadSdkData("acostt") .optLong("NewPicX",2*60*60*1000):2*60*60*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2*60*60*1000;
    }
    public int getStartAnimDuration(){
        try {
            // Unlike the two getters above, this returns a stored 0 as is. Only an absent key or
            // an exception gives 5000.
            return loadSdkData("acostt") .optInt("startAnim",5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 5000;
    }

    public int getEndAnimDuration(){
        try {
            return loadSdkData("acostt") .optInt("endAnim",3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3000;
    }


}
