/*
 * Overlay for the upper part of a sticker tutorial, driven through setStep and a step listener. It
 * shows one of four panels plus a caption and a touch shield for steps 1 to 4, and hides all of
 * them for step 5. Touching the third panel reports step 4, and tapping the caption reports step
 * 5, through OnStepListener; the caller is then expected to call setStep. setTouchPoint stores a
 * point that onLayout uses to position the hand image.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.util.DensityUtil;
import com.dalnevik.util.Logger;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class StickerBeginnerGuideTopView extends ConstraintLayout
{
    ConstraintLayout stepOneLayout;
    ConstraintLayout stepTwoLayout;
    ConstraintLayout stepThreeLayout;
    ConstraintLayout stepFourLayout;

    TextView captionText;

    ImageView handImage;
    ImageView tapHint;
    ImageView pinchHint;
    ImageView swipeHint;
    View     touchShield;

    /**
     * Stored touch point in pixels, truncated from the float coordinates.
     */
    int pointX, pointY;

    /**
     * May be null; both callbacks below check for it before reporting a step.
     */
    OnStepListener listener;
    Handler        handler = new Handler();

    public StickerBeginnerGuideTopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.dq, this);
        stepOneLayout = findViewById(R.id.bu);
        stepThreeLayout = findViewById(R.id.bw);
        stepTwoLayout = findViewById(R.id.bx);
        stepFourLayout = findViewById(R.id.bv);
        handImage = findViewById(R.id.h5);
        tapHint = findViewById(R.id.fx);
        pinchHint = findViewById(R.id.h_);
        swipeHint = findViewById(R.id.h2);
        captionText = findViewById(R.id.pm);
        touchShield = findViewById(R.id.q8);

        // The hand's slide-up begins as soon as the view is built, whatever step is shown later.
        Animation slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.a1);
        handImage.startAnimation(slideUpAnim);

        // The first two panels consume every touch, so their content blocks what lies beneath.
        stepOneLayout.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        stepTwoLayout.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        stepThreeLayout.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every event delivered here reports step 4. Returning false leaves the event
                // unconsumed, so other handlers can still act on it.
                if (listener != null)
                {
                    listener.onStep(4);
                }
                return false;
            }
        });

        captionText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A caption tap reports step 5, which hides the whole overlay once the caller
                // applies it.
                if (listener != null)
                {
                    listener.onStep(5);
                }
            }
        });

        touchShield.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    public void setTouchPoint(final PointF point)
    {
        // Logged before the fields are updated, so the last value printed is the previous pointY.
        Logger.log("PointF" + point.x + "   " + point.y + "  " + pointY);
        this.pointX = (int) point.x;
        this.pointY = (int) point.y;
        // Only requests a redraw; the new point is applied to the hand image in onLayout on the
        // next layout pass.
        invalidate();
    }

    public void setOnStepListener(StickerBeginnerGuideTopView.OnStepListener listener)
    {
        this.listener = listener;
    }

    /**
     * Each case sets the visibility of the caption, the shield and all four panels; values outside
     * 1 to 5 change nothing.
     */
    public void setStep(int step)
    {
        switch (step)
        {
            case 1:
                captionText.setVisibility(VISIBLE);
                touchShield.setVisibility(VISIBLE);
                stepOneLayout.setVisibility(VISIBLE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);
                break;
            case 2:
                captionText.setVisibility(VISIBLE);
                touchShield.setVisibility(VISIBLE);
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(VISIBLE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);
                break;
            case 3:
                captionText.setVisibility(VISIBLE);
                touchShield.setVisibility(VISIBLE);
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(VISIBLE);
                stepFourLayout.setVisibility(GONE);

                Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.r);
                Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.q);

                final AnimationSet pinchAnimation = new AnimationSet(true);
                pinchAnimation.addAnimation(scale);
                pinchAnimation.addAnimation(rotate);
                pinchAnimation.setInterpolator(new AnticipateOvershootInterpolator());

                // The swipe hint slides up now, and the pinch hint's scale-plus-rotate set is
                // attached 300 ms later through the handler.
                Animation slideUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.o);

                swipeHint.setAnimation(slideUpAnim);

                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pinchHint.setAnimation(pinchAnimation);
                    }
                }, 300);

                slideUpAnim.start();

                break;
            case 4:
                captionText.setVisibility(VISIBLE);
                touchShield.setVisibility(VISIBLE);
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(VISIBLE);
                break;
            case 5:
                // Step 5 is the only case that hides the caption and the touch shield, so touches
                // reach the views underneath again.
                captionText.setVisibility(GONE);
                touchShield.setVisibility(GONE);
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        LayoutParams handParams = (LayoutParams) handImage.getLayoutParams();
        // 300 is raw pixels, not dp, so the hand's on-screen size varies with screen density.
        handParams.width = 300;
        handParams.height = 300;
        // Left margin is the point's x, and bottom margin is this view's bottom minus the point's
        // y minus 56 dp. Example: bottom 1920, pointY 1000, density 3 gives 1920 - 1000 - 168 =
        // 752.
        handParams.setMargins(pointX, 0, 0, bottom - pointY - DensityUtil.dp2px(getContext(), 56f));
        handImage.setLayoutParams(handParams);
    }


    public interface OnStepListener
    {
        void onStep(int step);
    }


}
