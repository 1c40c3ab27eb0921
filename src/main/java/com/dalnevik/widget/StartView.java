/*
 * Plays a one-time splash. A gradient-filled rounded box first shrinks from the whole view down to
 * a logo-sized square above the centre. A second phase then fades the box out, fades the launcher
 * icon in, and finally fades the label in below it. onSizeChanged works out all the geometry and
 * starts the two chained animators. The update methods only write fields, which draw copies into
 * the paints on each frame. When the second phase reaches its end, the registered listener is
 * notified.
 */
package com.dalnevik.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalnevik.util.DensityUtil;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * 开机动画
 */
public class StartView extends View
{
    /**
     * Eight colours, paired index by index with the eight positions in gradientStops;
     * LinearGradient needs both arrays to have the same length, so add or remove entries in pairs.
     */
    int[] gradientColors = {-9611834, -6927954, -5359202, -3263090, -2411151, -1616555, -1086151, -546223};
    /**
     * Increasing positions along the gradient line, from 0.15 to 1, one for each colour above.
     */
    float[] gradientStops = {0.15f, 0.3f, 0.35f, 0.5f, 0.6f, 0.7f, 0.9f, 1f};

    Shader gradient;
    Paint shaderPaint;

    /**
     * Insets worked out in onSizeChanged; they define the logo-sized box that the gradient shrinks
     * into and then fades out in.
     */
    float gradientLeft, gradientTop, gradientBottom;

    int width, height;
    int cornerRadius;
    int logoSize = 72;

    int labelMargin = 18;
    RectF bgRect;
    Bitmap icon;

    Rect iconSourceRect;
    /**
     * Both start at 0, so nothing but the gradient shows until the fade phase raises them.
     */
    int iconAlpha, labelAlpha;

    String label;
    int labelColor, textSize;

    float textX, textY;
    Paint iconPaint, labelPaint;

    Rect iconDestRect;

    /**
     * Starts fully opaque; only updateFade lowers it.
     */
    int shaderAlpha = 255;
    AnimationEndListener listener;

    /**
     * Stops a later size change from starting a second pair of animators.
     */
    boolean animationStarted;

    /**
     * Durations in milliseconds. They are read only when the animators are created in the first
     * onSizeChanged, so the setters must be called before then.
     */
    int firstDuration = 3000;
    int secondDuration = 5000;
    private PaintFlagsDrawFilter drawFilter;

    public StartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        shaderPaint = new Paint();
        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        label = getResources().getString(R.string.b6);
        // Source rect covers the whole bitmap, so drawBitmap scales the full icon into
        // iconDestRect.
        iconSourceRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        // Text size is labelMargin (18) dp in pixels. It is set on shaderPaint too because
        // onSizeChanged measures the label with shaderPaint, and the centring only matches if that
        // size equals labelPaint's.
        textSize = DensityUtil.dp2px(getContext(), labelMargin);
        shaderPaint.setTextSize(textSize);

        labelColor = getResources().getColor(R.color.aj);

        cornerRadius = DensityUtil.dp2px(getContext(), 7f);
        iconAlpha = 0;
        // Adds anti-aliasing and bitmap filtering to every draw on the canvas, which smooths the
        // scaled icon.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setAlpha(iconAlpha);
        labelPaint.setTextSize(textSize);
        labelPaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setAlpha(iconAlpha);

