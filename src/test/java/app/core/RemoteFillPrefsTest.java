/*
 * Tests the RemoteFillPrefs accessors and LocaleUtils against Robolectric's application. Missing
 * keys give per-key defaults and stored values read back. The delay getter turns stored seconds
 * into milliseconds, and isIntervalPassed compares LastAdTimer.lastTime with the stored interval.
 * It also covers saving and applying a language, and copying a content URI into a cache file.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteFillPrefsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void missingKeysGiveTheirDefaults() {
        // Defaults differ by key: BANNER_ALL is true when unset, "style_screen" false.
        assertTrue(RemoteFillPrefs.getRemoteFlag(app, RemoteFillPrefs.BANNER_ALL));
        assertFalse(RemoteFillPrefs.getRemoteFlag(app, "style_screen"));
        // The cast picks the assertEquals(long, long) overload instead of comparing boxed objects.
        assertEquals(0L, (long) RemoteFillPrefs.getRemoteDelayMillis(app, RemoteFillPrefs.TEST_INTRO_SKIP));
        assertEquals(0L, (long) RemoteFillPrefs.get_config_long(app, RemoteFillPrefs.INTERVAL_BETWEEN_INTERSTITIAL));
        assertEquals("", RemoteFillPrefs.getRemoteText(app, RemoteFillPrefs.RATE_AOA_INTER_SPLASH));
    }

    @Test
    public void storedValuesReadBackAndDelaysAreSeconds() {
        RemoteFillPrefs.putRemoteBoolean(app, RemoteFillPrefs.BANNER_ALL, false);
        RemoteFillPrefs.putRemoteLong(app, RemoteFillPrefs.INTERVAL_INTERSTITIAL_FROM_START, 30L);
        RemoteFillPrefs.putRemoteString(app, RemoteFillPrefs.RATE_AOA_INTER_SPLASH, "50_50");
        assertFalse(RemoteFillPrefs.getRemoteFlag(app, RemoteFillPrefs.BANNER_ALL));
        // 30 stored gives 30 * 1000 = 30000 ms here, while get_config_long returns the raw 30.
        assertEquals(30000L, (long) RemoteFillPrefs.getRemoteDelayMillis(app, RemoteFillPrefs.INTERVAL_INTERSTITIAL_FROM_START));
        assertEquals(30L, (long) RemoteFillPrefs.get_config_long(app, RemoteFillPrefs.INTERVAL_INTERSTITIAL_FROM_START));
        assertEquals("50_50", RemoteFillPrefs.getRemoteText(app, RemoteFillPrefs.RATE_AOA_INTER_SPLASH));

        LastAdTimer.lastTime = System.currentTimeMillis();
        // A last ad shown just now has not passed the 30 s stored above; one 31000 ms ago has.
        assertFalse(RemoteFillPrefs.isIntervalPassed(app));
        LastAdTimer.lastTime = System.currentTimeMillis() - 31000L;
        assertTrue(RemoteFillPrefs.isIntervalPassed(app));
    }

    @Test
    public void savedLanguageIsAppliedAndEmptyIsIgnored() {
        // "en" when no language has been saved.
        assertEquals("en", LocaleUtils.getSavedLanguage(app));
        LocaleUtils.setLocale("fr", app);
        assertEquals("fr", LocaleUtils.getSavedLanguage(app));
        // setLocale also updates the resources' configuration, not only the saved value.
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        // An empty code is ignored and "fr" stays saved.
        LocaleUtils.setLocale("", app);
        assertEquals("fr", LocaleUtils.getSavedLanguage(app));

        // Written straight to the "data" preferences under "KEY_LANGUAGE"; commit is synchronous,
        // so applySavedLanguage sees it.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("KEY_LANGUAGE", "de").commit();
        LocaleUtils.applySavedLanguage(app);
        // Applying the saved language changes the JVM default Locale.
        assertEquals(Locale.GERMAN.getLanguage(), Locale.getDefault().getLanguage());
    }

    @Test
    public void uriCopyClosesItsStreamAndReportsAnUnreadableUri() throws Exception {
        Uri uri = Uri.parse("content://downloads/song.mp3");
        boolean[] closed = {false};
        // The stream overrides close to record that copyUriToCacheFile closed it.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("abc".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // 3 bytes, the length of "abc".
        assertEquals(3L, LocaleUtils.copyUriToCacheFile(app, uri).length());
        assertTrue(closed[0]);

        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "gone.mp3"));
        // An unreadable URI throws IOException instead of returning a file.
        assertThrows(IOException.class, () -> LocaleUtils.copyUriToCacheFile(app, missing));
    }
}
