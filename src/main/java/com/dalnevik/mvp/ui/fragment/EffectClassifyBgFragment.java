/*
 * Background materials in a three-column grid; loading, display and picking come from
 * EffectClassifyFragment.
 */
package com.dalnevik.mvp.ui.fragment;

/**
 * The background pack's materials.
 */
public class EffectClassifyBgFragment extends EffectClassifyFragment {

    public static EffectClassifyBgFragment newInstance() {
        return new EffectClassifyBgFragment();
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
