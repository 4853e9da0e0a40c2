/*
 * Tests the splash screen online and offline. Online, once queued main-looper work runs, it starts
 * LanguageStartActivity with INTRO_FROM_SPLASH set and leaves exactly 20 entries in the
 * "remote_fill" preferences. Offline, nothing starts until 3 s of looper time have passed.
 * `connectWifi` builds the online network state and is also used by AppLauncher.
 */
package com.video.converter.audio.mp3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.video.converter.audio.mp3.languageactivity.LanguageStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Robolectric gives each test a fresh Application, so preferences and started activities do
     * not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlineStartOpensLanguageScreenAndSavesRemoteConfig() {
        connectWifi(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs only work that is already due, without advancing the clock, so anything started
        // here was started with no delay.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LanguageStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INTRO_FROM_SPLASH", false));
        SharedPreferences prefs = app.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        // Exactly 20 keys, so one extra or missing stored value fails the test.
        assertEquals(20, prefs.getAll().size());
        assertEquals("30_70", prefs.getString("rate_aoa_inter_splash", null));
        // Read with `getLong`, so the value must have been stored as a long, not an int.
        assertEquals(15L, prefs.getLong("interval_between_interstitial", 0));
        assertTrue(prefs.getBoolean("test_interest", false));
    }

    /** The host's part: a device names its networks, Robolectric's default ones have no type name. */
    static void connectWifi(Context context) {
        // Builds a connected Wi-Fi network and a disconnected mobile network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, network type, subtype 0, available = true and the
        // plain state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Sets the private `mTypeName` field, so that `getTypeName` returns "WIFI" and "MOBILE"
        // instead of having no name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        // Registered per network type, so `getNetworkInfo(TYPE_WIFI)` and
        // `getNetworkInfo(TYPE_MOBILE)` return these objects.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    @Test
    public void offlineStartWaitsThreeSecondsForLanguageScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears both the active network and the list of all networks, so the splash sees no
        // network by either route.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Nothing is started from the work that is due immediately.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing 3000 ms runs the delayed start that the offline path waits for.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(LanguageStartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
