/*
 * Exercises the ringtone-maker list. Tapping a row's play area previews the file with a countdown
 * in its duration text. A second tap, or the end of playback, stops the preview, and tapping the
 * row itself opens the cutter with "ring" as the source. The test reuses
 * AudioCutListActivityTest's fixtures and layout helpers. It reads the activity's static
 * selectedPosition, which is 0 while row 0 plays and -1 when nothing plays. A second test makes
 * one file fail to prepare and checks that the failed player is released when another preview
 * starts.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMakerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void previewsWithCountdownStopsOnSecondTapOrAtTheEndAndOpensTheMaker() throws Exception {
        File song = AudioCutListActivityTest.registerMusic(tmp.getRoot())[0];
        RingtoneMakerActivity activity = Robolectric.buildActivity(RingtoneMakerActivity.class).setup().get();
        RecyclerView list = AudioCutListActivityTest.loadedList(activity, ViewIds.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Play, a countdown second, then a second tap stops.
        list.getChildAt(0).findViewById(ViewIds.layoutPlay).performClick();
        // Playing changes the row, so the list is laid out again before the row's text is read.
        AudioCutListActivityTest.relayout(list);
        assertEquals(0, RingtoneMakerActivity.selectedPosition);
        // Advances the fake clock by one second, which runs the countdown ticks that fall due.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String left = AudioCutListActivityTest.rowText(list, 0, ViewIds.tvDuration);
        // Zero-padded mm:ss strings compare in time order, so this checks that the remaining time
        // is below 00:10 and above 00:07, for example 00:09 after one second.
        assertTrue(left, left.compareTo("00:10") < 0 && left.compareTo("00:07") > 0);
        list.getChildAt(0).findViewById(ViewIds.layoutPlay).performClick();
        assertEquals(-1, RingtoneMakerActivity.selectedPosition);

        // Played to the end: the row is idle again and the next tap plays.
        list.getChildAt(0).findViewById(ViewIds.layoutPlay).performClick();
        // Eleven seconds covers the 10 s clip plus a margin, so the completion has been handled.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(-1, RingtoneMakerActivity.selectedPosition);
        AudioCutListActivityTest.relayout(list);
        list.getChildAt(0).findViewById(ViewIds.layoutPlay).performClick();
        assertEquals(0, RingtoneMakerActivity.selectedPosition);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(song.getPath(), next.getStringExtra("path"));
        // This opens the same cutter screen as the audio-cut list, but the from extra is "ring"
        // instead of "cut".
        assertEquals("ring", next.getStringExtra("from"));
    }

    @Test
    public void aPreviewThatFailedToPrepareIsReleasedWhenTheNextOneStarts() throws Exception {
        File tone = AudioCutListActivityTest.registerMusic(tmp.getRoot())[1];
        // ShadowMediaPlayer throws this IOException when the tone's path is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(tone.getPath()), new IOException("unreadable"));
        RingtoneMakerActivity activity = Robolectric.buildActivity(RingtoneMakerActivity.class).setup().get();
        RecyclerView list = AudioCutListActivityTest.loadedList(activity, ViewIds.recyclerView);
        // Row 1 is the tone, the file that was set to fail.
        list.getChildAt(1).findViewById(ViewIds.layoutPlay).performClick();
        // The private mediaPlayer field is read by reflection, which keeps a handle on the failed
        // player before the next tap replaces it.
        MediaPlayer failed = ReflectionHelpers.getField(activity, "mediaPlayer");
        AudioCutListActivityTest.relayout(list);
        list.getChildAt(0).findViewById(ViewIds.layoutPlay).performClick();
        // END is the shadow state a player reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());
    }
}
