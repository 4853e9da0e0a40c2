/*
 * Drives the video-to-audio flow end to end under Robolectric: picking a video on the list screen,
 * converting it on the converter screen, then opening the player or main screen from the success
 * screen. Each test makes real media in a temporary folder with ffmpeg, registers it in the media
 * provider that setUp installs, and checks the output file with ffprobe. The result arrives only
 * after real time passes, so awaitStartedActivity idles the main looper and polls for the next
 * started activity. ConvertDialog.sRunning is a static flag shared by all tests, and they read it
 * to tell when a conversion has ended.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.MainScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.resources.AppState;
import app.resources.ViewIds;
import converter.ConvertDialog;
import testutil.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric, so activities, views, toasts and the main looper are simulated on the JVM,
 * while ffmpeg and ffprobe run as real processes on the host.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToMP3ConverterActivityTest {
    /**
     * A fresh folder for each test holds the videos it makes, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Owns the started-activity queue and the content resolver; each getNextStartedActivity call
     * removes one intent, so every assert uses up the intent it reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The provider must be registered for the media authority before any activity queries
        // MediaStore.
        TestMediaStore.install();
        AppState.mode = 3;
    }

    @Test
    public void pickConvertToMp3OpensSuccessScreenWithTheFile() throws Exception {
        // A two-second video; the 2000 ms registered with it matches that length.
        File first = TestMediaStore.makeVideo(tmp.getRoot(), "first.mp4", 2);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, first, 2000);
        Activity list = Robolectric.buildActivity(ListVideoAndMyMusicActivity.class).setup().get();
        // Runs the list screen's queued work so its adapter is filled from the provider before
        // items are read.
        ShadowLooper.idleMainLooper();

        // With nothing selected, convert must only show a toast and start nothing.
        list.findViewById(ViewIds.btn_listService_convert).performClick();
        assertEquals("Please select a video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ListView videos = list.findViewById(ViewIds.videoList);
        assertEquals("first.mp4", videos.getAdapter().getItem(0));
        // Row 0 is selected by position alone, with no row view passed.
        videos.performItemClick(null, 0, 0);
        list.findViewById(ViewIds.btn_listService_convert).performClick();
        // The list passes the chosen path in the videopath extra and marks the audio flow in from;
        // open builds the same intent for the other tests.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("audio", next.getStringExtra("from"));
        assertEquals(first.getPath(), next.getStringExtra("videopath"));

        Activity converter = Robolectric.buildActivity(VideoToMP3ConverterActivity.class, next).setup().get();
        // The click shows a toast at once, while the conversion's result comes back later.
        converter.findViewById(ViewIds.converter_video_btnconverter).performClick();
        assertEquals("Conversion started", ShadowToast.getTextOfLatestToast());
        Intent success = awaitStartedActivity();
        assertEquals(ConvertSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(0, success.getIntExtra("typeConvert", -1));
        File mp3 = new File(success.getStringExtra("song"));
        // The name is Convert_audio_ plus digits, e.g. Convert_audio_1234.mp3, in a VideoToMP3
        // folder inside VEditor.
        assertTrue(mp3.getName().matches("Convert_audio_\\d+\\.mp3"));
        assertEquals("VEditor/VideoToMP3", mp3.getParentFile().getParentFile().getName() + "/" + mp3.getParentFile().getName());
        // ffprobe reads the container from the bytes, so a file only named .mp3 would fail this
        // check.
        assertEquals("mp3", probe(mp3));
        // The flag must be cleared once the conversion has ended.
        assertFalse(ConvertDialog.sRunning);

        // Registering the mp3 with 2000 ms gives the success screen a row and a duration, which it
        // shows as Length: 00:02.
        TestMediaStore.register(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3, 2000);
        Activity done = Robolectric.buildActivity(ConvertSuccessActivity.class, success).setup().get();
        assertEquals(mp3.getName(), ((TextView) done.findViewById(ViewIds.tvSongName)).getText().toString());
        assertEquals("Length: 00:02", ((TextView) done.findViewById(ViewIds.tvFileInfo)).getText().toString());
        // View file opens the player with the same path in the song extra.
        done.findViewById(ViewIds.btnViewFile).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(mp3.getPath(), player.getStringExtra("song"));
        // Home is checked on a fresh success screen built from the same intent.
        Robolectric.buildActivity(ConvertSuccessActivity.class, success).setup().get().findViewById(ViewIds.btnHome).performClick();
        assertEquals(MainScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenFormatIsShownAndDecidesTheOutputType() throws Exception {
        // A one-second video, registered with 1000 ms.
        File second = TestMediaStore.makeVideo(tmp.getRoot(), "second.mp4", 1);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, second, 1000);
        Activity converter = open(second);
        TextView label = converter.findViewById(ViewIds.converter_audio_label);
        View panel = converter.findViewById(ViewIds.converter_audio_option);
        // MP3 is the label before any pick.
        assertEquals("MP3", label.getText().toString());
        // Each option is picked in turn; the toggle must reopen the panel before every pick, since
        // each pick hides it again.
        int[] options = {ViewIds.converter_audio_aac, ViewIds.converter_audio_ogg, ViewIds.converter_audio_m4a,
                ViewIds.converter_audio_amr, ViewIds.converter_audio_wav};
        for (int option : options) {
            converter.findViewById(ViewIds.converter_audioOptionToggle).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            TextView choice = converter.findViewById(option);
            choice.performClick();
            // The label takes the picked option's text.
            assertEquals(choice.getText().toString(), label.getText().toString());
            assertEquals(View.INVISIBLE, panel.getVisibility());
        }

        // The last pick, WAV, decides both the file extension and the container that ffprobe
        // reads.
        converter.findViewById(ViewIds.converter_video_btnconverter).performClick();
        File wav = new File(awaitStartedActivity().getStringExtra("song"));
        assertTrue(wav.getName().endsWith(".wav"));
        assertEquals("wav", probe(wav));

        // AMR is picked on a newly opened converter.
        converter = open(second);
        converter.findViewById(ViewIds.converter_audioOptionToggle).performClick();
        converter.findViewById(ViewIds.converter_audio_amr).performClick();
        converter.findViewById(ViewIds.converter_video_btnconverter).performClick();
        File amr = new File(awaitStartedActivity().getStringExtra("song"));
        // For AMR the stream's codec name, amr_nb, is checked instead of the format name.
        assertEquals("amr_nb", TestMediaStore.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", amr.getPath()));
    }

    @Test
    public void failedConversionToastsAndClosesTheDialog() throws Exception {
        // An empty file with a .mp4 name, which ffmpeg cannot decode.
        File broken = tmp.newFile("broken.mp4");
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, broken, 1000);
        Activity converter = open(broken);
        converter.findViewById(ViewIds.converter_video_btnconverter).performClick();
        // Right after the click the dialog is showing and the flag is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ConvertDialog.sRunning);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Up to 200 polls of 50 ms each, about 10 s, running main-thread tasks until the flag
        // drops.
        for (int i = 0; i < 200 && ConvertDialog.sRunning; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failure shows a toast, closes the dialog, clears the flag and starts no screen.
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ConvertDialog.sRunning);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A video whose duration can't be read keeps the seekbar working, and its conversion fails
        // the same way instead of leaving the dialog up.
        File noDuration = TestMediaStore.makeVideo(tmp.getRoot(), "noduration.mp4", 1);
        // This file was never registered, so no duration is known for it and the screen shows
        // 00:00.
        converter = open(noDuration);
        SeekBar seekBar = converter.findViewById(ViewIds.converter_seeking);
        // Max 1000 and progress 500 run the seekbar's change handling while the duration is zero.
        seekBar.setMax(1000);
        seekBar.setProgress(500);
        assertEquals("00:00", ((TextView) converter.findViewById(ViewIds.converter_videoduration)).getText().toString());
        // Clears earlier toasts so the next assert sees only this conversion's toast.
        ShadowToast.reset();
        converter.findViewById(ViewIds.converter_video_btnconverter).performClick();
        // Only one two-second idle runs here, with no polling, before the toast is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ConvertDialog.sRunning);
    }

    @Test
    public void aPathWithASpaceLeavesNoHiddenCopy() throws Exception {
        // The file name contains a space.
        File spaced = TestMediaStore.makeVideo(tmp.getRoot(), "my clip.mp4", 1);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, spaced, 1000);
        open(spaced).findViewById(ViewIds.converter_video_btnconverter).performClick();
        File mp3 = new File(awaitStartedActivity().getStringExtra("song"));
        assertEquals("mp3", probe(mp3));
        // Any dot-prefixed file in the public Movies folder counts as a leftover copy; a missing
        // folder gives null and counts as none.
        File[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .listFiles((dir, name) -> name.startsWith("."));
        assertEquals(0, copies == null ? 0 : copies.length);
    }

    /**
     * Builds the converter screen directly, with the extras the list screen sends.
     */
    private Activity open(File video) {
        Intent intent = new Intent(app, VideoToMP3ConverterActivity.class);
        intent.putExtra("videopath", video.getPath());
        intent.putExtra("from", "audio");
        return Robolectric.buildActivity(VideoToMP3ConverterActivity.class, intent).setup().get();
    }

    // Lets the dialog's 2 s delay pass, then runs the main looper until ffmpeg's result opens the next screen.
    private Intent awaitStartedActivity() throws InterruptedException {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = null;
        // Up to 600 polls of 50 ms each, about 30 s; if nothing starts it returns null, and the
        // caller's getStringExtra then throws.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Returns ffprobe's format name, e.g. mp3 or wav, already trimmed by run.
     */
    private static String probe(File file) throws Exception {
        return TestMediaStore.run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", file.getPath());
    }
}
