package com.dalnevik.mvp.ui.fragment;

/**
 * The sticker pack's materials, smaller cells than the backgrounds.
 */
public class EffectClassifyStickerFragment extends EffectClassifyFragment {

    public static EffectClassifyStickerFragment newInstance() {
        return new EffectClassifyStickerFragment();
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }
}
