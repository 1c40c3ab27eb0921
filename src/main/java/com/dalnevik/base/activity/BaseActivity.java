/*
 * Subclasses fill in four hooks that onCreate calls in order: initWindow right after
 * super.onCreate, then, once the shared fields, presenter and loading popup exist and the service
 * bind has been requested, initViews, initData and initListeners. The bind completes
 * asynchronously on the main thread, so service is still null while the hooks run; code that needs
 * it belongs in onServiceBound. Loading calls, also used by BaseFragment, go to one popup per
 * activity, and onDestroy dismisses it and unbinds.
 */
package com.dalnevik.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.common.sdk.base.stats.ChannelStats;
import com.dalnevik.mvp.store.ThemePresenter;
import com.dalnevik.service.DalneVikService;
import com.dalnevik.service.ServiceApi;
import com.dalnevik.widget.LoadingPopupWindow;

/**
 * Base for screens: binds to DalneVikService for the activity's lifetime and runs the init hooks
 * in a fixed order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both fields are set to this in onCreate and are null before it.
     */
    public Context context;
    public Activity activity;

    protected long timestamp = 0;

    protected ThemePresenter presenter;

    private LoadingPopupWindow loadingDialog;

    /**
     * Called from onServiceConnected after service is set, so overrides can use it; since onCreate
     * holds the main thread, it runs after the init hooks.
     */
    protected void onServiceBound() {};

    /**
     * Null until connected and again after a disconnect, so callers must check it.
     */
    protected ServiceApi service;

    //bind service
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process goes away; the binding stays and a
            // later reconnect calls onServiceConnected again.
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Turns the raw binder into the AIDL interface, a proxy when the service runs in
            // another process.
            service = ServiceApi.Stub.asInterface(binder);
            onServiceBound();
        }
    };

    /**
     * 初始化窗体
     */
    protected abstract void initWindow();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        if (loadingDialog != null) {
            // Clears text left by an earlier showLoadingMessage.
            loadingDialog.setMessage("");
            loadingDialog.show();
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Returns this rather than the activity field, so it works even before onCreate sets that
        // field.
        return this;
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public LoadingPopupWindow getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 显示加载对话框的同时显示文字描述
     */
    public void showLoadingMessage(String str) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(str);
            loadingDialog.show();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before the fields below are assigned, so overrides can't use context, activity,
        // presenter or the loading popup yet.
        initWindow();

        context = this;
        activity = this;

        presenter = new ThemePresenter();
        loadingDialog = new LoadingPopupWindow(this);

        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(new Intent(this, DalneVikService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        initViews();

        initData();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first.
        ChannelStats.checkDailyPost();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint () {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Relies on onCreate having created the popup, since focus changes come only after it.
        loadingDialog.setShowWhenReady(hasFocus);
    }
}
