package com.dalnevik.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Full-screen overlay inflated from layout d5. A tap anywhere on it dismisses it.
 */
public class OverlayPopupWindow extends PopupWindow {
    Activity hostActivity;
    
    View overlayView;

    public OverlayPopupWindow(Activity activity) {
        super(activity);
        hostActivity = activity;
        
        setWidth(-1);
        setHeight(-1);
        setFocusable(false);
        setAnimationStyle(R.style.e);
        // Colour 0 is fully transparent, so only the layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    private void initView() {
        overlayView = LayoutInflater.from(hostActivity).inflate(
            R.layout.d5, null);
        setContentView(overlayView);
        
        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show() {
        // Gravity 80 is Gravity.BOTTOM.
        showAtLocation(hostActivity.getWindow().getDecorView(), 80, 0, 0);
    }
}
