/*
 * Robolectric tests for the edit screen and the result screen, each started the way the app starts
 * it: a plain host activity calls the screen's launch method, the test takes the Intent the host
 * recorded, builds the screen from it, then pumps the main looper until the picture appears. Both
 * tests share one host, a helper that writes a 60 by 40 PNG into the host's cache directory, and a
 * check that an ImageView holds a bitmap exactly 60 pixels wide, which is how the written picture
 * is recognised.
 */
package com.dalnevik.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Idles the main looper and sleeps 10 ms between checks, at most 500 rounds or roughly five
     * seconds, so image loading off the main thread can post its result; the final check is
     * returned so the caller's assertTrue fails when the picture never arrives.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private File picture(String name) throws Exception {
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The width of 60 is what shows looks for, so the two must change together.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean shows(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 60;
    }

    @Test
    public void editScreenHandsBackThePictureAsAFileUri() throws Exception {
        ImageEditActivity.launchForResult(host, Uri.fromFile(picture("picked.png")), 202);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The launch only records the request on the host's shadow; the code passed to
        // launchForResult must come back unchanged.
        assertEquals(202, started.requestCode);
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, started.intent).setup().get();
        assertTrue(idleUntil(() -> shows(edit.findViewById(R.id.edit_image))));
        edit.findViewById(R.id.edit_confirm).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edited picture comes back under the extra key resultData as a Uri whose path must
        // point at a non-empty file.
        Uri result = shadowOf(edit).getResultIntent().getParcelableExtra("resultData");
        assertTrue(new File(result.getPath()).length() > 0);
    }

    @Test
    public void resultScreenShowsTheSavedPicture() throws Exception {
        // The second path is the picture the result screen loads, recognised in its edit_image
        // view by the 60 pixel width.
        ImageResultActivity.launch(host, "source.png", picture("saved.jpg").getPath());
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(idleUntil(() -> shows(result.findViewById(R.id.edit_image))));
    }
}
