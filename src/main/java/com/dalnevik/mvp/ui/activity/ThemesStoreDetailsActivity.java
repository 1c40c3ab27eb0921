/*
 * Detail screen for one theme pack, started through start with three extras. The title goes into
 * the header text, and bg_url is loaded into the background image through ImageLoader. px_id
 * selects which materials ContentStore.getMaterials returns for the three-column MaterialsAdapter
 * grid.
 */
package com.dalnevik.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.base.activity.BaseActivity;
import com.dalnevik.mvp.store.ContentStore;
import com.dalnevik.mvp.ui.adapter.MaterialsAdapter;
import com.dalnevik.util.ImageLoader;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * One theme pack: its title, its background picture and its materials, three to a row.
 */
public class ThemesStoreDetailsActivity extends BaseActivity {

    ImageView bgImage;
    TextView titleText;
    RecyclerView materialsList;

    /**
     * pxId is the key that getMaterials looks up; the extra names used here must match those read
     * in initData.
     */
    public static void start(Context context, String pxId, String bgUrl, String title) {
        Intent intent = new Intent(context, ThemesStoreDetailsActivity.class);
        intent.putExtra("px_id", pxId);
        intent.putExtra("bg_url", bgUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.screen_themes_details);
    }

    @Override
    protected void initViews() {
        bgImage = findViewById(R.id.screen_bg);
        titleText = findViewById(R.id.screen_title);
        materialsList = findViewById(R.id.screen_list);
        // With three spans, each material cell takes a third of the list's width.
        materialsList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("title"));
        ImageLoader.load(intent.getStringExtra("bg_url"), bgImage, context);
        // A new ContentStore is made for this lookup, and the grid is filled once, when the screen
        // starts.
        materialsList.setAdapter(new MaterialsAdapter(context,
                new ContentStore(context).getMaterials(intent.getStringExtra("px_id"))));
    }

    @Override
    protected void initListeners() {
    }
}
