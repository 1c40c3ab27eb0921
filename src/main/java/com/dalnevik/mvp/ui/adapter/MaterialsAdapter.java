/*
 * A RecyclerView adapter that shows materials as square image cells built in code. Each cell's
 * size comes from the screen width, and binding loads the material's getImg_h value through
 * ImageLoader.
 */
package com.dalnevik.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnevik.util.DensityUtil;
import com.dalnevik.util.ImageLoader;
import com.dalnevik.bean.MaterialBean;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

import java.util.List;

public class MaterialsAdapter extends RecyclerView.Adapter {
    Context context;
    List<MaterialBean> materials;

    public MaterialsAdapter(Context context, List<MaterialBean> materials) {
        this.context = context;
        this.materials = materials;
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setBackgroundResource(R.drawable.cf);
        // Width and height are both (screen width − 32 dp) / 3, giving a three-across grid of
        // squares. With a 1080 px screen and dp(32) = 96, each cell is 984 / 3 = 328 px.
        view.setLayoutParams(new RecyclerView.LayoutParams((DensityUtil.getScreenWidth(context) - DensityUtil.dp(context, 32.0F)) / 3, (DensityUtil.getScreenWidth(context) - DensityUtil.dp(context, 32.0F)) / 3));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new MaterialImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaterialImageHolder materialHolder = (MaterialImageHolder) holder;
        // ImageLoader receives two extra values, 12 dp and 8 dp, each converted by DensityUtil.dp.
        ImageLoader.load(materials.get(position).getImg_h(), materialHolder.image, context, DensityUtil.dp(context, 12.0F), DensityUtil.dp(context, 8.0F));
    }

    class MaterialImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MaterialImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
