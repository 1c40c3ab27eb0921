/*
 * Robolectric tests for the effect editor screen: each launch mode, picking backgrounds and
 * stickers, adjustments with undo and redo, text stickers, the touch-driven guide, back handling
 * and saving. Every test starts the screen through one of its static launch methods called on a
 * plain caller activity, then builds the activity from the Intent the application shadow recorded.
 * Loading and saving finish later, so the tests move the main looper's clock in 50 ms steps
 * through settle and poll with idleUntil for up to five seconds. The tests read and drive the
 * activity's own fields, such as bottomView, fragments, stepIndex, effectView and the guide views,
 * directly.
 */
package com.dalnevik.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnevik.adapter.ClassificationAdapter;
import com.dalnevik.bean.ThemesBean;
import com.dalnevik.mvp.store.GuideStore;
import com.dalnevik.mvp.store.SdkDataStore;
import com.dalnevik.util.FileDirs;
import com.dalnevik.util.PermissionHelper;
import com.dalnevik.util.PrefsHelper;
import com.dalnevik.util.io.DirType;
import com.sdk.core.model.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

@RunWith(RobolectricTestRunner.class)
public class ImageEffectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only a launcher; the editor itself is built from whatever Intent the launch records.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private static void settle() {
        // Moves the main looper's clock 50 ms and runs what falls due in that time, so delayed
        // posts and animation frames run too, not only tasks queued for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
        // Runs settle before each check and sleeps 10 ms between rounds until five seconds of wall
        // time pass; returns false on timeout so the caller's assertTrue fails.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            settle();
            if (cond.getAsBoolean()) return true;
        }
        return false;
    }

    private ImageEffectActivity openStarted() {
        // Launches go through the application's shadow, so the next started Intent there is the
        // one the launch just produced.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
    }

    private ImageEffectActivity openSticker() {
        ImageEffectActivity.launchSticker(caller);
        return openStarted();
    }

    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "cut.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    private static View page(ImageEffectActivity a, int tab, int id) {
        // A tab's fragment has its view only after the tab is selected and the looper has run, so
        // the lookup must follow settle.
        a.bottomView.selectTab(tab);
        settle();
        return a.fragments[tab].getView().findViewById(id);
    }

    private static void pick(ImageEffectActivity a, int tab) throws InterruptedException {
        RecyclerView list = (RecyclerView) page(a, tab, R.id.editor_list);
        // The list fills after its data loads, so the first item is awaited before it is clicked.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        int step = a.stepIndex;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A pick must move stepIndex forward by exactly one; comparing with the value saved before
        // the click catches both no advance and a double advance.
        assertTrue(idleUntil(() -> a.stepIndex == step + 1));
    }

    private static int guideStep(ImageEffectActivity a) {
        // Guide steps 1 to 4 each show one of these panels in the bottom guide; when none is
        // visible the method reports 5, past the last panel.
        int[] panels = {R.id.bu, R.id.bx, R.id.bw, R.id.bv};
        for (int i = 0; i < panels.length; i++) {
            if (a.stickerGuideBottom.findViewById(panels[i]).getVisibility() == View.VISIBLE) return i + 1;
        }
        return 5;
    }

    private static void back(Activity a) {
        // Only a key-down is sent, straight to the activity's onKeyDown, with no matching key-up.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensWithTheCutOut() throws Exception {
        File file = picture();
        ImageEffectActivity.launchWithCropPath(caller, file.getPath());
        ImageEffectActivity a = openStarted();
        // A crop-path launch keeps the path and decodes the 40 by 30 picture written by picture,
        // so the bitmap is 40 wide.
        assertEquals(file.getPath(), a.imagePath);
        assertEquals(40, a.currentBitmap.getWidth());
    }

    @Test
    public void stickerModeOpensTheStickerTabWithoutTheGuide() {
        ImageEffectActivity a = openSticker();
        // Sticker mode opens with the bottom panel expanded and the second tab, index 1, selected,
        // and the guide stays hidden.
        assertTrue(a.bottomView.isExpanded());
        assertTrue(((LinearLayout) a.findViewById(R.id.view_tabs)).getChildAt(1).isSelected());
        assertEquals(View.GONE, a.stickerGuideTop.getVisibility());
    }

    @Test
    public void themesAskForStorageThenTheAlbumAndEditScreenBringThePictureIn() throws Exception {
        ImageEffectActivity.launchWithThemes(caller, new ArrayList<>(Collections.singletonList(new ThemesBean())));
        ImageEffectActivity a = openStarted();
        ShadowActivity screen = shadowOf(a);
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        // A themes launch asks for storage under request code 2, the code the permission answer
        // below must carry.
        assertEquals(2, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros and zero is PackageManager.PERMISSION_GRANTED, so this
        // answers every permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        a.onRequestPermissionsResult(2, request.requestedPermissions, granted);
        settle();
        Intent album = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri uri = Uri.fromFile(picture());
        // Returning a picture from the album must right away start the edit screen for a result
        // rather than load the picture itself.
        screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult edit = screen.getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Only after the edit screen returns the Uri under resultData does the picture load into
        // the effect view, 40 pixels wide as written.
        screen.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", uri));
        assertTrue(idleUntil(() -> a.effectView.getResultBitmap() != null));
        assertEquals(40, a.effectView.getResultBitmap().getWidth());
    }

    @Test
    public void picksABackgroundAndASticker() throws Exception {
        ImageEffectActivity a = openSticker();
        // Tab 0 holds backgrounds and tab 1 stickers; each pick advances the step once, and after
        // both the effect view has a result bitmap.
        pick(a, 0);
        pick(a, 1);
        assertNotNull(a.effectView.getResultBitmap());
    }

    @Test
    public void theInterstitialShowsAtStepsThreeAndEightOnly() {
        ImageEffectActivity a = openSticker();
        for (int step = 1; step <= 9; step++) {
            // advanceStep is called directly, so step counts exactly the steps taken; the next
            // started Intent is read after each to see whether an ad opened at that step.
            a.advanceStep();
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals("step " + step, step == 3 || step == 8, shown != null);
            assertTrue(shown == null || shown.getComponent().getClassName().endsWith("InterstitialActivity"));
            if (step == 3) {
                ClassificationAdapter closed = a.classifyAdapter;
                // Closing the ad with back must leave the screen holding a new
                // ClassificationAdapter instance, compared by identity here.
                Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get().onBackPressed();
                assertNotSame(closed, a.classifyAdapter);
            }
        }
    }

    @Test
    public void adjustsAndUndoesAndRedoes() {
        ImageEffectActivity a = openSticker();
        // Tab 3 holds the adjustment sliders; the undo check below shows brightness starts at 50.
        SeekBar brightness = (SeekBar) page(a, 3, R.id.editor_brightness);
        brightness.setProgress(80);
        // One slider move is one undoable change: undo returns the slider to 50, redo to 80, and
        // then nothing is left to redo.
        assertTrue(a.effectView.canUndo());
        a.findViewById(R.id.view_undo).performClick();
        assertEquals(50, brightness.getProgress());
        a.findViewById(R.id.view_redo).performClick();
        assertEquals(80, brightness.getProgress());
        assertFalse(a.effectView.canRedo());
    }

    @Test
    public void typesATextStickerAndConfirms() {
        ImageEffectActivity a = openSticker();
        // Tab 4 is the text page; its add button opens the text input overlay.
        page(a, 4, R.id.editor_add_text).performClick();
        assertEquals(View.VISIBLE, a.textInputLayout.getVisibility());
        a.textInput.setText("Hello");
        // The overlay's second child acts as the confirm button; confirming hides the overlay and
        // the fonts row then holds three entries.
        a.textInputLayout.getChildAt(1).performClick();
        assertEquals(View.GONE, a.textInputLayout.getVisibility());
        ViewGroup fonts = (ViewGroup) page(a, 4, R.id.editor_fonts);
        assertEquals(3, fonts.getChildCount());
    }

    @Test
    public void noContentShowsE8AndLeavesNoFont() {
        ImageEffectActivity a = openSticker();
        // An empty classification list is the no-content case: the screen shows a snackbar with
        // string e8 and builds no font entries.
        a.setClassifications(new ArrayList<>());
        settle();
        TextView snackbar = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.e8), snackbar.getText().toString());
        assertEquals(0, ((ViewGroup) page(a, 4, R.id.editor_fonts)).getChildCount());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
        ImageEffectActivity a = openSticker();
        // With the text input open, the first back only closes it and shows no toast; the second
        // shows the b9 toast and keeps the screen; the third, right after, finishes it.
        a.showTextInput();
        back(a);
        assertEquals(View.GONE, a.textInputLayout.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        back(a);
        assertEquals(a.getString(R.string.b9), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /** A finger on the window: down at (x, y) of the view, moved dx, then lifted. */
    private static void finger(Activity a, View v, float x, float y, float dx) {
        settle();
        int[] at = new int[2];
        // MotionEvents given to dispatchTouchEvent use window coordinates, so the view-relative
        // point is offset by the view's position in the window.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // Move and up share the down time and are 10 ms apart, one gesture travelling dx
        // horizontally and not at all vertically.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + x + dx, at[1] + y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y, 0));
        // Click handlers and guide changes posted by the touch run here, before the caller checks
        // their effect.
        settle();
    }

    private static void tap(Activity a, View v) {
        finger(a, v, v.getWidth() / 2f, v.getHeight() / 2f, 0);
    }

    private static void dragPicture(ImageEffectActivity a) {
        // Subtracting the view's left and top turns the touch point into a point inside
        // effectView, which finger expects; the drag then moves 60 pixels right.
        PointF p = a.effectView.getTouchPoint();
        finger(a, a.effectView, p.x - a.effectView.getLeft(), p.y - a.effectView.getTop(), 60);
    }

    private ImageEffectActivity openGuided() throws Exception {
        // The guide's hints animate endlessly; frames then come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // A crop-path launch opens with the top guide visible at step 1.
        ImageEffectActivity.launchWithCropPath(caller, picture().getPath());
        ImageEffectActivity a = openStarted();
        settle();
        assertEquals(View.VISIBLE, a.stickerGuideTop.getVisibility());
        assertEquals(1, guideStep(a));
        return a;
    }

    @Test
    public void theGuideIsGoneThroughByTouchAndEndsWithTheDialog() throws Exception {
        ImageEffectActivity a = openGuided();
        // The guide is recorded in GuideStore as shown as soon as it appears, before any step is
        // done.
        assertTrue(new GuideStore(app).isStickerGuideShown());
        View backdropTab = ((ViewGroup) a.findViewById(R.id.view_tabs)).getChildAt(0);
        // Guide steps move on touches dispatched through the window, so tap is used here rather
        // than performClick.
        tap(a, backdropTab);
        assertTrue(a.bottomView.isExpanded());
        assertEquals(2, guideStep(a));
        assertTrue(idleUntil(() -> a.fragments[0].getView() != null));
        RecyclerView list = a.fragments[0].getView().findViewById(R.id.editor_list);
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        // Choosing the first background is step 2's action; the guide then moves to step 3.
        tap(a, list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(idleUntil(() -> guideStep(a) == 3));
        // Tapping the picture itself is step 3's action and moves to step 4.
        tap(a, a.effectView);
        assertEquals(4, guideStep(a));
        tap(a, backdropTab);
        // A second tap on the same tab collapses the bottom panel; the guide stays on step 4,
        // which asks for a drag.
        assertFalse(a.bottomView.isExpanded());
        assertEquals("collapsing at step 4 keeps the step", 4, guideStep(a));
        // Dragging the picture finishes the guide: both guide views hide and an alert dialog
        // opens.
        dragPicture(a);
        assertEquals(View.GONE, a.stickerGuideTop.getVisibility());
        assertEquals(View.GONE, a.stickerGuideBottom.getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void skippingTheGuideHidesItAndNoDialogFollowsADrag() throws Exception {
        ImageEffectActivity a = openGuided();
        // R.id.pm in the top guide skips it; both guide views hide at once, and a later drag opens
        // no dialog, unlike the finished guide.
        tap(a, a.stickerGuideTop.findViewById(R.id.pm));
        assertEquals(View.GONE, a.stickerGuideTop.getVisibility());
        assertEquals(View.GONE, a.stickerGuideBottom.getVisibility());
        dragPicture(a);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backEndsTheGuideAndTheGuideIsSkippedOnceShownWhenTheSdkTurnsItOff() {
        // Built without an Intent, the screen still shows the guide.
        ImageEffectActivity a = Robolectric.buildActivity(ImageEffectActivity.class).setup().get();
        // Back while the guide shows ends the guide instead of leaving the screen.
        back(a);
        assertEquals(View.GONE, a.stickerGuideTop.getVisibility());
        assertFalse(a.isFinishing());
        a = Robolectric.buildActivity(ImageEffectActivity.class).setup().get();
        // A second screen shows the guide again, so having been shown before does not on its own
        // skip it.
        assertEquals("shown before but not turned off", View.VISIBLE, a.stickerGuideTop.getVisibility());
        // With the SDK data's guideOff flag set, the guide is skipped.
        SdkDataStore.getInstance().saveSdkData("{\"guideOff\":{\"guideOff\":true}}");
        try {
            a = Robolectric.buildActivity(ImageEffectActivity.class).setup().get();
            assertEquals(View.GONE, a.stickerGuideTop.getVisibility());
        } finally {
            // The store is one process-wide instance reached through getInstance, so it is
            // rewritten in finally even when the assertion fails, keeping the flag out of later
            // tests.
            SdkDataStore.getInstance().saveSdkData("");
        }
    }

    @Test
    public void completeSavesOneJpegUnderLoadingThenOpensTheResultAndTheAd() throws Exception {
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        ImageEffectActivity.launchWithCropPath(caller, picture().getPath());
        ActivityController<ImageEffectActivity> c =
                Robolectric.buildActivity(ImageEffectActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Gives the screen window focus, as a visible screen would have, before completing.
        c.windowFocusChanged(true);
        ImageEffectActivity a = c.get();
        a.findViewById(R.id.view_complete).performClick();
        // A second click while saving must not start a second save: the crop folder ends up
        // holding one file.
        a.findViewById(R.id.view_complete).performClick();
        // The loading dialog shows while the save runs and is dismissed by the time the screen
        // finishes.
        assertTrue(a.getLoadingDialog().isShowing());
        File dir = new File(FileDirs.getDirectory(DirType.CROP));
        assertTrue(idleUntil(() -> a.isFinishing()));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file's name is added to the RecentImages preference string.
        assertTrue(PrefsHelper.getInstance(app).getString("RecentImages", "").contains(saved[0].getName()));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is checked as a JPEG by
            // content, not by name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The two started activities are joined into one string so the check passes whichever of
        // the result screen and the interstitial started first.
        String started = shadowOf(app).getNextStartedActivity().getComponent().getClassName()
                + shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        assertTrue(started.contains("ImageResultActivity") && started.contains("InterstitialActivity"));
        assertFalse(a.getLoadingDialog().isShowing());
    }

    @Test
    public void deniedStorageShowsTheSnackbarAndAFailedSaveLetsTheNextOneRun() throws Exception {
        ImageEffectActivity a = openSticker();
        // Without storage permission the click asks for it under request code 1; answering -1,
        // PackageManager.PERMISSION_DENIED, for each shows the eu snackbar.
        a.findViewById(R.id.view_complete).performClick();
        a.onRequestPermissionsResult(1, PermissionHelper.REQUIRED_PERMISSIONS, new int[]{-1, -1});
        settle();
        TextView snackbar = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.eu), snackbar.getText().toString());

        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        // After granting, each click must add exactly one toast with string fk; the second round
        // shows that a save ending in that toast does not block the next one.
        for (int save = 1; save <= 2; save++) {
            a.findViewById(R.id.view_complete).performClick();
            int toasts = save;
            // save is copied into an effectively final local so the lambda can capture it.
            assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == toasts));
            assertEquals(a.getString(R.string.fk), ShadowToast.getTextOfLatestToast());
        }
    }
}
