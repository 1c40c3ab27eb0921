/*
 * Shows short messages as a toast or a snackbar, or as a longer snackbar whose action opens this
 * app's page in the system settings.
 */
package com.dalnevik.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages: toasts and snackbars.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The action opens the app's page in the system settings, where a denied permission can be
     * granted.
     */
    public static void showSnackbarWithAction(final View view, String msg, String action) {
        // LENGTH_LONG leaves the user time to reach the action.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = view.getContext();
                // A "package" uri holding the app's own package name selects this app's details
                // page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // The view's context need not be an activity, and starting an activity from a
                // non-activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).show();
    }
}
