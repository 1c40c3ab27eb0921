/*
 * Tests for the adapter that binds theme cards and ad slots: each row is built as a RecyclerView
 * would build it, through createViewHolder with the position's view type and then bindViewHolder,
 * and its text views are read back. Themes with a title become cards whose tag and button text
 * depend on bg_color; themes without a title become slots holding one of the supplied ad views,
 * handed out in turn.
 */
package com.dalnevik.mvp.ui.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.bean.ThemesBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

@RunWith(RobolectricTestRunner.class)
public class EffectPagerAdapterTest {
    Context context = RuntimeEnvironment.getApplication();

    static ThemesBean theme(String title, int bgColor) {
        ThemesBean t = new ThemesBean();
        t.setTitle(title);
        t.setBg_color(bgColor);
        return t;
    }

    RecyclerView.ViewHolder bind(EffectPagerAdapter adapter, int position) {
        // A bare FrameLayout stands in as the parent the row view is created for; the holder is
        // never attached to it.
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h;
    }

    static String text(RecyclerView.ViewHolder h, int id) {
        TextView v = h.itemView.findViewById(id);
        // A hidden TextView reads as "-", so hidden and empty text differ in the expected arrays.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @Test
    public void bindsThemesByBgColorAndReportsClicks() {
        List<ThemesBean> themes = Arrays.asList(theme("A", 1), theme("B", 2), theme("C", 3), theme("D", 0));
        EffectPagerAdapter adapter = new EffectPagerAdapter(context, themes);
        final int[] clicked = {-1, -1};
        adapter.setClickListener((position, what, obj) -> { clicked[0] = position; clicked[1] = what; });
        String[] tags = new String[4], actions = new String[4];
        RecyclerView.ViewHolder h = null;
        for (int i = 0; i < 4; i++) {
            h = bind(adapter, i);
            tags[i] = text(h, R.id.pv);
            actions[i] = text(h, R.id.pc);
        }
        // bg_color 1, 2 and 3 select the tags Hot, New and Free, and 0 hides the tag; the action
        // button text follows the same colour, with Open for 0.
        assertArrayEquals(new String[]{"Hot", "New", "Free", "-"}, tags);
        assertArrayEquals(new String[]{"Try now", "Get it", "Use free", "Open"}, actions);
        // h is the holder from the last loop round, position 3, whose title is D.
        assertEquals("D", text(h, R.id.px));

        h.itemView.performClick();
        // The click listener gets the position, here 3, and a kind value of 0.
        assertArrayEquals(new int[]{3, 0}, clicked);
    }

    @Test
    public void adSlotsTakeTheAdsInTurn() {
        // Only the title-less themes at positions 0, 2 and 3 are ad slots; the titled one at 1 is
        // bound in between to show it uses up no ad.
        List<ThemesBean> themes = Arrays.asList(theme(null, 0), theme("A", 1), theme(null, 0), theme(null, 0));
        List<View> ads = Arrays.asList(new View(context), new View(context));
        EffectPagerAdapter adapter = new EffectPagerAdapter(context, themes, ads);

        LinearLayout first = (LinearLayout) bind(adapter, 0).itemView;
        bind(adapter, 1);
        LinearLayout second = (LinearLayout) bind(adapter, 2).itemView;
        // Slots take the ads in order, so the second slot gets ad 1.
        assertSame(ads.get(1), second.getChildAt(0));

        // the third slot wraps back to the first ad, which leaves the first slot
        LinearLayout third = (LinearLayout) bind(adapter, 3).itemView;
        assertSame(ads.get(0), third.getChildAt(0));
        assertEquals(0, first.getChildCount());
    }

    @Test
    public void adSlotHidesWithoutAds() {
        EffectPagerAdapter adapter = new EffectPagerAdapter(context, Arrays.asList(theme(null, 0)), new ArrayList<View>());
        // With an empty ad list the slot's row is hidden.
        assertEquals(View.GONE, bind(adapter, 0).itemView.getVisibility());
    }
}
