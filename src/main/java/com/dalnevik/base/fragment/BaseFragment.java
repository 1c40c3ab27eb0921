/*
 * Fragment base that inflates getLayoutId once and keeps that root view for the fragment's
 * lifetime, returning it again when the view is recreated. onDestroyView detaches the kept root
 * from its parent so the next onCreateView can hand it to a new container. The init hooks run in
 * onActivityCreated, after onCreateView, so findView works inside them. Loading calls go to the
 * host activity, which must be a BaseActivity.
 */
package com.dalnevik.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnevik.base.activity.BaseActivity;

/**
 * description: Base Fragment Class
 */
public abstract class BaseFragment extends Fragment {

    /**
     * the root view layout
     */
    protected View rootView;

    /**
     * the activity this fragment set on
     */
    protected Activity activity;

    /**
     * Read only the first time onCreateView runs, since the inflated view is kept.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    public void showLoading() {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the kept root keeps its view state across detach and reattach.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null before onCreate.
        activity = getActivity();
    }

    public View findView(int id) {
        if (rootView == null) {
            // Reached when called before onCreateView has inflated the root.
            throw new NullPointerException("请检查你的根布局id合法性或view不为空后再调用此方法!");
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // A view that still has a parent can't be added to another; Android throws
            // IllegalStateException, so the kept root is removed here.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    public void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
