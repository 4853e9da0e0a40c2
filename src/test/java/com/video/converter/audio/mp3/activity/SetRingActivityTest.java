/*
 * Tests the screen shown after a cut. It displays the clip's length and plays it with a seek bar
 * and elapsed time. It then sets the file as the default ringtone and closes, and a second visit
 * with key "pos" deletes the file on back. open builds the activity from the path and key extras.
 * The fixture is a 3 s ffmpeg tone, and its duration is given separately to the metadata retriever
 * shadow and the media player shadow.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.resources.ViewIds;
import testutil.TestMediaStore;

@RunWith(RobolectricTestRunner.class)
public class SetRingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The key extra selects the flow: with "ring" the file stays after it is set, and with "pos"
     * back press deletes it.
     */
    private ActivityController<SetRingActivity> open(File file, String key) {
        Intent intent = new Intent(app, SetRingActivity.class).putExtra("path", file.getPath()).putExtra("key", key);
        return Robolectric.buildActivity(SetRingActivity.class, intent).setup();
    }

    @Test
    public void playsWithProgressSetsTheDefaultRingtoneAndDeletesATemporaryCutOnLeave() throws Exception {
        TestMediaStore.install();
        File cut = new File(tmp.getRoot(), "cut.mp3");
        TestMediaStore.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=3", cut.getPath());
        // The two shadows use different keys: the plain path for the retriever here, and a file
        // Uri with the app context for the player below.
        ShadowMediaMetadataRetriever.addMetadata(cut.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(cut)), new ShadowMediaPlayer.MediaInfo(3000, 0));

        SetRingActivity activity = open(cut, "ring").get();
        SeekBar bar = activity.findViewById(ViewIds.seekBar);
        // 3000 ms is shown in hh:mm:ss form as 00:00:03.
        assertEquals("00:00:03", ((TextView) activity.findViewById(ViewIds.totalTimeView)).getText().toString());
        activity.findViewById(ViewIds.playLayout).performClick();
        // After 1.2 s of fake time, progress is at least 1000 and the clock shows 00:00:01, which
        // puts the bar's progress in milliseconds.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertTrue(bar.getProgress() >= 1000);
        assertEquals("00:00:01", ((TextView) activity.findViewById(ViewIds.currentTimeView)).getText().toString());
        // Another 3 s runs past the end of the 3 s clip, and after completion the bar is back at
        // 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, bar.getProgress());

        activity.findViewById(ViewIds.setRingtoneLayout).performClick();
        ShadowLooper.idleMainLooper();
        // Reads the system default ringtone back and resolves its DATA column to check that it
        // points at the cut file.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            assertEquals(cut.getPath(), row.getString(0));
        }
        assertTrue("closed on \"done\"", activity.isFinishing());
        // With key "ring", setting the ringtone leaves the file on disk.
        assertTrue(cut.exists());

        // A second activity is opened on the same file with key "pos", and its back press removes
        // the file.
        open(cut, "pos").get().onBackPressed();
        assertFalse(cut.exists());
    }
}
