package com.dalnevik.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * An invisible full-height popup over the activity that resizes with the soft keyboard. From its
 * visible area it works out how much of the screen the keyboard covers and reports that as the
 * bottom margin that keeps a view above the keyboard (0 when the keyboard is hidden).
 */
public class EffectDialog extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private View contentView;
    private OnBottomMarginListener listener;
    private int bottomMargin;

    public EffectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = new View(activity);
        setContentView(contentView);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Shown once the activity's window is attached, which is not yet the case in onCreate.
        final View parent = activity.getWindow().getDecorView();
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing() && parent.getWindowToken() != null) {
                    showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    public void setListener(OnBottomMarginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int margin = Math.max(0, screen.y - visible.bottom);
        if (margin != bottomMargin) {
            bottomMargin = margin;
            if (listener != null) {
                listener.onBottomMarginChanged(margin);
            }
        }
    }

    public interface OnBottomMarginListener {
        void onBottomMarginChanged(int bottom);
    }
}
