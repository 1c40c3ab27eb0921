/*
 * Checks that InstaJokesActivity binds DalneVikService while open and unbinds it on destroy. The
 * binder comes from the service's own onBind and is registered with the shadow application for
 * that intent, so the activity's bind receives exactly this binder. Idling the looper delivers the
 * connection callback before the check.
 */
package com.dalnevik.base.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dalnevik.mvp.ui.activity.InstaJokesActivity;
import com.dalnevik.service.DalneVikService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceBindTest {

    @Test
    public void screenHoldsTheServiceWhileOpen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DalneVikService.class);
        IBinder binder = Robolectric.setupService(DalneVikService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DalneVikService.class), binder);

        ActivityController<InstaJokesActivity> c = Robolectric.buildActivity(InstaJokesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(binder, c.get().service.asBinder());

        c.destroy();
        // The unbind must pass the same connection object the activity bound with, as recorded by
        // the shadow.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(c.get().serviceConnection));
    }
}
