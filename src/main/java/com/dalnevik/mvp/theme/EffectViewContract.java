package com.dalnevik.mvp.theme;

import android.graphics.Bitmap;

import com.dalnevik.base.view.BaseView;
import com.dalnevik.bean.ClassificationBean;

import java.util.List;

/**
 * The editor screen as EffectDataLoader and the editor's fragments see it.
 */
public interface EffectViewContract extends BaseView {
    /**
     * The cut-out picture to edit.
     */
    void setBitmap(Bitmap bitmap);

    void setImagePath(String path);

    /**
     * Called with the content packs; the list may be empty.
     */
    void setClassifications(List<ClassificationBean> classifications);

    /**
     * A picked background or sticker picture.
     */
    void showEffectBitmap(Bitmap bitmap);

    /**
     * A picture brought in from the album, shown in place of the cut-out.
     */
    void showPreviewBitmap(Bitmap bitmap);
}
