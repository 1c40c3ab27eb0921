/*
 * Base for the editor's material pages. Each subclass sets the column count, and setItems supplies
 * the materials that MaterialAdapter reads on every bind. Each cell shows a preview and is as high
 * as the screen width divided by the column count. Tapping a cell calls pick, which shows the
 * loading view, fetches the full picture as a Bitmap through Glide and hands it to
 * ImageEffectActivity through showEffectBitmap and then advanceStep.
 */
package com.dalnevik.mvp.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalnevik.base.fragment.SlidFragment;
import com.dalnevik.bean.MaterialBean;
import com.dalnevik.mvp.ui.activity.ImageEffectActivity;
import com.dalnevik.util.DensityUtil;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one pack's materials in a grid. A tapped material's picture is loaded and handed to the
 * editor as its effect picture, and counts as one step.
 */
public abstract class EffectClassifyFragment extends SlidFragment {

    /**
     * Starts empty so the adapter can count zero items before setItems runs; setItems stores the
     * caller's list itself, and getItemCount calls size on it, so that list must not be null.
     */
    List<MaterialBean> items = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    /**
     * Number of grid columns for this kind of material.
     */
    protected abstract int getSpanCount();

    @Override
    protected int getLayoutId() {
        return R.layout.editor_classify;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.editor_list);
        // The span count sets the number of columns here and each cell's height in
        // onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
    }

    @Override
    protected void initData() {
        adapter = new MaterialAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * May be called before the view exists; the list is shown once it does.
     */
    public void setItems(List<MaterialBean> items) {
        this.items = items;
        if (adapter != null) {
            // A full reload is needed because the list object itself is replaced; before initData
            // the adapter is null, and it picks up the new list when it is created.
            adapter.notifyDataSetChanged();
        }
    }

    void pick(MaterialBean material) {
        // onLoadFailed hides this again.
        showLoading();
        // The application's context keeps the request alive after this page is detached, so the
        // picture given to the editor is not cleared and recycled by Glide.
        Glide.with(activity.getApplicationContext()).asBitmap().load(material.getUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // getActivity is null if the page was detached while the picture loaded,
                        // and the picture is then dropped; the cast requires the host to be
                        // ImageEffectActivity.
                        ImageEffectActivity editor = (ImageEffectActivity) getActivity();
                        if (editor == null) {
                            return;
                        }
                        // The picture is given to the editor before advanceStep is called.
                        editor.showEffectBitmap(resource);
                        editor.advanceStep();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideLoading();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Example: a screen 1080 pixels wide with 3 columns gives cells 360 pixels high, and
            // with 4 columns 270; the width comes from MATCH_PARENT inside the column, so cells
            // are close to square when the list spans the screen.
            int side = DensityUtil.getScreenWidth(activity) / getSpanCount();
            ImageView view = new ImageView(activity);
            view.setBackgroundResource(R.drawable.editor_cell);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MaterialBean material = items.get(position);
            String preview = material.getImg_h();
            // The grid uses the small img_h preview when there is one and falls back to url, while
            // pick always loads url; tying the request to this fragment stops it with the page.
            Glide.with(EffectClassifyFragment.this).load(TextUtils.isEmpty(preview) ? material.getUrl() : preview)
                    .into((ImageView) holder.itemView);
            // A new listener is set on every bind, so a recycled cell picks the material now at
            // its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(material);
                }
            });
        }
    }
}
