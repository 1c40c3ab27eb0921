package com.dalnevik.base.presenter;

import com.dalnevik.base.view.BaseView;

/**
 * description: 持有视图的Presenter基类
 */
public abstract class BasePresenter<T extends BaseView> {
    /**
     * Holds the view passed to the constructor; no null check is made.
     */
    protected T view;

    /**
     * For presenters without a view; view stays null.
     */
    public BasePresenter() {
    }

    public BasePresenter(T view) {
        this.view = view;
    }
}
