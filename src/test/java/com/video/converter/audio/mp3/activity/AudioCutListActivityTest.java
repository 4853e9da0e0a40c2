/*
 * Drives the audio-cutter list screen under Robolectric against real audio files that ffmpeg
 * writes and the test MediaStore registers. RingtoneMakerActivityTest reuses the four static
 * helpers. registerMusic builds the media fixtures, loadedList polls until the background load has
 * set an adapter, and relayout and rowText lay rows out and read their text. The test checks the
 * listed count, a case-insensitive search and the intent that a row tap starts.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.File;
import java.nio.file.Files;

import app.resources.ViewIds;
import testutil.TestMediaStore;

@RunWith(RobolectricTestRunner.class)
public class AudioCutListActivityTest {
    /**
     * Gives each test its own folder for the generated media, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two 10 s songs and a 10-byte file, registered as music in the host's MediaStore. */
    static File[] registerMusic(File dir) throws Exception {
        TestMediaStore.install();
        File song = new File(dir, "song.mp3"), tone = new File(dir, "tone.wav"), tiny = new File(dir, "tiny.mp3");
        for (File f : new File[]{song, tone}) {
            // ffmpeg's lavfi sine source writes a 10 s tone, and the file extension picks the
            // container, so the same command yields both the MP3 and the WAV.
            TestMediaStore.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=10", f.getPath());
            // ShadowMediaPlayer cannot prepare a data source unless media info is registered for
            // it; this registers a 10000 ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Ten zero bytes make a file that exists but is far under one kilobyte, so the list is
        // expected to leave it out.
        Files.write(tiny.toPath(), new byte[10]);
        ContentValues music = new ContentValues();
        // IS_MUSIC = 1 is put on every row by a separate update after registration.
        music.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        for (File f : new File[]{song, tone, tiny}) {
            Uri row = TestMediaStore.register(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, f, 10000);
            RuntimeEnvironment.getApplication().getContentResolver().update(row, music, null, null);
        }
        // Only the two playable files are returned: index 0 is the song and index 1 is the tone.
        return new File[]{song, tone};
    }

    /** Waits for the loading task, then lays the list out. */
    static RecyclerView loadedList(Activity activity, int listId) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Polls up to 100 times, 20 ms apart, about 2 s in all, and runs main-looper tasks on each
        // pass so the load result can post and set the adapter. If the adapter never appears, the
        // callers' asserts fail on null.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A RecyclerView creates child rows only after it is measured and laid out, and getChildAt
        // needs those rows.
        relayout(list);
        return list;
    }

    static void relayout(RecyclerView list) {
        // Raw ints are passed as measure specs; their mode bits are zero, so each reads as
        // UNSPECIFIED with the given size.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * row is a laid-out child index, not an adapter position, so callers lay the list out again
     * after the data changes.
     */
    static String rowText(RecyclerView list, int row, int viewId) {
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    @Test
    public void listsMusicOverOneKilobyteFiltersByNameAndOpensTheCutter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = registerMusic(tmp.getRoot())[0];
        AudioCutListActivity activity = Robolectric.buildActivity(AudioCutListActivity.class).setup().get();
        RecyclerView list = loadedList(activity, ViewIds.rv_audio);
        // Three files were registered and the 10-byte one is expected to be dropped, which leaves
        // two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("song.mp3", rowText(list, 0, ViewIds.tvFileName));
        assertEquals("00:10", rowText(list, 0, ViewIds.tvDuration));

        ((EditText) activity.findViewById(ViewIds.edt_search)).setText("TONE");
        relayout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("tone.wav", rowText(list, 0, ViewIds.tvFileName));
        ((EditText) activity.findViewById(ViewIds.edt_search)).setText("");
        relayout(list);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(song.getPath(), next.getStringExtra("path"));
        // The from extra tells the cutter which list opened it; the ringtone list sends "ring"
        // instead.
        assertEquals("cut", next.getStringExtra("from"));
    }
}
