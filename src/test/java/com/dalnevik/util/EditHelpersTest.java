/*
 * Tests for helpers the editor builds on: the permission helper, the album picker, the
 * classification adapter that shows interstitial ads, and the crop folder and bitmap saver. Each
 * helper is bound to one plain Robolectric activity; requests and started activities are read back
 * from that activity's shadow, and answers are fed back by calling the helper's result method by
 * hand.
 */
package com.dalnevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.dalnevik.adapter.ClassificationAdapter;
import com.dalnevik.util.io.BitmapSaver;
import com.dalnevik.util.io.DirType;
import com.sdk.core.model.AdListener;
import com.sdk.core.model.InterstitialActivity;
import com.sdk.core.model.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void permissionAnswersOnlyItsOwnRequestCode() {
        final List<String> heard = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
                heard.add("denied");
            }

            @Override
            public void onGranted(String[] permissions) {
                heard.add("granted");
            }
        }, 1);
        String[] storage = PermissionHelper.REQUIRED_PERMISSIONS;
        helper.requestPermissions(storage);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // A result under code 2 belongs to some other request and must reach neither callback.
        helper.onRequestPermissionsResult(2, storage, denied);
        assertTrue(heard.isEmpty());
        // One denied entry is enough for the whole request to count as denied.
        helper.onRequestPermissionsResult(1, storage, denied);
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Once the permissions are already granted, requestPermissions calls onGranted without
        // waiting for a result, which is why heard ends with granted here.
        helper.requestPermissions(storage);
        assertEquals(Arrays.asList("denied", "granted"), heard);
    }

    @Test
    public void albumReportsThePictureOfAnOkResult() {
        AlbumPickerHelper picker = new AlbumPickerHelper(activity);
        final List<Uri> picked = new ArrayList<>();
        picker.setCallback(picked::add);
        picker.openAlbum();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // A cancelled result is ignored even with data attached; only the OK result reaches the
        // callback, once.
        picker.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, data);
        picker.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
        assertEquals(Collections.singletonList(data.getData()), picked);
    }

    @Test
    public void interstitialShowsWithItemsAndReportsItsClosing() {
        ClassificationAdapter ads = new ClassificationAdapter(activity);
        final int[] closed = {0};
        ads.setListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        // With no items set, show starts nothing.
        ads.show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One item is enough for show to open the interstitial screen.
        ads.setItems(Collections.singletonList(new ThemeItem("unit-1")));
        ads.show();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        // The second child of the ad screen's root view is its close control; clicking it calls
        // onAdClosed once and finishes the screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals(1, closed[0]);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void saveWritesAJpegInTheCropFolder() throws Exception {
        String directory = FileDirs.getDirectory(DirType.CROP);
        // The crop folder is a crop subfolder of the app's external Pictures directory.
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop").getPath(), directory);
        assertTrue(FileDirs.mkdirs(directory));
        String path = directory + "/1.jpg";
        // save reports success with true; the first two bytes read back must be the JPEG
        // start-of-image marker.
        assertTrue(BitmapSaver.save(path, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 2);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }
}
