package com.dalnevik.widget;

import static com.dalnevik.widget.WidgetJobsTest.recorder;
import static com.dalnevik.widget.WidgetJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/** The rules the widgets' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    Activity activity;
    List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aProgrammaticChangeSkipsExactlyOneCallback() {
        MyNavigationView nav = new MyNavigationView(activity, null);
        nav.setNavigationListener(recorder(MyNavigationView.NavigationListener.class, got));
        nav.selectTab(1);
        nav.findViewById(R.id.kq).performClick();
        nav.setSwitchChecked(true);
        nav.findViewById(R.id.lv).performClick();
        assertEquals("[onTabSelected 0, onSwitchChanged false]", got.toString());
    }

    @Test
    public void loadingOverlayClosesWhenEveryRequestIsDismissed() {
        LoadingPopupWindow loading = new LoadingPopupWindow(activity);
        loading.setShowWhenReady(true);
        loading.show();
        loading.show();
        loading.dismiss();
        assertTrue(loading.isShowing());
        loading.dismiss();
        assertFalse(loading.isShowing());
        // Extra dismiss calls at zero leave no debt: one show opens it again.
        loading.dismiss();
        loading.show();
        assertTrue(loading.isShowing());
    }

    @Test
    public void starIndexIsTheFifthOfTheWidthTouched() {
        StarView stars = new StarView(activity, null);
        stars.ratingListener = recorder(StarView.RatingListener.class, got);
        // Before the first layout every touch is the first star.
        stars.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        stars.layout(0, 0, 500, 100);
        for (float x : new float[] {99, 100, 499}) {
            stars.onTouchEvent(touch(MotionEvent.ACTION_UP, x));
        }
        assertEquals("[onRatingChanged 1, onRatingChanged 1, onRatingChanged 2, onRatingChanged 5]", got.toString());
    }
}
