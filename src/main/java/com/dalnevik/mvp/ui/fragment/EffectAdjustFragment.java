/*
 * Editor page whose three seek bars report brightness, saturation and contrast to an
 * OnAdjustListener. The fields hold the last values, so setValues works before the view exists and
 * initData copies the values onto the bars once it does. A drag stores the new value and calls the
 * matching listener method, while moves made by setValues are held back by the updating flag.
 * Swiping between pages is off, so horizontal drags reach the bars.
 */
package com.dalnevik.mvp.ui.fragment;

import android.widget.SeekBar;

import com.dalnevik.base.fragment.SlidFragment;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Brightness, saturation and contrast seek bars (0 to 100, 50 leaves the picture as it is).
 */
public class EffectAdjustFragment extends SlidFragment {

    SeekBar brightnessBar;
    SeekBar saturationBar;
    SeekBar contrastBar;
    OnAdjustListener listener;
    /**
     * These fields, not the bars, hold the values between setValues and view creation.
     */
    int brightness = 50;
    int saturation = 50;
    int contrast = 50;
    /**
     * Set while setValues moves the bars, so values coming from the editor are not reported back
     * to it as new changes.
     */
    boolean updating;

    public static EffectAdjustFragment newInstance() {
        return new EffectAdjustFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_adjust;
    }

    @Override
    protected void initViews() {
        brightnessBar = (SeekBar) findView(R.id.editor_brightness);
        saturationBar = (SeekBar) findView(R.id.editor_saturation);
        contrastBar = (SeekBar) findView(R.id.editor_contrast);
    }

    @Override
    protected void initData() {
        // Applies values that were given before the bars existed; because setValues raises
        // updating, the listener is not told about them.
        setValues(brightness, saturation, contrast);
    }

    @Override
    protected void initListeners() {
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a listener the field is left unchanged as well, so moving brightness to
                // 70 before setOnAdjustListener still leaves brightness at 50.
                if (updating || listener == null) {
                    return;
                }
                if (seekBar == brightnessBar) {
                    brightness = progress;
                    listener.onBrightnessChanged(progress);
                } else if (seekBar == saturationBar) {
                    saturation = progress;
                    listener.onSaturationChanged(progress);
                } else {
                    contrast = progress;
                    listener.onContrastChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(barListener);
        saturationBar.setOnSeekBarChangeListener(barListener);
        contrastBar.setOnSeekBarChangeListener(barListener);
    }

    @Override
    public boolean isSwipeEnabled() {
        // Sideways drags belong to the seek bars.
        return false;
    }

    public void setOnAdjustListener(OnAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * May be called before the view exists; the bars take the values once it does.
     */
    public void setValues(int b, int s, int c) {
        brightness = b;
        saturation = s;
        contrast = c;
        if (brightnessBar == null) {
            return;
        }
        // The flag must be raised before the first setProgress, because setProgress calls
        // onProgressChanged at once when the value changes.
        updating = true;
        brightnessBar.setProgress(b);
        saturationBar.setProgress(s);
        contrastBar.setProgress(c);
        updating = false;
    }

    public interface OnAdjustListener {
        void onBrightnessChanged(int progress);

        void onSaturationChanged(int progress);

        void onContrastChanged(int progress);
    }
}
