/*
 * A RecyclerView adapter that shows a list of image path strings. It builds one ImageView per item
 * in code and loads each path into it through ImageLoader.
 */
package com.dalnevik.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnevik.util.ImageLoader;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {
    private List<String> imagePaths;
    Context context;

    public ImageListAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Both dimensions match the parent, so each item fills the whole RecyclerView.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ListImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListImageHolder listImageHolder = (ListImageHolder) holder;
        ImageLoader.load(imagePaths.get(position), listImageHolder.image, context);
    }

    class ListImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ListImageHolder(View itemView) {
            super(itemView);
            // The item view is the ImageView itself, so no layout inflation or lookup is needed.
            image = (ImageView) itemView;
        }
    }
}
