/*
 * Each load call starts a new thread that runs decode and then posts the result through
 * activity.runOnUiThread. decode reads the stream twice: first for the size only, then with a
 * power-of-two sample size. An exception, an unreadable size or a null decode each end in onFailed
 * with the edit_load_failed string.
 */
package com.dalnevik.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Decodes a picture off the main thread, sampled down to at most MAX_SIZE pixels a side, and
 * reports it on the main thread.
 */
public class BitmapLoader {
    /**
     * Limit on each side of the decoded picture, after sampling.
     */
    private static final int MAX_SIZE = 2048;

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap, String picPath);

        void onFailed(String msg);
    }

    private Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param source where the picture comes from, for the log
     */
    public void load(final Uri uri, final String source, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception, such as a stream that cannot be opened, is printed and then
                    // handled like a failed decode.
                    bitmap = decode(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("load " + source + ": " + uri + (bitmap == null ? " failed" : ""));
                final Bitmap result = bitmap;
                // The callbacks run on the main thread, so they can touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // A file Uri gives its path; other Uris are given as they are.
                            callback.onLoaded(result, ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                                    ? uri.getPath() : uri.toString());
                        } else {
                            callback.onFailed(activity.getString(R.string.edit_load_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(uri, options);
        // A size of zero or less means BitmapFactory could not read the stream as an image, so the
        // second read is skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Example: a picture 5000 by 3000 gives 5000/2 = 2500, still over 2048, then 5000/4 =
        // 1250, so inSampleSize 4 decodes it at about 1250 by 750.
        while (options.outWidth / options.inSampleSize > MAX_SIZE
                || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decodeStream(uri, options);
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each pass opens a new stream because the bounds pass has already used the first one up;
        // finally closes the stream even when decoding throws.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
