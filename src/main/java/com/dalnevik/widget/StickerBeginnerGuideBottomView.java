/*
 * Overlay for the lower part of a sticker tutorial. It inflates a layout holding four step panels
 * and shows exactly one of them per setStep call, or none for step 5. Each shown panel can start
 * slide, scale and rotate hint animations. Shield views and the third and fourth panels swallow
 * all touches, so the content beneath cannot be used while they are showing. The hand image is
 * placed once in init, relative to the screen width.
 */
package com.dalnevik.widget;

import android.content.Context;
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

import com.dalnevik.util.DensityUtil;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class StickerBeginnerGuideBottomView extends ConstraintLayout
{
    ConstraintLayout stepOneLayout;
    ConstraintLayout stepTwoLayout;
    ConstraintLayout stepThreeLayout;
    ConstraintLayout stepFourLayout;

    ImageView swipeHint;
    ImageView dragHint;
    ImageView tapHint;
    ImageView handImage;

    /**
     * Full-area views that consume touches so the views underneath receive none.
     */
    View sideShield;
    View bottomShield;

    /**
     * Bound to the looper of the thread that builds the view; it delays the start of the hand
     * animation.
     */
    Handler handler = new Handler();

    public StickerBeginnerGuideBottomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        // Inflates into this layout, so the findViewById calls below look up its new children.
        LayoutInflater.from(context).inflate(R.layout.dp, this);
        stepOneLayout = findViewById(R.id.bu);
        stepThreeLayout = findViewById(R.id.bw);
        stepTwoLayout = findViewById(R.id.bx);
        stepFourLayout = findViewById(R.id.bv);

        bottomShield = findViewById(R.id.qd);
        sideShield = findViewById(R.id.qb);


        handImage = findViewById(R.id.h_);
        tapHint = findViewById(R.id.h2);
        swipeHint = findViewById(R.id.h3);
        dragHint = findViewById(R.id.he);

        LayoutParams handParams = (LayoutParams) handImage.getLayoutParams();
        // Left margin is 3/8 of the screen width minus 4 dp, and top margin is 3/8 of the screen
        // width plus 20 dp. Example: on a 1080 px screen at density 3, left = 405 - 12 = 393 and
        // top = 405 + 60 = 465.
        handParams.setMargins(DensityUtil.getScreenWidth(getContext())*3/8 - DensityUtil.dp2px(getContext(), 4f),
                DensityUtil.getScreenWidth(getContext())*3/8+ DensityUtil.dp2px(getContext(), 20f), 0, 0);
        handImage.setLayoutParams(handParams);


        // Returning true consumes every event from the down onward, so nothing behind this shield
        // reacts.
        sideShield.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });


        bottomShield.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // The step-three and step-four panels also consume every touch that lands on them.
        stepThreeLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        stepFourLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    /**
     * Steps 1 to 4 show the matching panel and hide the others, and step 5 hides all four. Any
     * other value leaves everything unchanged. The shields are never changed here.
     */
    public void setStep(int step)
    {
        switch (step)
        {
            case 1:
                stepOneLayout.setVisibility(VISIBLE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);

                // Clearing first makes a repeated call restart the slides from the beginning
                // instead of leaving the old ones attached.
                dragHint.clearAnimation();
                swipeHint.clearAnimation();
                Animation dragSlide = AnimationUtils.loadAnimation(getContext(), R.anim.s);
                Animation swipeSlide = AnimationUtils.loadAnimation(getContext(), R.anim.p);
                swipeHint.setAnimation(swipeSlide);
                dragHint.setAnimation(dragSlide);
                // setAnimation only attaches the animation; start makes it begin.
                dragSlide.start();
                swipeSlide.start();
                break;
            case 2:
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(VISIBLE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);

                tapHint.clearAnimation();
                handImage.clearAnimation();

                Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.r);
                Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.q);

                // Passing true makes the scale and rotate share the set's anticipate-overshoot
                // interpolator.
                final AnimationSet handAnimation = new AnimationSet(true);
                handAnimation.addAnimation(scale);
                handAnimation.addAnimation(rotate);
                handAnimation.setInterpolator(new AnticipateOvershootInterpolator());

                Animation slideUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.o);

                tapHint.setAnimation(slideUpAnim);

                // The hand starts 300 ms after the tap hint begins sliding up, so the two motions
                // are staggered.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handImage.setAnimation(handAnimation);
                    }
                }, 300);
                slideUpAnim.start();

                break;
            // Steps 3 and 4 only switch panels; they start no animations.
            case 3:
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(VISIBLE);
                stepFourLayout.setVisibility(GONE);
                break;
            case 4:
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(VISIBLE);
                break;
            case 5:
                stepOneLayout.setVisibility(GONE);
                stepTwoLayout.setVisibility(GONE);
                stepThreeLayout.setVisibility(GONE);
                stepFourLayout.setVisibility(GONE);
                break;
        }
    }

}
