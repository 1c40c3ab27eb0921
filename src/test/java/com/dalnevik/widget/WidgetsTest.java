/*
 * Robolectric tests for the app's smaller widgets, popups and dialogs. Each test starts from a
 * fresh plain Activity made in setUp. The recorder helper builds a dynamic proxy for any listener
 * interface, and every call on it is appended to got as "method firstArg", so each test ends by
 * comparing got.toString() with the exact expected sequence. The first group checks what each
 * widget does. The second group pins down the rules beneath: a programmatic change swallows its
 * own callback, show and dismiss are counted, and the star index is derived from touch x.
 */
package com.dalnevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalnevik.base.listener.ResultListener;
import com.dalnevik.bean.ThemesBean;
import com.dalnevik.mvp.ui.activity.InstaJokesActivity;
import com.dalnevik.mvp.ui.activity.ThemesStoreDetailsActivity;
import com.dalnevik.util.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/** One test per widget job, then the rules they rest on. Widgets no screen places yet sit in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Activity activity;
    /**
     * Holds a new list per test, because JUnit 4 creates a new instance for each test method.
     */
    List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener of any interface that writes "method arg" into got. */
    static <T> T recorder(Class<T> type, List<String> got) {
        // Only the first argument is recorded, and a method with no arguments gives just its name.
        // The handler answers with the result of List.add, which is true, so this works for void
        // and boolean listener methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> got.add(method.getName() + (args == null ? "" : " " + args[0]))));
    }

    static MotionEvent touch(int action, float x) {
        // The event's x is chosen by the caller; y is fixed at 10 and both times are 0.
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    @Test
    public void navigationViewReportsTabsSwitchAndClicksAndSwapsPanels() {
        MyNavigationView nav = new MyNavigationView(activity, null);
        activity.setContentView(nav);
        nav.setNavigationListener(recorder(MyNavigationView.NavigationListener.class, got));
        for (int id : new int[] {R.id.kr, R.id.ku, R.id.lv, R.id.gt, R.id.pe, R.id.pp}) {
            nav.findViewById(id).performClick();
        }
        // The six clicks, in order, give tab 2, tab 1, the switch turning on, then the close,
        // feedback and privacy-policy actions.
        assertEquals("[onTabSelected 2, onTabSelected 1, onSwitchChanged true, onCloseClicked, "
                + "onFeedbackClicked, onPrivacyPolicyClicked]", got.toString());
        nav.findViewById(R.id.ie).performClick();
        // Clicking ie swaps the panels, hiding ij and showing j4. hideSettings then returns true
        // and hides j4 again.
        assertEquals(View.GONE, nav.findViewById(R.id.ij).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.j4).getVisibility());
        assertTrue(nav.hideSettings());
        assertEquals(View.GONE, nav.findViewById(R.id.j4).getVisibility());
    }

    @Test
    public void starViewTurnsTouchesIntoARating() {
        StarView stars = new StarView(activity, null);
        activity.setContentView(stars);
        // At 500 px wide each of the five stars spans 100 px, so x 260 falls in the third star.
        stars.layout(0, 0, 500, 100);
        stars.setRatingListener(recorder(StarView.RatingListener.class, got));
        stars.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 260));
        // The down event already changes the stars' selected state, but the listener hears nothing
        // until the up event, which reports a rating of 3.
        assertTrue(stars.findViewById(R.id.na).isSelected());
        assertFalse(stars.findViewById(R.id.nb).isSelected());
        stars.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 260));
        assertEquals("[onRatingChanged 3]", got.toString());
    }

    @Test
    public void startViewRunsBothPhasesAndCallsItsEndListener() {
        StartView start = new StartView(activity, null);
        start.setFirstDuration(100);
        start.setSecondDuration(100);
        start.setAnimationEndListener(recorder(StartView.AnimationEndListener.class, got));
        activity.setContentView(start);
        // One second of main-looper time covers both 100 ms phases. Afterwards the end listener
        // has fired once, and the alphas rest at 0 for the shader and 255 for the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[onAnimationEnd]", got.toString());
        assertEquals(0, start.shaderAlpha);
        assertEquals(255, start.labelAlpha);
    }

    @Test
    public void gridBackgroundPaintsItsCells() {
        GridBackgroundView grid = new GridBackgroundView(activity, null);
        grid.layout(0, 0, 100, 80);
        List<Integer> colors = new ArrayList<>();
        // Only drawRect(float, float, float, float, Paint) is overridden, so the fill color of
        // each cell is collected in drawing order.
        grid.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        int a = activity.getResources().getColor(R.color.gh);
        int b = activity.getResources().getColor(R.color.bf);
        // 100x80 with 40 px cells: three columns and three rows, the last of each partial.
        assertEquals(List.of(a, b, a, b, a, b, a, b, a), colors);
    }

    @Test
    public void guidePopupReportsAndClosesFromEachOfItsViews() {
        for (int id : new int[] {R.id.pf, R.id.gv, R.id.ax}) {
            // A new popup is built for each view clicked, so each click is checked against a
            // freshly shown popup. Each of the three views both closes it and reports onResult 0.
            GuidePopupWindow popup = new GuidePopupWindow(activity);
            popup.setActionListener(recorder(ResultListener.class, got));
            popup.showGuide(null);
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals("[onResult 0, onResult 0, onResult 0]", got.toString());
    }

    @Test
    public void overlayClosesOnATap() {
        OverlayPopupWindow overlay = new OverlayPopupWindow(activity);
        overlay.show();
        assertTrue(overlay.isShowing());
        overlay.getContentView().performClick();
        assertFalse(overlay.isShowing());
    }

    @Test
    public void loadingOverlayShowsOnlyOnceTheWindowHasFocus() {
        ActivityController<InstaJokesActivity> screen = Robolectric.buildActivity(InstaJokesActivity.class).setup();
        // Before the window has focus, showLoading leaves the dialog hidden. The focus change then
        // shows it, and hideLoading closes it again.
        screen.get().showLoading();
        assertFalse(screen.get().getLoadingDialog().isShowing());
        screen.windowFocusChanged(true);
        assertTrue(screen.get().getLoadingDialog().isShowing());
        screen.get().hideLoading();
        assertFalse(screen.get().getLoadingDialog().isShowing());
    }

    @Test
    public void confirmDialogShowsOnlyWithANetwork() {
        ConfirmDialog.DialogListener listener = recorder(ConfirmDialog.DialogListener.class, got);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so it can be restored after the no-network case.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        new ConfirmDialog(activity, "Rate us", null, null, null, listener).show();
        // With no active network, show() creates no dialog at all, so Robolectric has no latest
        // dialog to return.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(manager).setActiveNetworkInfo(network);
        new ConfirmDialog(activity, "Rate us", null, null, null, listener).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionPopupReportsItsCheckBoxFromEitherButton() {
        for (int id : new int[] {R.id.qn, R.id.ju}) {
            OptionPopupWindow popup = new OptionPopupWindow(activity);
            popup.setListener(recorder(OptionPopupWindow.PopupActionListener.class, got));
            popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
            // The check box is ticked before the button is clicked. Both buttons close the popup,
            // and each reports the box as true.
            popup.getContentView().findViewById(R.id.option_check).performClick();
            popup.getContentView().findViewById(id).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals("[onOkSelected true, onCancelSelected true]", got.toString());
    }

    @Test
    public void guideViewsShowThePanelOfEachStepAndBlockTouches() {
        StickerBeginnerGuideTopView top = new StickerBeginnerGuideTopView(activity, null);
        StickerBeginnerGuideBottomView bottom = new StickerBeginnerGuideBottomView(activity, null);
        int[] panels = {R.id.bu, R.id.bx, R.id.bw, R.id.bv};
        for (int step = 1; step <= 5; step++) {
            top.setStep(step);
            bottom.setStep(step);
            for (int i = 0; i < panels.length; i++) {
                // Step n shows only the panel at index n - 1. Step 5 has no panel, so every panel
                // is GONE.
                int shown = i == step - 1 ? View.VISIBLE : View.GONE;
                assertEquals(shown, top.findViewById(panels[i]).getVisibility());
                assertEquals(shown, bottom.findViewById(panels[i]).getVisibility());
            }
        }
        top.setStep(1);
        for (View v : new View[] {top.findViewById(R.id.q8), top.findViewById(R.id.bu),
                bottom.findViewById(R.id.qb), bottom.findViewById(R.id.qd)}) {
            // Each of these views consumes the down event, so touches do not pass through the
            // guide.
            assertTrue(v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1)));
        }
    }

    @Test
    public void bannerOpensTheThemeScreenOrInstaJokesAndLogsTheOtherEvent() {
        // The listener records the name of every Analytics event that is logged.
        Analytics.EventListener events = got::add;
        Analytics.getInstance().addListener(events);
        ThemesBannerView banner = new ThemesBannerView(activity);
        ThemesBean theme = new ThemesBean();
        theme.setPx_id("bg_basic");
        theme.setBg_url("bg1.png");
        theme.setTitle("Blue");
        banner.setTheme(theme);
        banner.performClick();
        // With a theme set, a click on the banner opens the theme details screen, passing px_id,
        // bg_url and title as extras.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemesStoreDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("bg_basic", details.getStringExtra("px_id"));
        assertEquals("bg1.png", details.getStringExtra("bg_url"));
        assertEquals("Blue", details.getStringExtra("title"));
        banner.setTheme(null);
        // With the theme cleared, clicking pc opens InstaJokesActivity instead.
        banner.findViewById(R.id.pc).performClick();
        Intent jokes = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaJokesActivity.class.getName(), jokes.getComponent().getClassName());
        // Analytics is a process-wide singleton that outlives this test, so the listener is
        // removed before the events are compared.
        Analytics.getInstance().removeListener(events);
        assertEquals("[BannerThemesClick, BannerFunClick]", got.toString());
    }

    // The rules the jobs rest on

    @Test
    public void aProgrammaticChangeSkipsExactlyOneCallback() {
        MyNavigationView nav = new MyNavigationView(activity, null);
        nav.setNavigationListener(recorder(MyNavigationView.NavigationListener.class, got));
        // This moves from tab 0 to tab 1 without a report. The click on kq that follows returns to
        // tab 0 and is reported as onTabSelected 0.
        nav.selectTab(1);
        nav.findViewById(R.id.kq).performClick();
        // The switch goes from off to on without a report. The lv click turns it back off, and
        // that change is reported as false.
        nav.setSwitchChecked(true);
        nav.findViewById(R.id.lv).performClick();
        // A call that changes nothing, or an unknown index, skips nothing.
        nav.selectTab(0);
        nav.selectTab(3);
        nav.findViewById(R.id.kr).performClick();
        // The switch is already off, so nothing changes and nothing is skipped. The next lv click
        // is reported as true.
        nav.setSwitchChecked(false);
        nav.findViewById(R.id.lv).performClick();
        assertEquals("[onTabSelected 0, onSwitchChanged false, onTabSelected 2, onSwitchChanged true]", got.toString());
    }

    @Test
    public void loadingOverlayClosesWhenEveryRequestIsDismissed() {
        LoadingPopupWindow loading = new LoadingPopupWindow(activity);
        loading.setShowWhenReady(true);
        loading.show();
        loading.show();
        // Two shows need two dismisses: after the first dismiss the count is still 1, so the
        // overlay stays visible.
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
        stars.setRatingListener(recorder(StarView.RatingListener.class, got));
        // Before the first layout every touch is the first star.
        stars.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        stars.layout(0, 0, 500, 100);
        // Past the right edge is still the fifth star, past the left edge the first.
        for (float x : new float[] {99, 100, 499, 650, -250}) {
            // Calling onTouchEvent directly bypasses dispatch. Each up event reports on its own,
            // with no down event before it. With 100 px per star: 99 gives 1, 100 gives 2, 499
            // gives 5, 650 is clamped to 5, and -250 to 1.
            stars.onTouchEvent(touch(MotionEvent.ACTION_UP, x));
        }
        assertEquals("[onRatingChanged 1, onRatingChanged 1, onRatingChanged 2, onRatingChanged 5, onRatingChanged 5, "
                + "onRatingChanged 1]", got.toString());
    }
}
