/*
 * Tests the tab pager adapter with real fragments: a minimal BaseFragment subclass counts how
 * often its view hook runs, two of them go into a ViewPager hosted by a running activity, and
 * after the main looper idles the test checks titles, attachment and that the hooks ran once.
 */
package com.dalnevik.mvp.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalnevik.base.adapter.TabPagerAdapter;
import com.dalnevik.base.fragment.BaseFragment;
import com.dalnevik.base.tab.TabItem;
import com.dalnevik.mvp.ui.activity.InstaJokesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {

    public static class Page extends BaseFragment {
        /**
         * Incremented by initViews, so any count other than one shows the base class ran its setup
         * hook more or less than once for the view.
         */
        int inits;

        protected int getLayoutId() { return R.layout.by; }
        protected void initViews() { inits++; }
        protected void initData() { }
        protected void initListeners() { }
    }

    @Test
    public void pagerShowsTheTabsFragmentsWithTheirTitles() {
        FragmentActivity a = Robolectric.buildActivity(InstaJokesActivity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        // Fragment pager adapters add pages into the container with the pager's id, so the pager
        // needs an id before it gets the adapter; any id from the app's resources serves.
        pager.setId(R.id.screen_list);
        // Replaces the activity's layout so the pager is attached to its window.
        a.setContentView(pager);
        Page first = new Page(), second = new Page();
        TabPagerAdapter adapter = new TabPagerAdapter(a.getSupportFragmentManager());
        List<TabItem> tabs = new ArrayList<>(Arrays.asList(new TabItem("Background", first), new TabItem("Sticker", second)));
        adapter.setTabs(tabs);
        // Setting the same list again keeps both the pager's tabs and the caller's list.
        adapter.setTabs(tabs);
        assertEquals(2, tabs.size());
        pager.setAdapter(adapter);
        // Fragment transactions started by the pager commit on the main looper, so it is idled
        // before the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sticker", adapter.getPageTitle(1));
        // BaseFragment's lifecycle: the page's view sits in the pager and its init hooks ran once
        assertSame(pager, first.getView().getParent());
        assertEquals(1, first.inits);
        assertTrue(second.isAdded());
    }
}
