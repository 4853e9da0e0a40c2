package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A 10 s tone made with ffmpeg, with its duration registered for the host's retriever and player. */
    private File makeAudio(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        TestMediaStore.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    private AudioCutActivity open(File file, String from) throws Exception {
        Intent intent = new Intent(app, AudioCutActivity.class).putExtra("path", file.getPath()).putExtra("from", from);
        AudioCutActivity activity = Robolectric.buildActivity(AudioCutActivity.class, intent).setup().get();
        WaveformView1 waveform = activity.findViewById(ViewIds.waveformView);
        for (int i = 0; i < 100 && !waveform.isInitialized() && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** Types 2 s and 5 s into the time fields (as shown: HH:MM:SS), confirms the save and waits for the next screen. */
    private Intent cutTwoToFive(AudioCutActivity activity) throws Exception {
        EditText start = activity.findViewById(ViewIds.startText);
        EditText end = activity.findViewById(ViewIds.endText);
        start.requestFocus();
        start.setText("00:00:02");
        end.requestFocus();
        end.setText("00:00:05");
        activity.findViewById(ViewIds.saveButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.confirmButton).performClick();
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen after the cut");
    }

    private static double probeSeconds(String path) throws Exception {
        System.out.println("H6VERIFY " + path + " " + TestMediaStore.run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_name,sample_rate", "-of", "compact", path));
        return Double.parseDouble(TestMediaStore.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path));
    }

    @Test
    public void cutsTheSelectionOfMp3AndWavIntoTheCutterFolder() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (String name : new String[]{"song.mp3", "tone.wav"}) {
            AudioCutActivity activity = open(makeAudio(name), "cut");
            SeekBar volume = activity.findViewById(ViewIds.volumeSeekBar);
            volume.setProgress(50);
            assertEquals("50%", ((TextView) activity.findViewById(ViewIds.volumeText)).getText().toString());

            Intent next = cutTwoToFive(activity);
            assertEquals(ConvertSuccessActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("typeConvert", -1));
            File out = new File(next.getStringExtra("song"));
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VEditor/AudioCutter"),
                    out.getParentFile());
            assertTrue(out.getName(), out.getName().endsWith(name.substring(name.indexOf('.'))));
            assertEquals(3.0, probeSeconds(out.getPath()), 0.15);
            activity.finish();
        }
    }

    @Test
    public void ringtoneModeCutOpensSetRingWithTheTemporaryCut() throws Exception {
        AudioCutActivity activity = open(makeAudio("ring.mp3"), "ring");
        Intent next = cutTwoToFive(activity);
        assertEquals(SetRingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pos", next.getStringExtra("key"));
        File out = new File(next.getStringExtra("path"));
        assertEquals("Ringtone", out.getParentFile().getName());
        assertEquals(3.0, probeSeconds(out.getPath()), 0.15);
    }

    @Test
    public void unsupportedExtensionShowsTheErrorAndOkCloses() throws Exception {
        File file = tmp.newFile("clip.ogg");
        AudioCutActivity activity = open(file, "cut");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(StringIds.unsupportedExtensionError) + " ogg",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    private static void drag(MarkerView marker, float from, float to) {
        marker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void dragNudgeZoomAndTapMoveTheSelectionAndPlay() throws Exception {
        AudioCutActivity activity = open(makeAudio("m.mp3"), "cut");
        WaveformView1 waveform = activity.findViewById(ViewIds.waveformView);
        MarkerView start = activity.findViewById(ViewIds.startMarker);
        MarkerView end = activity.findViewById(ViewIds.endMarker);
        int max = waveform.maxPos();
        assertEquals(0, waveform.getStart());
        assertEquals(max, waveform.getEnd());

        drag(end, 300, 200); // the end alone
        assertEquals(max - 100, waveform.getEnd());
        drag(start, 100, 130); // the start drags the end along
        assertEquals(30, waveform.getStart());
        assertEquals(max - 70, waveform.getEnd());
        drag(end, 300, 0); // the end before the start: pinned, the start pushed 15 px back
        assertEquals(15, waveform.getStart());
        assertEquals(30, waveform.getEnd());
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(16, waveform.getStart());
        assertEquals(31, waveform.getEnd());

        activity.onZoomIn();
        assertEquals(2 * max, waveform.maxPos(), 1);
        assertEquals(32, waveform.getStart());
        assertEquals(62, waveform.getEnd());

        // A tap on the waveform plays from there; the play button shows the pause icon.
        waveform.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 10, 0));
        waveform.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 10, 0));
        ImageView play = activity.findViewById(ViewIds.playButton);
        assertEquals(DrawableIds.pauseIcon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
