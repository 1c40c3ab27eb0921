/*
 * Loads a picture url into an ImageView through Glide, either plainly or with rounded corners. The
 * rounded forms set a scale transformation picked from the view's scale type and then a corner
 * transformation, so the corners are cut from the already scaled bitmap. RoundRect draws the
 * bitmap through a clamped shader into a same-sized pooled bitmap shaped as a rounded rectangle.
 * Its equals, hashCode and disk cache key all include both radii, so Glide keeps the results of
 * each radius pair apart in its caches.
 */
package com.dalnevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/**
 * Loads pictures (http, file or file:///android_asset urls) into image views through Glide.
 */
public class ImageLoader {

    /**
     * With no transformation set, Glide chooses the scaling from the view's scale type itself.
     */
    public static void load(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Scales as the view's scale type asks, then rounds the corners by radius pixels.
     */
    public static void load(String url, ImageView imageView, Context context, int radius) {
        // Glide applies the two transformations in the order given, so the radius is measured in
        // the pixels of the scaled result, not of the source picture.
        Glide.with(context).load(url).transform(scale(imageView), new RoundedCorners(radius)).into(imageView);
    }

    /**
     * Like the one-radius form, with corners of radiusX by radiusY pixels.
     */
    public static void load(String url, ImageView imageView, Context context, int radiusX, int radiusY) {
        Glide.with(context).load(url).transform(scale(imageView), new RoundRect(radiusX, radiusY)).into(imageView);
    }

    // A set transformation replaces the one Glide picks from the scale type, so it is put first.
    private static Transformation<Bitmap> scale(ImageView imageView) {
        // Every scale type other than CENTER_CROP (FIT_XY or CENTER, for example) falls back to
        // FitCenter, which fits the whole picture inside the view.
        return imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP ? new CenterCrop() : new FitCenter();
    }

    private static class RoundRect extends BitmapTransformation {
        /**
         * Mixed into hashCode and the disk cache key, so this transformation's cached results
         * differ from other transformations' results.
         */
        private static final String ID = "com.dalnevik.util.ImageLoader.RoundRect";
        private final int radiusX;
        private final int radiusY;

        RoundRect(int radiusX, int radiusY) {
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the input's size, and outWidth and outHeight are not used, because
            // the scale transformation before this one has already sized the bitmap. Glide's
            // pool.get hands back a bitmap cleared to transparent, so the cut-off corners stay
            // see-through.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader's origin is the bitmap's top left and the rectangle below covers the same
            // size, so each pixel maps one to one.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The radii are the corner ellipse's half-axes; for example 20 and 10 make each corner
            // 20 px wide and 10 px tall.
            new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radiusX, radiusY, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Two instances with equal radii count as the same transformation, which lets Glide
            // reuse a cached result.
            return o instanceof RoundRect && ((RoundRect) o).radiusX == radiusX && ((RoundRect) o).radiusY == radiusY;
        }

        @Override
        public int hashCode() {
            // For example (10, 20) hashes to ID.hashCode() + 310 + 20; pairs that share a hash are
            // still told apart by equals.
            return ID.hashCode() + 31 * radiusX + radiusY;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The comma keeps the keys of (1, 23) and (12, 3) distinct, which they would not be as
            // "123" without it.
            messageDigest.update((ID + radiusX + "," + radiusY).getBytes(CHARSET));
        }
    }
}
