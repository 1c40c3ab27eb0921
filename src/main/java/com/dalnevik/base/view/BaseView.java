/*
 * Lets a presenter reach its screen's Activity and Context and toggle its loading indicator.
 */
package com.dalnevik.base.view;

import android.app.Activity;
import android.content.Context;

/**
 * description: 该接口通常指定给相关Presenter作为参数
 */
public interface BaseView {

    Activity getActivity();

    Context getContext();

    void showLoading();

    void hideLoading();
}
