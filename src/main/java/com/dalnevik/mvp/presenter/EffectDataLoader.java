package com.dalnevik.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnevik.base.presenter.BasePresenter;
import com.dalnevik.mvp.store.ContentStore;
import com.dalnevik.mvp.theme.EffectViewContract;

/**
 * Loads the editor's content packs from assets/content.json and the cut-out named by the
 * "crop_bitmap" extra.
 */
public class EffectDataLoader extends BasePresenter<EffectViewContract> {

    public EffectDataLoader(EffectViewContract view) {
        super(view);
    }

    public void loadData() {
        view.setClassifications(new ContentStore(view.getContext()).getPacks());
    }

    /**
     * Does nothing when the screen was opened without a cut-out.
     */
    public void loadBitmap() {
        String path = view.getActivity().getIntent().getStringExtra("crop_bitmap");
        if (path == null) {
            return;
        }
        view.setImagePath(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setBitmap(bitmap);
        }
    }
}
