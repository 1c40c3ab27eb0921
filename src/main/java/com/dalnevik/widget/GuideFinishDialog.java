package com.dalnevik.widget;

import android.app.Activity;
import android.app.AlertDialog;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

/**
 * Tells the user that the beginner guide is done; its one button closes it.
 */
public class GuideFinishDialog {
    private Activity activity;

    public GuideFinishDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.view_guide_done_title)
                .setMessage(R.string.view_guide_done_message)
                .setPositiveButton(R.string.view_guide_done_button, null)
                .show();
    }
}
