package com.dalnevik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by every screen (BaseActivity) for the screen's lifetime; hands out its ServiceApi binder.
 */
public class DalneVikService extends Service {

    private final ServiceApi.Stub binder = new ServiceApi.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
