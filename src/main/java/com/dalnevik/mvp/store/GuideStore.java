/*
 * Stores onboarding state in shared preferences through PrefsHelper: two flags record whether the
 * cut and sticker guides have been shown, and a string holds a cut file path. Each accessor
 * fetches the PrefsHelper instance again from the stored context, so the class caches no values of
 * its own.
 */
package com.dalnevik.mvp.store;

import android.content.Context;

import com.dalnevik.util.PrefsHelper;

public class GuideStore {
    private String cutGuideKey = "GuideCut";
    private String stickerGuideKey = "GuideSticker";
    private String cutFileKey="GuideCutFile";

    Context context;

    public GuideStore(Context context) {
        this.context = context;
    }

    public void setCutFile(String file){
        PrefsHelper.getInstance(context).putString(cutFileKey,file);
    }

    public void setCutGuideShown(boolean isShown) {
        PrefsHelper.getInstance(context).putBoolean(cutGuideKey, isShown);
    }

    /**
     * Defaults to false, so on a fresh install the guide counts as not yet shown.
     */
    public boolean isCutGuideShown() {
        return PrefsHelper.getInstance(context).getBoolean(cutGuideKey, false);
    }

    public void setStickerGuideShown(boolean isShown) {
        PrefsHelper.getInstance(context).putBoolean(stickerGuideKey, isShown);
    }

    public boolean isStickerGuideShown() {
        return PrefsHelper.getInstance(context).getBoolean(stickerGuideKey, false);
    }

    /**
     * Returns null, not an empty string, until setCutFile has stored a value.
     */
    public String getCutFile() {
        return PrefsHelper.getInstance(context).getString(cutFileKey,null);
    }
}
