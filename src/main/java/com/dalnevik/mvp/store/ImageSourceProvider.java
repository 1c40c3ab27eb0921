package com.dalnevik.mvp.store;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells BitmapLoader where a loaded picture comes from, as a source tag: the way the editor was
 * opened ("themes", "sticker") or "album".
 */
public class ImageSourceProvider {
    Activity activity;

    public ImageSourceProvider(Activity activity) {
        this.activity = activity;
    }

    public String getSource() {
        Intent intent = activity.getIntent();
        if (intent.getSerializableExtra("URL_LIST") != null) {
            return "themes";
        }
        return intent.getStringExtra("sticker") != null ? "sticker" : "album";
    }
}
