/*
 * Pair of a tab title and its fragment, read by TabPagerAdapter; the no-argument constructor
 * leaves both null.
 */
package com.dalnevik.base.tab;

import android.support.v4.app.Fragment;

/**
 * description: tab item
 */
public class TabItem {
    private String title;
    private Fragment fragment;

    public TabItem() {
    }

    public TabItem(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
