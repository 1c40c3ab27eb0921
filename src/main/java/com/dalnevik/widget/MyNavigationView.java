/*
 * Provides a navigation panel with a three-button tab group, a toggle switch, close, feedback and
 * privacy-policy actions, and a settings sub-panel that slides in place of the main panel. User
 * actions go to a NavigationListener, and three of them are also logged through Analytics. Callers
 * can set the tab and switch state through selectTab and setSwitchChecked, and those programmatic
 * changes are not reported back as user actions. settingsVisible tracks which panel is shown: the
 * photo-quality row opens settings, and the back button and hideSettings return to the main panel
 * with the reverse animations.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnevik.util.Analytics;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class MyNavigationView extends LinearLayout implements View.OnClickListener, 
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    ImageView closeButton;
    LinearLayout mainPanel;
    ImageView settingsBackButton;
    RadioGroup tabGroup;
    RadioButton firstTabButton;
    RadioButton secondTabButton;
    RadioButton thirdTabButton;
    LinearLayout settingsPanel;
    LinearLayout photoQualityRow;
    NavigationListener navigationListener;
    Animation mainPanelAnimation;
    Animation settingsPanelAnimation;
    /**
     * True while the settings panel replaces the main panel; hideSettings reads it to decide
     * whether there is anything to close.
     */
    boolean settingsVisible = false;
    Context viewContext;
    Switch toggleSwitch;
    TextView privacyPolicyText;
    TextView feedbackText;
    /**
     * Both flags are set just before a programmatic change that changes the state. The matching
     * callback then skips the listener and clears the flag, so only one event is suppressed.
     */
    boolean ignoreTabChange = false;
    boolean ignoreSwitchChange = false;

    public MyNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        viewContext = context;
        // Inflating with this view as root attaches the layout's views directly to it, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.dn, this);
        
        mainPanel = findViewById(R.id.ij);
        photoQualityRow = findViewById(R.id.ie);
        tabGroup = findViewById(R.id.l4);
        firstTabButton = findViewById(R.id.kq);
        secondTabButton = findViewById(R.id.ku);
        thirdTabButton = findViewById(R.id.kr);
        settingsPanel = findViewById(R.id.j4);
        toggleSwitch = findViewById(R.id.lv);
        privacyPolicyText = findViewById(R.id.pp);
        feedbackText = findViewById(R.id.pe);
        closeButton = findViewById(R.id.gt);
        settingsBackButton = findViewById(R.id.h1);
        
        tabGroup.setOnCheckedChangeListener(this);
        toggleSwitch.setOnCheckedChangeListener(this);
        photoQualityRow.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        settingsBackButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Indexes 0, 1 and 2 map to the first, second and third buttons, which are the same indexes
     * onTabSelected reports; any other index is ignored.
     */
    public void selectTab(int index) {
        RadioButton targetButton;
        switch (index) {
            case 0:
                targetButton = firstTabButton;
                break;
            case 1:
                targetButton = secondTabButton;
                break;
            case 2:
                targetButton = thirdTabButton;
                break;
            default:
                return;
        }
        
        // Suppress the listener callback for this programmatic change, if it changes anything
        ignoreTabChange = !targetButton.isChecked();
        targetButton.setChecked(true);
    }

    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    public void setSwitchChecked(boolean checked) {
        // Same rule as selectTab: the flag is set only when the state will really change, for
        // example from true to false, so exactly one callback is skipped.
        ignoreSwitchChange = toggleSwitch.isChecked() != checked;
        toggleSwitch.setChecked(checked);
    }

    /**
     * Returns true after animating back to the main panel if settings were open. Otherwise it
     * returns false and changes nothing.
     */
    public boolean hideSettings() {
        if (settingsVisible) {
            settingsVisible = false;
            settingsPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.a0);
            // The settings panel is hidden first and then animated out, and the main panel is made
            // visible before its animation starts; the back button in onClick repeats these same
            // steps.
            settingsPanel.setVisibility(View.GONE);
            settingsPanel.startAnimation(settingsPanelAnimation);
            mainPanel.setVisibility(View.VISIBLE);
            mainPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.a3);
            mainPanel.startAnimation(mainPanelAnimation);
            return true;
        }
        return false;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == R.id.lv) {
            if (navigationListener != null && !ignoreSwitchChange) {
                navigationListener.onSwitchChanged(checked);
            }
            // Cleared after every switch callback, so the suppression covers only one event.
            ignoreSwitchChange = false;
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map back to indexes: kq is 0, ku is 1 and kr is 2. Any other id, including -1
        // from clearing the group, reports nothing but still clears the flag.
        switch (checkedId) {
            case R.id.kq:
                if (navigationListener != null && !ignoreTabChange) {
                    navigationListener.onTabSelected(0);
                }
                break;
            case R.id.kr:
                if (navigationListener != null && !ignoreTabChange) {
                    navigationListener.onTabSelected(2);
                }
                break;
            case R.id.ku:
                if (navigationListener != null && !ignoreTabChange) {
                    navigationListener.onTabSelected(1);
                }
                break;
        }
        ignoreTabChange = false;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Opening settings animates the main panel out and hides it, then shows the settings
            // panel, animates it in, and logs the visit.
            case R.id.ie:
                settingsVisible = true;
                mainPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.a2);
                settingsPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.z);
                mainPanel.startAnimation(mainPanelAnimation);
                mainPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.VISIBLE);
                settingsPanel.startAnimation(settingsPanelAnimation);
                Analytics.getInstance().trackEvent(Analytics.AnalyticsEvent.SettingPhotoQuality);
                break;
            case R.id.gt:
                if (navigationListener != null) {
                    navigationListener.onCloseClicked();
                }
                break;
            case R.id.h1:
                settingsVisible = false;
                settingsPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.a0);
                settingsPanel.setVisibility(View.GONE);
                settingsPanel.startAnimation(settingsPanelAnimation);
                mainPanel.setVisibility(View.VISIBLE);
                mainPanelAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.a3);
                mainPanel.startAnimation(mainPanelAnimation);
                break;
            // For feedback and the privacy policy, the Analytics event is logged even when no
            // listener is set.
            case R.id.pe:
                if (navigationListener != null) {
                    navigationListener.onFeedbackClicked();
                }
                Analytics.getInstance().trackEvent(Analytics.AnalyticsEvent.SettingFeedBack);
                break;
            case R.id.pp:
                if (navigationListener != null) {
                    navigationListener.onPrivacyPolicyClicked();
                }
                Analytics.getInstance().trackEvent(Analytics.AnalyticsEvent.SettingPrivacyPolicy);
                break;
        }
    }

    public interface NavigationListener {
        void onCloseClicked();
        
        void onFeedbackClicked();
        
        void onPrivacyPolicyClicked();
        
        void onSwitchChanged(boolean checked);
        
        void onTabSelected(int index);
    }
}
