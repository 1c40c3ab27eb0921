/*
 * Lists every picture that ContentStore.getPictures returns in a vertical RecyclerView, one
 * ImageListAdapter row each; the layout manager is set when the views are found and the adapter
 * when the data is loaded.
 */
package com.dalnevik.mvp.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnevik.base.activity.BaseActivity;
import com.dalnevik.mvp.store.ContentStore;
import com.dalnevik.mvp.ui.adapter.ImageListAdapter;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Fun pictures, one per screen height: every picture of the content file.
 */
public class InstaJokesActivity extends BaseActivity {

    RecyclerView imageList;

    @Override
    protected void initWindow() {
        setContentView(R.layout.screen_insta_jokes);
    }

    @Override
    protected void initViews() {
        imageList = findViewById(R.id.screen_list);
        imageList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // The store is read once, when initData runs.
        imageList.setAdapter(new ImageListAdapter(context, new ContentStore(context).getPictures()));
    }

    @Override
    protected void initListeners() {
    }
}
