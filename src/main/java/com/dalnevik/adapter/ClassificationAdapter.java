package com.dalnevik.adapter;

import android.content.Context;

import com.sdk.core.model.AdListener;
import com.sdk.core.model.InterstitialActivity;
import com.sdk.core.model.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ad-unit items of one interstitial place and shows the interstitial of the first one.
 */
public class ClassificationAdapter {
    private Context context;
    private List<ThemeItem> items = new ArrayList<>();
    private AdListener listener;

    public ClassificationAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ThemeItem> items) {
        this.items = items;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows nothing while it holds no items; the listener hears onAdClosed when the interstitial
     * closes.
     */
    public void show() {
        if (items.isEmpty()) {
            return;
        }
        InterstitialActivity.show(context, items.get(0), listener);
    }
}
