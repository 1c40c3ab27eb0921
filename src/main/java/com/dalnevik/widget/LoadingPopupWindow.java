/*
 * Shows a full-window loading popup with a looping Lottie animation and a message line. It counts
 * show and dismiss calls so that nested requests share one popup. show records a request, but it
 * displays the popup only once setShowWhenReady(true) has been called. dismiss closes the popup
 * and stops the animation when the count returns to zero.
 */
package com.dalnevik.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class LoadingPopupWindow extends PopupWindow {
    Activity hostActivity;
    
    TextView messageText;
    
    LottieAnimationView loadingAnimation;
    
    /**
     * Gate for displaying the popup; while it is false, show calls only add to pendingCount.
     */
    private boolean showWhenReady = false;
    
    // Number of outstanding show requests; the popup closes when it drops to zero
    private int pendingCount = 0;

    public LoadingPopupWindow(Activity activity) {
        super(activity);
        hostActivity = activity;
        
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // Integer.MIN_VALUE is 0x80000000, which is black at alpha 128 of 255, about half opaque.
        setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(hostActivity).inflate(
            R.layout.d6, null);
        setContentView(contentView);
        
        loadingAnimation = contentView.findViewById(R.id.ho);
        loadingAnimation.setAnimation("animation_w_h_100.json");
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        messageText = contentView.findViewById(R.id.pl);
    }

    private void showNow() {
        showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
    }

    public void show() {
        // Requests made while the host activity is finishing are not counted.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            pendingCount++;
            
            if (showWhenReady && !isShowing()) {
                showNow();
            }
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setShowWhenReady(boolean showWhenReady) {
        this.showWhenReady = showWhenReady;
        
        // Turning the gate on shows the popup for requests made earlier. Turning it off does not
        // hide a popup that is already showing.
        if (showWhenReady && pendingCount > 0 && !isShowing()) {
            showNow();
        }
    }

    public void dismiss() {
        // Two shows followed by one dismiss leave the count at 1 and the popup up; the second
        // dismiss closes it. Extra dismisses keep the count at zero instead of letting it go
        // negative.
        if (pendingCount > 0) {
            pendingCount--;
        }
        
        if (pendingCount == 0 && isShowing()) {
            if (loadingAnimation.isAnimating()) {
                loadingAnimation.cancelAnimation();
            }
            super.dismiss();
        }
    }
}
