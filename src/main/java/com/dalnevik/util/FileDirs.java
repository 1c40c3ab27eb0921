package com.dalnevik.util;

import android.content.Context;
import android.os.Environment;

import com.dalnevik.app.MyApplication;
import com.dalnevik.util.io.DirType;

import java.io.File;

/**
 * The app's picture folders: under its external pictures folder, or under its files folder when
 * there is no external storage.
 */
public class FileDirs {

    public static String getDirectory(DirType type) {
        Context context = MyApplication.getInstance();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, type.getFolder()).getAbsolutePath();
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean mkdirs(String directory) {
        File dir = new File(directory);
        return dir.isDirectory() || dir.mkdirs();
    }
}
