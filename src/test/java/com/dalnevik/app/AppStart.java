package com.dalnevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import com.common.sdk.base.util.SdkPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.sdk.ServerApp;
import com.common.sdk.base.stats.ChannelStats;
import com.common.sdk.base.stats.EventDatabase;
import com.dalnevik.mvp.ui.activity.ImageEffectActivity;
import com.dalnevik.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (surefire's default includes leave it out of the tests):
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ['-Dreferrer=utm_source=x&utm_medium=y']
 * Robolectric creates MyApplication (as ServerApp: the statistics server replacement and the
 * referrer service stand-in, which answers -Dreferrer) and runs its start; once the start has
 * settled this prints what it did: the stored server time, the channel taken from the referrer and
 * the saved config. Then it opens the LAUNCHER from the manifest (with -Dpicture=<file>, the editor
 * with that cut-out through launchWithCropPath), saves a screenshot to target/app-start.png and
 * prints the views on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MyApplication app = MyApplication.getInstance();
        boolean settled = ServerApp.settle();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("statistics server: " + ServerApp.server.getAddress() + (settled ? "" : " (no answer)"));
        System.out.println("sdk version stored: " + SdkPreferences.getInstance(app).getInt("key_sdk_version", 0));
        System.out.println("launch number: " + ChannelStats.getLaunchNumber()
                + ", first launch: " + ChannelStats.getFirstLaunchTime());
        System.out.println("server time: first " + ChannelStats.getFirstServerTime()
                + " ms, last " + ChannelStats.getLastServerTime() + " ms");
        System.out.println("referrer: " + ServerApp.prefs().getString("key_referrer_20190225", ""));
        System.out.println("channel: " + ChannelStats.getChannel() + " / " + ChannelStats.getSubChannel());
        System.out.println("saved config: " + PrefsHelper.getInstance(app).getString("common_sdk_data", ""));
        System.out.println("stored events: " + EventDatabase.getInstance(app).getEvents().size());
    
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        String picture = System.getProperty("picture");
        if (picture != null) {
            ImageEffectActivity.launchWithCropPath(screen, picture);
            screen = open(shadowOf(app).getNextStartedActivity());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("on screen: " + screen.getClass().getName() + ", screenshot " + png.getAbsolutePath());
        print(root, "  ");
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
