/*
 * Shows a full-window transparent popup over the activity, anchored at the bottom of the decor
 * view, with content inflated from a layout. A tap anywhere on that content closes it. It is not
 * focusable and uses the same animation style as the guide popup.
 */
package com.dalnevik.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class OverlayPopupWindow extends PopupWindow {
    Activity hostActivity;
    
    View overlayView;

    public OverlayPopupWindow(Activity activity) {
        super(activity);
        hostActivity = activity;
        
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setAnimationStyle(R.style.e);
        // Transparent, so only the layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        overlayView = LayoutInflater.from(hostActivity).inflate(
            R.layout.d5, null);
        setContentView(overlayView);
        
        // The click listener sits on the inflated root, so taps on any child that does not handle
        // clicks itself also dismiss the popup.
        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show() {
        showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
