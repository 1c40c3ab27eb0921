/*
 * Result screen opened through launch: the saved file's path travels in the "saved_path" extra,
 * and initData writes that path into the label and decodes the file with BitmapLoader, which calls
 * back on the main thread to fill the image or show a toast. initViews must run before initData,
 * because initData fills the views that initViews finds.
 */
package com.dalnevik.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.base.activity.BaseActivity;
import com.dalnevik.util.BitmapLoader;
import com.dalnevik.util.ToastUtil;

import java.io.File;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Shows the saved picture and where it was saved.
 */
public class ImageResultActivity extends BaseActivity {

    ImageView imageView;
    TextView pathView;

    /**
     * @param sourcePath the picture the editor started from; the screen shows only the saved one
     */
    public static void launch(Context context, String sourcePath, String savedPath) {
        Intent intent = new Intent(context, ImageResultActivity.class);
        // The key must match the one initData reads back.
        intent.putExtra("saved_path", savedPath);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.edit_result);
    }

    @Override
    protected void initViews() {
        imageView = findViewById(R.id.edit_image);
        pathView = findViewById(R.id.edit_path);
    }

    @Override
    protected void initData() {
        String savedPath = getIntent().getStringExtra("saved_path");
        pathView.setText(getString(R.string.edit_saved_to, savedPath));
        // The path is wrapped as a file Uri, so BitmapLoader hands it back as a plain path;
        // "result" only labels this load in the log.
        new BitmapLoader(this).load(Uri.fromFile(new File(savedPath)), "result", new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bmp, String picPath) {
                imageView.setImageBitmap(bmp);
            }

            @Override
            public void onFailed(String msg) {
                // A failed decode leaves the image view empty and shows the loader's failure text.
                ToastUtil.show(context, msg);
            }
        });
    }

    @Override
    protected void initListeners() {
    }
}
