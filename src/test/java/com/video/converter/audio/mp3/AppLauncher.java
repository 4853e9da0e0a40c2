/*
 * Replays the app's launch chain on the host, starting from SplashActivity. The Wi-Fi network is
 * first made available through SplashActivityTest.connectWifi. For each screen, the loop builds
 * the Activity from the started Intent and runs 10 s of main-looper time. It then takes the next
 * Intent the app recorded as started, and it stops when there is none. It asserts nothing; its
 * output is the printed order of screens.
 */
package com.video.converter.audio.mp3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on the host (Robolectric) from SplashActivity, lets its delays run and prints each
 * Activity started, in order. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivityTest.connectWifi(app);
        Intent next = new Intent(app, SplashActivity.class);
        while (next != null) {
            // Resolves the Intent's component class by name. `asSubclass` throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity started: " + screen.getSimpleName());
            Robolectric.buildActivity(screen, next).setup();
            // Advancing 10 s lets delayed posts such as splash timers run before the next started
            // Activity is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // `getNextStartedActivity` removes the Intent it returns, and a null ends the loop.
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
