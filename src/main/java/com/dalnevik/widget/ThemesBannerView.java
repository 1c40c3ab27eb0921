/*
 * Banner that acts on a tap on the whole view or on its button, using one shared listener. If a
 * theme has been bound, the tap opens the theme store details screen with that theme's id,
 * background URL and title, and logs a themes-banner click carrying the title. With no theme
 * bound, it logs a fun-banner click and opens the jokes screen.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.util.Analytics;
import com.dalnevik.bean.ThemesBean;
import com.dalnevik.mvp.ui.activity.InstaJokesActivity;
import com.dalnevik.mvp.ui.activity.ThemesStoreDetailsActivity;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class ThemesBannerView extends ConstraintLayout
{
    ImageView bannerImage, iconImage;
    TextView  titleText, subtitleText, bannerButton, actionText;

    /**
     * Null selects the jokes branch in clickListener, so a banner that is never given a theme
     * opens the jokes screen.
     */
    ThemesBean theme;
    public ThemesBannerView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.al, this);
        bannerImage = findViewById(R.id.hd);
        titleText = findViewById(R.id.px);
        subtitleText = findViewById(R.id.pq);
        actionText = findViewById(R.id.pv);
        bannerButton = findViewById(R.id.pc);
        iconImage = findViewById(R.id.h7);

        // The root and the button share one listener, so both taps do the same thing.
        setOnClickListener(clickListener);
        bannerButton.setOnClickListener(clickListener);
    }

    public void setTheme(ThemesBean theme)
    {
        this.theme = theme;
    }

    /**
     * Field initializers run after super(context) returns but before the constructor calls init,
     * so this is already set when init registers it.
     */
    OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(theme != null)
            {
                ThemesStoreDetailsActivity.start(getContext(), theme.getPx_id(), theme.getBg_url(),theme.getTitle());
                Bundle data = new Bundle();
                // The analytics bundle carries only the theme title, under the imageItem key name.
                data.putString(Analytics.AnalyticsKey.imageItem.name(), theme.getTitle());
                Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.BannerThemesClick, data);
            } else
            {
                Analytics.getInstance().logEvent(Analytics.AnalyticsEvent.BannerFunClick);
                getContext().startActivity(new Intent(getContext(), InstaJokesActivity.class));
            }
        }
    };


}
