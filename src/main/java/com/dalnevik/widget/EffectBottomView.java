/*
 * Builds the editor's bottom bar from a layout: a tab row and a SwipePager, where tab i matches
 * page i and the tab count is the row's child count. Tab taps, selectTab and swipes all end in
 * markTab, so the selected tab follows the page. setExpanded shows or hides the pager and calls
 * onPanelToggled only on a real change. SwipePager refuses swipes while the current page's
 * fragment is a SlidFragment that has swiping turned off.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnevik.base.adapter.TabPagerAdapter;
import com.dalnevik.base.fragment.SlidFragment;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Editor's bottom bar: a row of five tabs over a panel paging through their fragments. Tapping
 * a tab opens the panel on it; tapping the open tab again collapses the panel.
 */
public class EffectBottomView extends LinearLayout {
    private SwipePager pager;
    private LinearLayout tabs;
    private OnPanelListener panelListener;

    public EffectBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.view_bar);
        LayoutInflater.from(context).inflate(R.layout.view_effect_bottom, this);
        tabs = findViewById(R.id.view_tabs);
        pager = findViewById(R.id.view_pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel collapses only when it is open on this same tab; tapping another
                    // tab switches the page and keeps the panel open.
                    if (isExpanded() && pager.getCurrentItem() == index) {
                        setExpanded(false);
                    } else {
                        selectTab(index);
                    }
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step when the user swipes between pages; the pager is
                // already visible then, so the panel is not toggled.
                markTab(position);
            }
        });
    }

    /**
     * The adapter's pages should line up with the tabs one to one; with five tabs the offscreen
     * limit is 4.
     */
    public void setAdapter(TabPagerAdapter adapter) {
        // All five pages stay alive, so values set on a fragment are not lost when its tab closes.
        pager.setOffscreenPageLimit(tabs.getChildCount() - 1);
        pager.setAdapter(adapter);
    }

    /**
     * Opens the panel on the given tab.
     */
    public void selectTab(int index) {
        // false jumps to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        // Marked here as well because ViewPager fires no onPageSelected when the page is already
        // current, for example when a collapsed panel is reopened on the same tab.
        markTab(index);
        setExpanded(true);
    }

    public boolean isExpanded() {
        // The pager's visibility alone holds the panel's open state.
        return pager.getVisibility() == VISIBLE;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    private void setExpanded(boolean shown) {
        // Nothing is changed or reported when the panel is already in the asked state.
        if (isExpanded() == shown) {
            return;
        }
        pager.setVisibility(shown ? VISIBLE : GONE);
        if (!shown) {
            // -1 matches no index, so every tab is unselected while the panel is closed.
            markTab(-1);
        }
        if (panelListener != null) {
            panelListener.onPanelToggled(shown);
        }
    }

    private void markTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Exactly one tab, or none for an out-of-range index, ends up selected.
            tabs.getChildAt(i).setSelected(i == index);
        }
    }

    public interface OnPanelListener {
        void onPanelToggled(boolean shown);
    }

    /**
     * Pager that swipes only while the page's fragment allows it (SlidFragment.isSwipeEnabled).
     */
    public static class SwipePager extends ViewPager {
        public SwipePager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private boolean canSwipe() {
            // The bounds check keeps getItem from being asked for a page the adapter does not
            // have.
            if (getAdapter() instanceof TabPagerAdapter && getCurrentItem() < getAdapter().getCount()) {
                Fragment fragment = ((TabPagerAdapter) getAdapter()).getItem(getCurrentItem());
                // Pages whose fragment is not a SlidFragment can always be swiped.
                return !(fragment instanceof SlidFragment) || ((SlidFragment) fragment).isSwipeEnabled();
            }
            // Without a TabPagerAdapter, swiping is left on.
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false keeps touches with the page's own views instead of letting the pager
            // start a swipe.
            return canSwipe() && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false here also stops a drag that has already begun once the fragment
            // turns swiping off.
            return canSwipe() && super.onTouchEvent(ev);
        }
    }
}
