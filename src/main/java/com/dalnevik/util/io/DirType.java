package com.dalnevik.util.io;

/**
 * The app's picture folders, each named by its folder name.
 */
public enum DirType {
    CROP("crop");

    private final String folder;

    DirType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
