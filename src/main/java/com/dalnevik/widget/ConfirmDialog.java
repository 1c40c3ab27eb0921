/*
 * Wraps an AlertDialog that has a title, an optional message and two buttons, and passes each
 * button tap to a DialogListener. The constructor fills blank button labels from string resources
 * and builds the dialog at once. Later changes to the fields therefore do not reach the built
 * dialog. show and dismiss act only on that one dialog, and show also needs ConnectivityChecker to
 * report a network.
 */
package com.dalnevik.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dalnevik.util.ConnectivityChecker;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class ConfirmDialog {
    private Context context;
    
    private String title;
    
    private String message;
    
    private String positiveText;
    
    private String negativeText;
    
    private DialogListener listener;
    
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String title, String message, 
                        String positiveText, String negativeText, DialogListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        // An empty or null label falls back to a string resource, and the negative label below
        // follows the same rule.
        this.positiveText = TextUtils.isEmpty(positiveText) ? 
            context.getResources().getString(R.string.el) : positiveText;
        this.negativeText = TextUtils.isEmpty(negativeText) ? 
            context.getResources().getString(R.string.e) : negativeText;
        this.listener = listener;
        
        buildDialog();
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        
        // A null or empty message leaves the dialog with only a title and its buttons.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClicked();
            }
        }).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveClicked();
            }
        });
        
        dialog = builder.create();
    }

    public void show() {
        // When no network is reported, the call returns without showing the dialog and without
        // calling the listener.
        if (!dialog.isShowing() && ConnectivityChecker.isNetworkAvailable(context)) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DialogListener {
        void onPositiveClicked();
        
        void onNegativeClicked();
    }
}
