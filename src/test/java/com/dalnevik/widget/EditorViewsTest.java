/*
 * Robolectric tests that drive the photo editor's effect view, its tabbed bottom panel and the
 * crop title bar only through their public calls and listeners. Each test builds its own view, and
 * every listener callback is appended to the shared calls list. The test then compares that list,
 * or its second-to-last entry, with the exact expected order. Since JUnit 4 creates a new test
 * instance per method, calls starts empty in each test.
 */
package com.dalnevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalnevik.base.adapter.TabPagerAdapter;
import com.dalnevik.base.tab.TabItem;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorViewsTest {
    /**
     * An AppCompatActivity, rather than a plain Activity, supplies the support FragmentManager
     * that TabPagerAdapter needs; setup() carries it through create, start and resume before any
     * view is built on it.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** A 200 x 100 effect view whose listener writes down what it hears. */
    private ImageEffectView effectView() {
        ImageEffectView view = new ImageEffectView(activity, null);
        // Brightness, saturation and contrast are joined as "b,s,c" so that one string checks all
        // three values. canInteract and toggleTextInput both answer true.
        view.setListener(new ImageEffectView.Listener() {
            public void onStateChanged() {
                calls.add("state");
            }

            public void onAdjustValuesChanged(int b, int s, int c) {
                calls.add(b + "," + s + "," + c);
            }

            public boolean toggleTextInput(boolean show, String text) {
                calls.add("text " + text);
                return true;
            }

            public boolean canInteract() {
                return true;
            }

            public void onGuideFinished() {
                calls.add("guide");
            }

            public void onSelectionCleared() {
                calls.add("cleared");
            }
        });
        // Calling layout directly sets the 200 x 100 bounds without a measure pass, and every
        // touch coordinate in the tests below is chosen against those bounds.
        view.layout(0, 0, 200, 100);
        return view;
    }

    /**
     * All three events share one down time, so the view sees a single gesture. With fromX equal to
     * toX the move goes nowhere, which makes the call a tap.
     */
    private void touch(ImageEffectView view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void adjustValuesAreReportedAndUndoneStepByStep() {
        ImageEffectView view = effectView();
        assertFalse(view.canUndo());
        view.setBrightness(60);
        view.setBrightness(70); // one seek bar drag makes one step
        view.setContrast(40);
        // Each setter reports the new triple and then "state", so each change adds two entries.
        // The first report, "60,50,50", shows that all three values start at 50.
        assertEquals(Arrays.asList("60,50,50", "state", "70,50,50", "state", "70,50,40", "state"), calls);

        // Two undos from 70,50,40 pass 70,50,50 and land on 50,50,50, so the 60 and 70 brightness
        // calls count as a single step.
        view.undo();
        view.undo();
        // The last entry is always "state", so the values report sits at size() - 2.
        assertEquals("50,50,50", calls.get(calls.size() - 2));
        assertFalse(view.canUndo());
        assertTrue(view.canRedo());

        view.redo();
        assertEquals("70,50,50", calls.get(calls.size() - 2));
        view.setSaturation(20);
        // A new change after a redo drops the rest of the redo history.
        assertFalse(view.canRedo());
        view.reset();
        assertEquals("50,50,50", calls.get(calls.size() - 2));
        // Reset is itself an undoable step: undoing it brings back 70,20,50, the brightness of 70
        // from the redo plus the saturation of 20.
        view.undo();
        assertEquals("70,20,50", calls.get(calls.size() - 2));
    }

    @Test
    public void resultHasTheSourceSizeAndNeedsAPicture() {
        ImageEffectView view = effectView();
        // With no source picture set, the result is null.
        assertNull(view.getResultBitmap());
        view.setEffectBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.setSourceBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        view.setStickerText("Hi");
        Bitmap result = view.getResultBitmap();
        // The result takes the 40 x 30 size of the source, not the 10 x 10 effect bitmap or the
        // 200 x 100 view.
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
    }

    @Test
    public void tapsAndTheGuidedGesture() {
        ImageEffectView view = effectView();
        view.setSourceBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)); // fitted: x 33 to 167
        view.setStickerText("Hi"); // centred on (100, 50)
        // A tap at x 10 falls left of the fitted picture and reports only "cleared". A tap on the
        // sticker's centre asks for text input with the sticker's text.
        touch(view, 10, 10, 50);
        touch(view, 100, 100, 50);
        assertEquals(Arrays.asList("cleared", "text Hi"), calls);

        view.prepareGuide();
        // prepareGuide places the touch point at the horizontal centre of the view, within half a
        // pixel.
        assertEquals(100, view.getTouchPoint().x, 0.5f);
        touch(view, 40, 90, 20);
        touch(view, 90, 40, 20);
        // After the two opposite drags, "guide" is the third entry and nothing else has been
        // recorded, so it is reported exactly once.
        assertEquals("guide", calls.get(2));
        assertEquals(3, calls.size());
    }

    @Test
    public void bottomViewTabsOpenAndCollapseThePanel() {
        EffectBottomView bottom = new EffectBottomView(activity, null);
        // Five tabs each hold an empty Fragment, and only the panel's open or closed state is
        // under test.
        activity.setContentView(bottom);
        List<TabItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(new TabItem("tab" + i, new Fragment()));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        adapter.setTabs(items);
        bottom.setAdapter(adapter);
        bottom.setOnPanelListener(shown -> calls.add("shown " + shown));
        ViewGroup tabs = bottom.findViewById(R.id.view_tabs);

        tabs.getChildAt(1).performClick();
        tabs.getChildAt(3).performClick(); // another tab: stays open
        assertTrue(bottom.isExpanded());
        tabs.getChildAt(3).performClick(); // the open tab: collapses
        assertFalse(bottom.isExpanded());
        bottom.selectTab(4);
        assertTrue(bottom.isExpanded());
        // Only changes between open and closed are reported: switching from tab 1 to tab 3 adds
        // nothing, and selectTab opens the panel just as a click does.
        assertEquals(Arrays.asList("shown true", "shown false", "shown true"), calls);
    }

    @Test
    public void titleEnablesUndoAndRedoAsTold() {
        CropTitleView title = new CropTitleView(activity, null);
        // Both buttons start disabled, and setUndoRedoState sets each one separately.
        assertFalse(title.findViewById(R.id.view_undo).isEnabled());
        assertFalse(title.findViewById(R.id.view_redo).isEnabled());
        title.setUndoRedoState(true, false);
        assertTrue(title.findViewById(R.id.view_undo).isEnabled());
        assertFalse(title.findViewById(R.id.view_redo).isEnabled());
    }
}
