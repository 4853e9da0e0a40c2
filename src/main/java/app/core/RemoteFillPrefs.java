/*
 * Stores remote-config-driven ad settings in the private "remote_fill" preferences and reads them
 * back with defaults for each type; the string constants are the keys for ad placements and
 * intervals. isIntervalPassed combines this store with LastAdTimer to check whether enough
 * milliseconds have passed since the last recorded ad. Writers use apply(), so readers in this
 * process see a value at once while the disk write runs in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class RemoteFillPrefs {
    public static String INTER_CONVERTGIF = "inter_convertgif";
    public static String INTER_SPLASH = "inter_splash";
    public static String INTER_INTRO = "inter_intro";
    public static String INTER_CUTVIDEO = "inter_cutvideo";
    public static String INTER_CUTAUDIO = "inter_cutaudio";
    public static String INTER_COVERTAUDIO = "inter_covertaudio";
    public static String BANNER_ALL = "banner_all";
    public static String OPEN_SPLASH = "open_splash";
    public static String NATIVE_INTRO = "native_intro";
    public static String NATIVE_LANG = "native_lang";
    public static String NATIVE_PERMISSION = "native_permission";
    public static String NATIVE_INTEREST = "native_interest";
    public static String NATIVE_WB = "native_wb";
    public static String TEST_INTEREST = "test_interest";
    public static String TEST_INTRO = "test_intro";
    public static String TEST_INTRO_SKIP = "test_intro_skip";
    public static String APPOPEN_RESUME = "appopen_resume";
    public static String RATE_AOA_INTER_SPLASH = "rate_aoa_inter_splash";
    public static String INTERVAL_BETWEEN_INTERSTITIAL = "interval_between_interstitial";
    public static String INTERVAL_INTERSTITIAL_FROM_START = "interval_interstitial_from_start";
    public static Long defaultDelay = 0L;

    public static boolean isIntervalPassed(Context ctx) {
        // While lastTime is still 0, the elapsed time is the whole epoch clock value, so the first
        // check passes for any realistic delay.
        Long adTime = LastAdTimer.instance.getLastTime();
        Long now = System.currentTimeMillis();
        // The delay is stored in seconds: a stored 30 becomes 30000 ms, so an ad shown 20000 ms
        // ago gives false. A missing key gives 0, which passes whenever the last time is not in
        // the future.
        return (now - adTime) >= getRemoteDelayMillis(ctx, INTERVAL_INTERSTITIAL_FROM_START);
    }

    public static boolean getRemoteFlag(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        // "style_screen" defaults to off, and every other flag defaults to on when unset.
        if (key.equals("style_screen")) {
            return prefs.getBoolean(key, false);
        }
        return prefs.getBoolean(key, true);
    }
    public static Long getRemoteDelayMillis(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        // Converts seconds to milliseconds and gives 0 when the key is absent.
        return prefs.getLong(key, 0L) * 1000L;
    }
    public static Long get_config_long(Context ctx, String key) {
        // The stored value as it is; a missing key gives 0.
        return ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE).getLong(key, 0L);
    }
    public static String getRemoteText(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        // A missing key reads as "".
        return prefs.getString(key, "");
    }

    public static void putRemoteBoolean(Context ctx, String key, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        SharedPreferences.Editor ep = prefs.edit();
        ep.putBoolean(key, value);
        ep.apply();
    }
    public static void putRemoteLong(Context ctx, String key, Long value) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        SharedPreferences.Editor ep = prefs.edit();
        ep.putLong(key, value);
        ep.apply();
    }
    public static void putRemoteString(Context ctx, String key, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences("remote_fill", Context.MODE_PRIVATE);
        SharedPreferences.Editor ep = prefs.edit();
        ep.putString(key, value);
        ep.apply();
    }
}
