// Stand-in for this project of the ad SDK's interstitial: a plain full-screen screen naming the
// ad unit, with a close button; closing it (the button or back) reports onAdClosed to the listener
// it was shown with. It shows no ad and pretends no purchase.
package com.sdk.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class InterstitialActivity extends Activity {
    private static final String EXTRA_UNIT = "unit_id";
    private static final String EXTRA_LISTENER = "listener_key";
    private static final Map<Integer, AdListener> listeners = new HashMap<>();
    private static int nextKey;

    public static void show(Context context, ThemeItem item, AdListener listener) {
        int key;
        synchronized (listeners) {
            key = ++nextKey;
            listeners.put(key, listener);
        }
        Intent intent = new Intent(context, InterstitialActivity.class)
                .putExtra(EXTRA_UNIT, item.getUnitId())
                .putExtra(EXTRA_LISTENER, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setText("Ad " + getIntent().getStringExtra(EXTRA_UNIT));
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        AdListener listener;
        synchronized (listeners) {
            listener = listeners.remove(getIntent().getIntExtra(EXTRA_LISTENER, 0));
        }
        if (listener != null) {
            listener.onAdClosed();
        }
        finish();
    }
}
