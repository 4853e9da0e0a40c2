/*
 * Exercises AudioCutActivity on real audio files produced by the ffmpeg command given to
 * TestMediaStore.run. The tests cover a 2–5 s cut of mp3 and wav files and a ringtone cut, each
 * checked by its result Intent and a 3 s ffprobe duration; marker drags, a keypad nudge, zoom and
 * tap-to-play on the waveform; and the error dialog for an unsupported extension. `open` creates a
 * file only when it is absent, gives the Robolectric media shadows its 10 s duration, and polls
 * until the waveform has loaded or the progress dialog has gone.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.waveform.MarkerView;
import com.video.converter.audio.mp3.waveform.WaveformView1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import testutil.TestMediaStore;

@RunWith(RobolectricTestRunner.class)
public class AudioCutActivityTest {
    /**
     * TemporaryFolder gives each test its own empty folder, so files from one test are not seen by
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen on a file (a 10 s tone made with ffmpeg, unless it exists) and waits for the decoding. */
    private AudioCutActivity open(String name, String from) throws Exception {
        // An existing file is used as is; the flac test creates an empty one first, so no audio or
        // metadata is added for it.
        File file = new File(tmp.getRoot(), name);
        if (!file.exists()) {
            TestMediaStore.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=10", file.getPath());
            // Duration 10000 ms matches sine=duration=10 and is given to both the retriever and
            // the player shadows.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            // `MediaInfo(10000, 0)` gives a 10000 ms duration and a 0 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        Intent intent = new Intent(app, AudioCutActivity.class).putExtra("path", file.getPath()).putExtra("from", from);
        AudioCutActivity activity = Robolectric.buildActivity(AudioCutActivity.class, intent).setup().get();
        WaveformView1 waveform = activity.findViewById(ViewIds.waveformView);
        // Polls at most 100 × 50 ms, about 5 s. It stops early once the waveform is initialized,
        // or once the latest dialog is no longer a ProgressDialog, as with the error AlertDialog.
        // The sleep gives background decoding time, and the idle runs whatever it posted.
        for (int i = 0; i < 100 && !waveform.isInitialized() && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void cutsTwoToFiveSecondsOfMp3AndWavAndMakesARingtoneCut() throws Exception {
        // The expected parent of each output is Music/VEditor/ plus the case's folder, AudioCutter
        // or Ringtone.
        String music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/VEditor/";
        // Each case lists the file name, the "from" extra and the expected output folder.
        String[][] cases = {{"song.mp3", "cut", "AudioCutter"}, {"tone.wav", "cut", "AudioCutter"}, {"ring.mp3", "ring", "Ringtone"}};
        for (String[] c : cases) {
            AudioCutActivity activity = open(c[0], c[1]);
            ((SeekBar) activity.findViewById(ViewIds.volumeSeekBar)).setProgress(50);
            // Progress 50 must be shown as "50%".
            assertEquals("50%", ((TextView) activity.findViewById(ViewIds.volumeText)).getText().toString());
            // The time fields take what they show (HH:MM:SS).
            for (int[] field : new int[][]{{ViewIds.startText, 2}, {ViewIds.endText, 5}}) {
                TextView text = activity.findViewById(field[0]);
                text.requestFocus();
                // Yields "00:00:02" for the start and "00:00:05" for the end; the format works
                // only for single-digit seconds.
                text.setText("00:00:0" + field[1]);
            }
            activity.findViewById(ViewIds.saveButton).performClick();
            // Save shows a confirmation dialog, and its confirm button starts the cut.
            ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmButton).performClick();
            Intent next = null;
            // Up to 300 rounds, each running 100 ms of looper time and sleeping 30 ms of wall
            // time, so the background cut has at least 9 s to start the next screen.
            for (int i = 0; i < 300 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(30);
            }
            boolean cut = c[1].equals("cut");
            assertEquals((cut ? ConvertSuccessActivity.class : SetRingActivity.class).getName(), next.getComponent().getClassName());
            File out = new File(next.getStringExtra(cut ? "song" : "path"));
            // A cut passes typeConvert 2. The ringtone Intent is read with the default -1, so the
            // assertion fails if it carries typeConvert.
            assertEquals(cut ? 2 : -1, next.getIntExtra("typeConvert", -1));
            assertEquals(cut ? null : "pos", next.getStringExtra("key"));
            assertEquals(music + c[2], out.getParent());
            // The source extension is kept: "song.mp3" gives ".mp3". The file name is the failure
            // message.
            assertTrue(out.getName(), out.getName().endsWith(c[0].substring(c[0].indexOf('.'))));
            // 5 − 2 = 3 s, with a tolerance of ±0.15 s for encoder frame rounding.
            assertEquals(3.0, Double.parseDouble(TestMediaStore.run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "csv=p=0", out.getPath())), 0.15);
            // Finishing before the next case makes the next `open` build a fresh activity.
            activity.finish();
        }
    }

    /**
     * Sends down, move and up events straight to the marker at y = 10, with event times 0, 10 and
     * 20. The x difference is the distance moved, so 300 → 200 moves the marker 100 px.
     */
    private static void drag(View marker, float from, float to) {
        marker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void dragNudgeZoomAndTapMoveTheSelectionAndPlay() throws Exception {
        AudioCutActivity activity = open("m.mp3", "cut");
        // a rotation after the loading keeps the markers' range
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // Runs 1 s of looper time so any work posted by the configuration change is done.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WaveformView1 waveform = activity.findViewById(ViewIds.waveformView);
        MarkerView start = activity.findViewById(ViewIds.startMarker);
        MarkerView end = activity.findViewById(ViewIds.endMarker);
        // The full range at the initial zoom; after loading, the end marker sits at this maximum.
        int max = waveform.maxPos();
        assertEquals(max, waveform.getEnd());
        drag(end, 300, 200); // the end alone
        assertEquals(max - 100, waveform.getEnd());
        drag(start, 100, 130); // the start drags the end along
        // Moving the start by 30 moves the end by the same 30: max − 100 + 30 = max − 70.
        assertEquals(30, waveform.getStart());
        assertEquals(max - 70, waveform.getEnd());
        drag(end, 300, 0); // the end before the start: pinned there, the start pushed 15 px back
        assertEquals(15, waveform.getStart());
        assertEquals(30, waveform.getEnd());
        // One DPAD_RIGHT on the start moves both markers by 1: 15 → 16 and 30 → 31.
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(16, waveform.getStart());
        assertEquals(31, waveform.getEnd());
        // Zooming in doubles positions: maxPos ≈ 2·max (±1), the start goes 16 → 32 and the end 31
        // → 62.
        activity.onZoomIn();
        assertEquals(2 * max, waveform.maxPos(), 1);
        assertEquals(32, waveform.getStart());
        assertEquals(62, waveform.getEnd());
        // A tap on the waveform plays from there.
        waveform.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 10, 0));
        waveform.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 10, 0));
        ImageView play = activity.findViewById(ViewIds.playButton);
        // The play button showing the pause icon shows that playback has begun.
        assertEquals(DrawableIds.pauseIcon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unsupportedExtensionShowsTheErrorAndOkCloses() throws Exception {
        // An empty .flac file makes `open` skip ffmpeg, so the screen is left with only the
        // extension to reject.
        tmp.newFile("clip.flac");
        AudioCutActivity activity = open("clip.flac", "cut");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the string resource followed by a space and the extension "flac".
        assertEquals(app.getString(StringIds.unsupportedExtensionError) + " flac", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The OK button finishes the screen once the looper runs.
        assertTrue(activity.isFinishing());
    }
}
