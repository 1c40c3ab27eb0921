/*
 * Text page of the editor. The add-text button asks ImageEffectActivity to open the text input.
 * The font list below is rebuilt from the font pack's materials whenever the pack id is set after
 * the view exists, or when initData runs. Each entry is a TextView drawn in a typeface made with
 * Typeface.create from the material's url, and tapping it passes that same typeface to the editor.
 */
package com.dalnevik.mvp.ui.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevik.base.fragment.SlidFragment;
import com.dalnevik.bean.MaterialBean;
import com.dalnevik.mvp.store.ContentStore;
import com.dalnevik.mvp.ui.activity.ImageEffectActivity;
import com.dalnevik.util.DensityUtil;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Opens the text input for the text sticker and offers the font pack's typefaces (each
 * material's url names a font family).
 */
public class EffectTextFragment extends SlidFragment {

    /**
     * Stays empty until setFontId is called, so the first initData then shows no fonts.
     */
    String fontId = "";
    LinearLayout fontList;

    public static EffectTextFragment newInstance() {
        return new EffectTextFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_text;
    }

    @Override
    protected void initViews() {
        fontList = (LinearLayout) findView(R.id.editor_fonts);
    }

    @Override
    protected void initData() {
        showFonts();
    }

    @Override
    protected void initListeners() {
        findView(R.id.editor_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageEffectActivity) getActivity()).showTextInput();
            }
        });
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * The font pack's px_id; an empty id leaves no font to choose. May be called before the view
     * exists.
     */
    public void setFontId(String fontId) {
        this.fontId = fontId;
        // fontList is null until initViews; in that case initData later builds the list from the
        // stored id.
        if (fontList != null) {
            showFonts();
        }
    }

    private void showFonts() {
        // Cleared first, so a second call replaces the entries instead of adding to them.
        fontList.removeAllViews();
        if (fontId.isEmpty()) {
            return;
        }
        // 12 dp is 24 pixels on each side at a density of 2.0.
        int padding = DensityUtil.dp(activity, 12.0F);
        for (MaterialBean font : new ContentStore(activity).getMaterials(fontId)) {
            // Typeface.create returns a default typeface when no family has this name. The one
            // typeface made here is both drawn in the entry and captured by its click listener, so
            // the editor gets exactly the font shown.
            final Typeface typeface = Typeface.create(font.getUrl(), Typeface.NORMAL);
            TextView item = new TextView(activity);
            item.setText(font.getTitle());
            item.setTypeface(typeface);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageEffectActivity) getActivity()).setTypeface(typeface);
                }
            });
            fontList.addView(item);
        }
    }
}
