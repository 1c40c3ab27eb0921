package com.dalnevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Drawing on finished pictures.
 */
public class BitmapBlurUtil {

    /**
     * Draws the drawable, sizePx high and as wide as its proportions give, in the bottom-right
     * corner of a mutable copy, half its height away from the edges; the given bitmap stays as it
     * is.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int drawableRes, int sizePx) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Drawable mark = ContextCompat.getDrawable(context, drawableRes);
        int width = sizePx;
        if (mark.getIntrinsicWidth() > 0 && mark.getIntrinsicHeight() > 0) {
            width = sizePx * mark.getIntrinsicWidth() / mark.getIntrinsicHeight();
        }
        int right = result.getWidth() - sizePx / 2;
        int bottom = result.getHeight() - sizePx / 2;
        mark.setBounds(right - width, bottom - sizePx, right, bottom);
        mark.draw(new Canvas(result));
        return result;
    }
}
