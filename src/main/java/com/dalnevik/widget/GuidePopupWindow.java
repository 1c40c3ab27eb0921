/*
 * Shows a full-window guide popup with an image loaded through Glide and three tappable views that
 * each close it. The constructor sizes the popup, sets its animation and dimmed background, and
 * inflates the layout. A caller may set a ResultListener and then calls showGuide, which displays
 * the popup and starts loading the image. Every close path reports the same result, onResult(0, 0,
 * null), before dismissing, so the listener cannot tell which view was tapped.
 */
package com.dalnevik.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnevik.base.listener.ResultListener;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class GuidePopupWindow extends PopupWindow {
    Activity hostActivity;
    
    TextView gotItText;
    
    TextView titleText;
    
    ImageView guideImage;
    
    ImageView closeImage;
    
    ResultListener actionListener;
    
    int selectedIndex = 0;

    public GuidePopupWindow(Activity activity) {
        super(activity);
        hostActivity = activity;
        
        // The popup covers the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so the popup does not take key focus from the activity window.
        setFocusable(false);
        setAnimationStyle(R.style.e);
        // Black at alpha 154 of 255, about 60% opaque.
        setBackgroundDrawable(new ColorDrawable(0x9A000000));
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(hostActivity).inflate(
            R.layout.d4, null);
        setContentView(contentView);
        
        gotItText = contentView.findViewById(R.id.pf);
        titleText = contentView.findViewById(R.id.pl);
        guideImage = contentView.findViewById(R.id.h4);
        closeImage = contentView.findViewById(R.id.gv);
        
        // The listener is optional; with none set, the tap only dismisses.
        gotItText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onResult(0, 0, null);
                }
                dismiss();
            }
        });
        
        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onResult(0, 0, null);
                }
                dismiss();
            }
        });
        
        // A third view in the layout, looked up here only to attach the same close behaviour.
        contentView.findViewById(R.id.ax).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onResult(0, 0, null);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the reporting.
     */
    public void setActionListener(ResultListener listener) {
        actionListener = listener;
    }

    /**
     * Glide loads the URL into guideImage; a null URL falls back to a GIF packaged in the app's
     * assets.
     */
    public void loadGuideImage(String url) {
        if (url == null) {
            url = "file:///android_asset/guide_cut.gif";
        }
        Glide.with(hostActivity).load(url).into(guideImage);
    }

    public void showGuide(String url) {
        // Anchored at the bottom of the decor view. The image starts loading after the popup is
        // shown.
        showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        loadGuideImage(url);
    }
}
