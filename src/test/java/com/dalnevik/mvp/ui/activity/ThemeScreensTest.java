/*
 * Robolectric tests for the theme store detail screen, the screen listing every content picture,
 * and the empty screen. The detail screen is started through its static start method from the
 * listing screen and built from the recorded Intent; pictures load later, so the tests idle the
 * main looper until an ImageView receives a drawable.
 */
package com.dalnevik.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    /**
     * Runs all due main-looper tasks, then checks, sleeping 10 ms between rounds until five
     * seconds of wall time pass; returns false on timeout.
     */
    static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
        }
        return false;
    }

    static boolean showsPicture(RecyclerView list) throws InterruptedException {
        // List items are plain ImageViews, so the first child is cast directly; true once it
        // exists and holds a drawable.
        return idleUntil(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void detailsShowTitleBackgroundAndPackMaterials() throws Exception {
        InstaJokesActivity from = Robolectric.buildActivity(InstaJokesActivity.class).setup().get();
        // Arguments are the pack id, the background image path, here an app asset, and the title.
        ThemesStoreDetailsActivity.start(from, "st_basic", "file:///android_asset/content/bg2.png", "Shapes");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ThemesStoreDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ThemesStoreDetailsActivity a = Robolectric.buildActivity(ThemesStoreDetailsActivity.class, intent).setup().get();
        assertEquals("Shapes", ((TextView) a.findViewById(R.id.screen_title)).getText().toString());
        ImageView bg = a.findViewById(R.id.screen_bg);
        assertTrue(idleUntil(() -> bg.getDrawable() != null));
        RecyclerView list = a.findViewById(R.id.screen_list);
        // The st_basic pack holds four materials.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(showsPicture(list));
    }

    @Test
    public void unknownPackShowsNoMaterials() {
        // px_id and title are the extras the detail screen reads; an id matching no pack leaves
        // the list empty.
        Intent intent = new Intent().putExtra("px_id", "none").putExtra("title", "x");
        ThemesStoreDetailsActivity a = Robolectric.buildActivity(ThemesStoreDetailsActivity.class, intent).setup().get();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.screen_list)).getAdapter().getItemCount());
    }

    @Test
    public void instaJokesShowsEveryPictureOfTheContent() throws Exception {
        InstaJokesActivity a = Robolectric.buildActivity(InstaJokesActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.screen_list);
        // four backgrounds and four stickers; fonts have no picture
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(showsPicture(list));
    }

    @Test
    public void emptyActivityClosesAtOnce() {
        // The screen finishes during its own creation, so isFinishing is already true after setup.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class).setup().get().isFinishing());
    }
}
