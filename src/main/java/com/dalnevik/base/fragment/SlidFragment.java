/*
 * Adds to BaseFragment a required swipe-enabled flag.
 */
package com.dalnevik.base.fragment;

public abstract class SlidFragment extends BaseFragment {
    public abstract boolean isSwipeEnabled();
}
