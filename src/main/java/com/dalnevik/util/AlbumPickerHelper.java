package com.dalnevik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the system album with its own request code and reports the picture picked there.
 */
public class AlbumPickerHelper {

    public static final int REQUEST_ALBUM = 101;

    public interface AlbumPickCallback {
        void onPicked(Uri uri);
    }

    private Activity activity;
    private AlbumPickCallback callback;

    public AlbumPickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(AlbumPickCallback callback) {
        this.callback = callback;
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Only an OK result of its own request that carries a picture is reported.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null && callback != null) {
            callback.onPicked(data.getData());
        }
    }
}
