/*
 * Tests the main screen in two ways. First, each entry view starts the expected Activity and
 * leaves the shared static AppState.mode at the expected value. Second, back shows the "exit"
 * dialog, and its confirm button starts ExitAppActivity and finishes the screen. Because
 * AppState.mode is global, each check reads it right after its own click.
 */
package com.video.converter.audio.mp3;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.video.converter.audio.mp3.activity.LibraryActivity;
import com.video.converter.audio.mp3.activity.RingtoneMakerActivity;
import com.video.converter.audio.mp3.activity.SettingActivity;
import com.video.converter.audio.mp3.activity.VideoAudioCutActivity;
import com.video.converter.audio.mp3.videotogif.ListVideoAndMyAlbumActivity;
import com.video.converter.audio.mp3.videotomp3.ListVideoAndMyMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.resources.AppState;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * Clicks the view, takes and removes the next started Intent, and compares its component class
     * and the global mode. Because the Intent is removed, the next call sees only what its own
     * click started.
     */
    private static void assertOpens(MainScreenActivity activity, int viewId, Class<?> screen, int mode) {
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(mode, AppState.mode);
    }

    @Test
    public void eachEntryOpensItsFeatureWithItsModule() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // Building the screen stores "installedApp" = true in the "PREF_NAME" preferences.
        assertTrue(activity.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).getBoolean("installedApp", false));
        // Video-to-audio and video-to-GIF both open ListVideoAndMyMusicActivity and differ only in
        // mode: 3 for audio and 12 for GIF. Every entry after these leaves mode at 7.
        assertOpens(activity, ViewIds.tvVideoToAudio, ListVideoAndMyMusicActivity.class, 3);
        assertOpens(activity, ViewIds.tvVideoToGif, ListVideoAndMyMusicActivity.class, 12);
        assertOpens(activity, ViewIds.tvVideoToImage, ListVideoAndMyAlbumActivity.class, 7);
        assertOpens(activity, ViewIds.tvCutter, VideoAudioCutActivity.class, 7);
        assertOpens(activity, ViewIds.tvRingtoneMaker, RingtoneMakerActivity.class, 7);
        assertOpens(activity, ViewIds.tvLibrary, LibraryActivity.class, 7);
        assertOpens(activity, ViewIds.ivSetting, SettingActivity.class, 7);
    }

    @Test
    public void backAsksAndTheDialogButtonEndsTheApp() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        activity.onBackPressed();
        // Running the queued main-looper work commits the dialog's fragment transaction, so it can
        // then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("exit");
        assertTrue(dialog instanceof ExitDialogFragment);

        // Advances 2 s of main-looper time, so any work the dialog posts with a delay of up to 2 s
        // has run before the confirm click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.getView().findViewById(ViewIds.confirm_button).performClick();
        assertEquals(ExitAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen both starts ExitAppActivity and finishes itself.
        assertTrue(activity.isFinishing());
    }
}
