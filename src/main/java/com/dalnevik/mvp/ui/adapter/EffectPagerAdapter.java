/*
 * A RecyclerView adapter over a list of themes that renders titled entries as theme cards and
 * untitled entries as slots holding externally supplied ad views. The view type chosen from each
 * theme's title decides which holder is created. Binding a card sets its text and image and styles
 * its tag and action button from the theme's bg_color code. Binding an ad slot attaches the next
 * ad view from a shared rotating index. Clicks on cards go to an optional listener that can be set
 * at any time.
 */
package com.dalnevik.mvp.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.util.Analytics;
import com.dalnevik.util.DensityUtil;
import com.dalnevik.util.ImageLoader;
import com.dalnevik.base.adapter.OnItemClickListener;
import com.dalnevik.base.adapter.ReportingAdapter;
import com.dalnevik.bean.ThemesBean;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

import java.util.List;

public class EffectPagerAdapter extends ReportingAdapter {
    Context context;
    List<ThemesBean> themes;
    List<View> adViews;
    /**
     * Index into adViews of the next view to attach. It advances on every ad bind, not by adapter
     * position, and wraps to 0 at the list size, so three ad views fill successive ad slots as 0,
     * 1, 2, 0.
     */
    int adIndex = 0;
    OnItemClickListener clickListener;

    public EffectPagerAdapter(Context context, List<ThemesBean> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * The same ad view can be reused by several ad slots as the index wraps.
     */
    public EffectPagerAdapter(Context context, List<ThemesBean> themes, List<View> adViews) {
        this.context = context;
        this.themes = themes;
        this.adViews = adViews;
    }

    @Override
    protected Analytics.AnalyticsEvent getReportTarget() {
        return null;
    }

    @Override
    public int getItemCount() {
        // Ad slots are entries inside themes rather than extra rows, so the count is just the list
        // size.
        return themes.size();
    }

    /**
     * Items without a title are ad slots (type 4); the rest are themes (type 5).
     */
    @Override
    public int getItemViewType(int position) {
        return themes.get(position).getTitle() == null ? 4 : 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4 inflates the ad slot layout; any other type gets the theme card layout.
        return viewType == 4 ? new AdHolder(LayoutInflater.from(context).inflate(R.layout.by, parent, false)) :
                new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.c6, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeHolder) {
            ThemeHolder themeHolder = (ThemeHolder) holder;
            final ThemesBean theme = themes.get(position);
            themeHolder.title.setText(theme.getTitle());
            // The icon is loaded with an extra 4 dp value converted by DensityUtil.dp.
            ImageLoader.load(theme.getIcon_url(), themeHolder.cover, context, DensityUtil.dp(context, 4.0F));
            // clickListener is read when the click happens, so a listener set after binding still
            // receives clicks. It gets the bound position with 0 and null for the other two
            // arguments.
            themeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, 0, null);
                    }
                }
            });
            themeHolder.intro.setText(theme.getIntro());
            // The tag is made visible first because a recycled holder may still have it hidden by
            // the default branch below.
            themeHolder.tag.setVisibility(View.VISIBLE);
            // Codes 1, 2 and 3 each pick a matching tag text, tag background, action text, action
            // background and action color. Any other code hides the tag and uses a fourth action
            // style.
            switch (theme.getBg_color()) {
                case 1:
                    themeHolder.tag.setText(R.string.fx);
                    themeHolder.tag.setBackgroundResource(R.drawable.ar);
                    themeHolder.action.setText(R.string.g_);
                    themeHolder.action.setBackgroundResource(R.drawable.am);
                    themeHolder.action.setTextColor(context.getResources().getColor(R.color.fo));
                    break;

                case 2:
                    themeHolder.tag.setText(R.string.fy);
                    themeHolder.tag.setBackgroundResource(R.drawable.as);
                    themeHolder.action.setText(R.string.g8);
                    themeHolder.action.setBackgroundResource(R.drawable.an);
                    themeHolder.action.setTextColor(context.getResources().getColor(R.color.fq));
                    break;
                case 3:
                    themeHolder.tag.setText(R.string.fv);
                    themeHolder.tag.setBackgroundResource(R.drawable.at);
                    themeHolder.action.setText(R.string.g9);
                    themeHolder.action.setBackgroundResource(R.drawable.ao);
                    themeHolder.action.setTextColor(context.getResources().getColor(R.color.fs));
                    break;
                default:
                    themeHolder.tag.setVisibility(View.GONE);
                    themeHolder.action.setText(R.string.ga);
                    themeHolder.action.setBackgroundResource(R.drawable.au);
                    themeHolder.action.setTextColor(context.getResources().getColor(R.color.fu));
                    break;
            }
        } else if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            if (adViews.size() > 0) {
                // container is the item view itself, so this undoes a GONE left on a recycled
                // holder by the empty-list branch.
                adHolder.container.setVisibility(View.VISIBLE);
                // The wrap happens before the lookup so the index stays in range even after the
                // previous bind pushed it to the list size.
                if(adIndex==adViews.size()){
                    adIndex = 0;
                }
                View adView = adViews.get(adIndex);
                LinearLayout linearLayout = (LinearLayout) adHolder.itemView;
                // A recycled slot may still hold the ad view it showed before, so it is emptied
                // before attaching the new one.
                if (linearLayout.getChildCount() >0){
                    linearLayout.removeAllViews();
                }
                // A view can have only one parent. Because ad views are shared between slots, the
                // view is detached from wherever it was shown last before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                linearLayout.addView(adView);
                // Height is 48 dp plus the card cover height. With a 1080 px screen, dp(32) = 96
                // and dp(48) = 144, this gives (1080 − 96) * 3 / 7 = 421 by integer division, plus
                // 144, for 565 px.
                adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dp(context, 48.0F) + ((DensityUtil.getScreenWidth(context) - DensityUtil.dp(context, 32.0F)) * 3 / 7)));
                adIndex++;
            } else {
                adHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ThemeHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView intro;
        TextView tag;
        TextView action;

        public ThemeHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.hd);
            title = itemView.findViewById(R.id.px);
            intro = itemView.findViewById(R.id.pq);
            tag = itemView.findViewById(R.id.pv);
            action = itemView.findViewById(R.id.pc);
            // The cover height is fixed at 3/7 of the screen width minus 32 dp, the same figure
            // added to the ad slot height. This uses the outer adapter's context, which is why the
            // holder is an inner class.
            cover.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ((DensityUtil.getScreenWidth(context) - DensityUtil.dp(context, 32.0F)) * 3 / 7)));
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            // The ad layout's root must be a LinearLayout, and binding casts itemView the same
            // way.
            container = (LinearLayout) itemView;
        }
    }
}
