package com.dalnevik.album.ui.fragment;

import android.view.View;

import com.dalnevik.base.fragment.SlidFragment;
import com.dalnevik.mvp.ui.activity.ImageEffectActivity;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Brings a new picture into the editor: its button asks the editor to open the album (storage
 * permission, album, edit screen, back).
 */
public class CutOutAlbumFragment extends SlidFragment {

    public static CutOutAlbumFragment newInstance() {
        return new CutOutAlbumFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_album;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        findView(R.id.editor_open_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageEffectActivity) getActivity()).openAlbum();
            }
        });
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
}