        shaderPaint.setAntiAlias(true);
        // gradient is still null at this point; draw attaches the current shader on every frame.
        shaderPaint.setShader(gradient);
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setAlpha(shaderAlpha);

    }

    /**
     * Driven by the first animator, factor 0 to 1. Each edge moves from the view edge by its inset
     * times factor. Example: on a 1080x1920 view at density 3, factor 0 gives (0,0,1080,1920), and
     * factor 1 gives (432,744,648,960), the same square as iconDestRect.
     */
    private void updateGradient(float factor)
    {
        gradient = new LinearGradient(0 + gradientLeft * factor, 0 + gradientTop * factor,
                width - gradientLeft * factor, height - gradientBottom * factor, gradientColors, gradientStops, Shader.TileMode.CLAMP);

        bgRect.set(0 + gradientLeft * factor, 0 + gradientTop * factor, width - gradientLeft * factor,
                height - gradientBottom * factor);

        // Keeps the icon hidden for the whole shrink phase.
        iconAlpha = 0;

        invalidate();
    }

    /**
     * Driven by the second animator, with the box held at its final square. Gradient and icon
     * cross-fade over factor 0 to 0.6, then the label fades in over 0.6 to 1. Example: at 0.3,
     * shaderAlpha = (1-0.5)*255 = 127 and iconAlpha = 127. At 0.8, labelAlpha = 0.2*255*2.5 = 127.
     */
    private void updateFade(float factor)
    {
        gradient = new LinearGradient(gradientLeft, gradientTop,
                width - gradientLeft, gradientBottom, gradientColors, gradientStops, Shader.TileMode.CLAMP);

        bgRect.set(gradientLeft, gradientTop, width - gradientLeft, gradientBottom);


        shaderAlpha = factor >= 0.6 ? 0 : (int) ((1 - factor * 5 / 3) * 255);

        iconAlpha = factor >= 0.6 ? 255 : (int) (factor * 255 * 5 / 3);

        // The label stays hidden until the gradient has fully faded at 0.6; it reaches 255 exactly
        // at factor 1.
        labelAlpha = factor <= 0.6 ? 0 : (int) ((factor - 0.6) * 255 * 5 / 2);

        invalidate();
    }

    public void setFirstDuration(int duration)
    {
        firstDuration = duration;
    }

    public void setAnimationEndListener(AnimationEndListener listener)
    {
        this.listener = listener;
    }


    public void setSecondDuration(int duration)
    {
        secondDuration = duration;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        canvas.setDrawFilter(drawFilter);
        // The alpha and shader values are copied into the paints here because the update methods
        // only set fields.
        iconPaint.setAlpha(iconAlpha);
        shaderPaint.setAlpha(shaderAlpha);
        // Reattached every frame because each update replaces gradient with a new LinearGradient
        // object.
        shaderPaint.setShader(gradient);

        labelPaint.setAlpha(labelAlpha);
        // Drawn in order: box, then the icon over it, then the label below.
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, shaderPaint);
        canvas.drawBitmap(icon, iconSourceRect, iconDestRect, iconPaint);
        canvas.drawText(label, textX, textY, labelPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        gradient = new LinearGradient(0, 0, width, height, gradientColors, gradientStops, Shader.TileMode.CLAMP);

        bgRect = new RectF(0, 0, width, height);

        // A logoSize dp square, centred horizontally, with its bottom edge on the vertical centre
        // line.
        iconDestRect = new Rect(width / 2 - DensityUtil.dp2px(getContext(), logoSize / 2),
                height / 2 - DensityUtil.dp2px(getContext(), logoSize), width / 2 + DensityUtil.dp2px(getContext(), logoSize / 2), height / 2);

        // Measured with shaderPaint, which has the same text size as labelPaint, so the label is
        // centred horizontally.
        textX = width / 2 - shaderPaint.measureText(label) / 2f;
        // The baseline sits 16 dp plus labelMargin dp below the vertical centre, under the icon.
        textY = height / 2 + DensityUtil.dp2px(getContext(), 16f) + DensityUtil.dp2px(getContext(), labelMargin);

        // Inset that turns the full width into a logo-wide band. Example: (1080 - 216) / 2 = 432
        // at density 3.
        gradientLeft = (width - DensityUtil.dp2px(getContext(), logoSize)) / 2;
        gradientTop = (height - DensityUtil.dp2px(getContext(), logoSize) * 2) / 2;
        // Half the height, so the final bottom edge, height minus this value, lands on the centre
        // line where the icon's bottom edge sits.
        gradientBottom = height / 2;

        // The splash runs once; a later resize only changes the sizes that its frames use.
        if (animationStarted)
        {
            return;
        }
        animationStarted = true;
        // Both animators run from 0 to 1; the second is started only by the first.
        final ValueAnimator gradientAnimator = ValueAnimator.ofFloat(0, 1f);
        final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1f);
        fadeAnimator.setDuration(secondDuration);
        gradientAnimator.setDuration(firstDuration);

        gradientAnimator.addUpdateListener(new ValueAnimator
                .AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                updateGradient(value);
                // On the final frame of the shrink, the value reaches 1 and the fade phase starts.
                if (value >= 1f)
                {
                    fadeAnimator.start();
                }

            }
        });

        gradientAnimator.start();
        // This listener is attached before fadeAnimator can start, since only the gradient
        // animator's final frame starts it.
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                updateFade(value);
                // The listener is read on the fade's final frame; one set after that point is
                // never called.
                if (value >= 1f && listener != null)
                {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    public interface AnimationEndListener
    {
        void onAnimationEnd();
    }
}
