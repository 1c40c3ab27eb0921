/*
 * The picture picked in the album arrives as the intent's data Uri through launchForResult.
 * BitmapLoader loads it with the tag "edit", and the screen shows it once it is ready. The bitmap
 * field carries the picture from loading to confirm. confirm writes it to edit.jpg in the cache on
 * a background thread, then returns to the UI thread to set the result and finish. A failed save
 * leaves the screen open and shows a message.
 */
package com.dalnevik.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dalnevik.base.activity.BaseActivity;
import com.dalnevik.util.BitmapLoader;
import com.dalnevik.util.ToastUtil;
import com.dalnevik.util.io.BitmapSaver;

import java.io.File;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Shows the picture picked in the album; confirming hands it back, saved to a file in the cache,
 * as that file's Uri in "resultData". Back leaves with RESULT_CANCELED.
 */
public class ImageEditActivity extends BaseActivity {

    ImageView imageView;
    View confirmView;
    /**
     * Null until onLoaded runs; confirm takes a non-null value as the sign that a picture is
     * ready.
     */
    Bitmap bitmap;

    public static void launchForResult(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.edit_image);
    }

    @Override
    protected void initViews() {
        imageView = findViewById(R.id.edit_image);
        confirmView = findViewById(R.id.edit_confirm);
    }

    @Override
    protected void initData() {
        // Both callbacks hide the loading view again, whether the load succeeds or fails.
        showLoading();
        new BitmapLoader(this).load(getIntent().getData(), "edit", new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bmp, String picPath) {
                hideLoading();
                bitmap = bmp;
                imageView.setImageBitmap(bmp);
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                ToastUtil.show(context, msg);
            }
        });
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // Nothing is handed back before the picture has loaded.
        if (bitmap == null) {
            return;
        }
        // The save runs on a worker thread; the loading view covers the wait and is hidden on the
        // UI thread afterwards.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fixed name, so every confirm writes to the same path, and the returned Uri
                // points at that one file.
                final File file = new File(getCacheDir(), "edit.jpg");
                final boolean saved = BitmapSaver.save(file.getPath(), bitmap);
                // setResult, finish and the toast act on the activity, so they are posted back to
                // the UI thread after the save.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (saved) {
                            setResult(RESULT_OK, new Intent().putExtra("resultData", Uri.fromFile(file)));
                            finish();
                        } else {
                            ToastUtil.show(context, getString(R.string.edit_save_failed));
                        }
                    }
                });
            }
        }).start();
    }
}
