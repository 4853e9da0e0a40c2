/*
 * Runs video cutting and audio extraction end to end under Robolectric, with TestMediaStore making
 * real media files and registering them as MediaStore rows, and ffprobe measuring the result. The
 * trimmer test drags the range seekbar's thumbs with synthetic touches and saves. It then runs the
 * ProcessingActivity job that save starts, and opens the success screen and its preview. The other
 * tests start audio jobs directly and check cancelling, a path containing a space, an input with
 * no duration, and how a released thumb is drawn. Since results arrive outside the main looper,
 * nextStarted polls with real sleeps between looper idles.
 */
package com.video.converter.audio.mp3.videocut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.activity.ProcessingActivity;
import com.video.converter.audio.mp3.activity.VideoPreviewActivity;
import com.video.converter.audio.mp3.videocut.seekbar.widgets.BubbleThumbRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;
import app.resources.ViewIds;
import testutil.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActVideoTrimmerTest {

    /**
     * Sends down, move and up at the bar's vertical centre, 50 ms apart. It then advances the
     * looper 400 ms so work posted by the gesture runs before the labels are read.
     */
    private static void drag(View bar, float fromX, float toX) {
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /**
     * Polls up to 1000 times, 20 ms apart (about 20 s), idling the main looper each time so
     * anything posted from other threads gets handled. Returns null if no activity starts in that
     * time.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            // Real time has to pass for work outside the main looper; idling only advances the
            // looper's own clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void trimsOneToThreeSecondsAndShowsTheCut() throws Exception {
        TestMediaStore.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/Holiday");
        dir.mkdirs();
        File video = TestMediaStore.makeVideo(dir, "holiday.mp4", 5);
        // The row's 5000 ms duration matches the 5-second file.
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 5000);

        ActVideoTrimmer trimmer = Robolectric.buildActivity(ActVideoTrimmer.class,
                new Intent().putExtra("path", video.getPath())).setup().get();
        BubbleThumbRangeSeekbar bar = trimmer.findViewById(ViewIds.rangeSeekbar);
        // Idling finishes layout, so the bar has a width before thumb positions are worked out.
        shadowOf(Looper.getMainLooper()).idle();
        // The thumb is 16 dp wide. The track starts half a thumb inside the left padding and spans
        // the width minus both paddings and one thumb. For example, with density 1, a 360 px bar
        // and no padding, left is 8 and span is 344, so 1.5 s of 5 s sits at 8 + 103.2 px.
        float thumb = 16 * trimmer.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb / 2;
        float span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - thumb;
        // the thumbs start at 0 s and 5 s; drag them to 1.5 s and 3.5 s (whole seconds: 1 and 3)
        drag(bar, left, left + span * 1.5f / 5);
        // The right thumb starts at the track's end, left + span.
        drag(bar, left + span, left + span * 3.5f / 5);
        // Only whole seconds are shown, so 1.5 s and 3.5 s read as 00:01 and 00:03.
        assertEquals("00:01", ((TextView) trimmer.findViewById(ViewIds.txtStartDuration)).getText().toString());
        assertEquals("00:03", ((TextView) trimmer.findViewById(ViewIds.txtEndDuration)).getText().toString());

        trimmer.findViewById(ViewIds.saveButton).performClick();
        Intent job = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(ProcessingActivity.class.getName(), job.getComponent().getClassName());
        // The "videocut" key picks the cutting job, and newPath puts the output in
        // Movies/VEditor/VideoCutter.
        assertEquals("videocut", job.getStringExtra("key"));
        File cut = new File(job.getStringExtra("newPath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VEditor/VideoCutter"),
                cut.getParentFile());

        ProcessingActivity processing = Robolectric.buildActivity(ProcessingActivity.class, job).setup().get();
        // Two seconds of looper time let the processing screen begin before polling.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent success = nextStarted(processing);
        assertEquals(ConvertSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success intent carries typeConvert 3 for the cut job.
        assertEquals(3, success.getIntExtra("typeConvert", -1));
        double seconds = Double.parseDouble(TestMediaStore.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", cut.getPath()));
        // A cut from 1 s to 3 s should last about 2 s; the ffprobe reading may be 0.2 s off either
        // way.
        assertEquals(2.0, seconds, 0.2);

        // the media scanner's part: the cut's row in the video table
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cut, 2000);
        ConvertSuccessActivity done = Robolectric.buildActivity(ConvertSuccessActivity.class, success).setup().get();
        String info = ((TextView) done.findViewById(ViewIds.tvFileInfo)).getText().toString();
        // Size is shown in whole kilobytes by integer division; for example, 5000 bytes reads as
        // "Size: 4 KB".
        assertEquals("Size: " + cut.length() / 1024 + " KB", info);
        done.findViewById(ViewIds.btnViewFile).performClick();
        // This start is polled too, since it can arrive after the click returns.
        Intent preview = nextStarted(done);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(cut.getPath(), preview.getStringExtra("path"));
    }

    /**
     * Builds a processing screen for an "audio" job from oldPath to newPath and returns the
     * controller, so a test can destroy the activity later.
     */
    private static ActivityController<ProcessingActivity> openAudioJob(File input, File output) {
        Intent job = new Intent().putExtra("key", "audio").putExtra("oldPath", input.getPath()).putExtra("newPath", output.getPath());
        return Robolectric.buildActivity(ProcessingActivity.class, job).setup();
    }

    @Test
    public void cancelBeforeTheJobStartsWritesNothing() throws Exception {
        TestMediaStore.install();
        File dir = Environment.getExternalStorageDirectory();
        File video = TestMediaStore.makeVideo(dir, "clip.mp4", 1);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 1000);
        File out = new File(dir, "clip.mp3");
        ProcessingActivity processing = openAudioJob(video, out).get();
        // Back is clicked right after setup, before the looper has run any queued work.
        processing.findViewById(ViewIds.backButton).performClick();
        // Allows about 3 s of real time and 10 s of looper time, long enough for an unstopped job
        // to have written its file.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertFalse(out.exists());
        // No success screen is started either.
        assertNull(shadowOf(processing).getNextStartedActivity());
    }

    @Test
    public void aPathWithASpaceLeavesNoHiddenCopy() throws Exception {
        TestMediaStore.install();
        File dir = Environment.getExternalStorageDirectory();
        File video = TestMediaStore.makeVideo(dir, "my clip.mp4", 1);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 1000);
        ActivityController<ProcessingActivity> controller = openAudioJob(video, new File(dir, "my clip.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ConvertSuccessActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        controller.destroy();
        // After destroy, no dot-prefixed file may remain in the public Movies folder.
        File[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .listFiles((folder, name) -> name.startsWith("."));
        // listFiles returns null when the folder is missing, which counts as no copies.
        assertEquals(0, copies == null ? 0 : copies.length);
    }

    @Test
    public void anInputWithoutADurationFailsTheJob() throws Exception {
        // The input file is never created or registered, so the job has no duration to read.
        File dir = Environment.getExternalStorageDirectory();
        ProcessingActivity processing = openAudioJob(new File(dir, "unknown.mp4"), new File(dir, "unknown.mp3")).get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(processing.isFinishing());
        // Failure finishes the screen and shows the commandFailed toast.
        assertEquals(processing.getString(StringIds.commandFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void releasedThumbShrinksFromTheBubble() throws Exception {
        TestMediaStore.install();
        File video = TestMediaStore.makeVideo(Environment.getExternalStorageDirectory(), "bubble.mp4", 5);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 5000);
        ActVideoTrimmer trimmer = Robolectric.buildActivity(ActVideoTrimmer.class,
                new Intent().putExtra("path", video.getPath())).setup().get();
        BubbleThumbRangeSeekbar bar = trimmer.findViewById(ViewIds.rangeSeekbar);
        shadowOf(Looper.getMainLooper()).idle();
        float density = trimmer.getResources().getDisplayMetrics().density;
        // x is the left thumb's centre: left padding plus half of the 16 dp thumb.
        float x = bar.getPaddingLeft() + 8 * density, y = bar.getHeight() / 2f;
        List<RectF> ovals = new ArrayList<>();
        // Records a copy of each oval the bar draws, in drawing order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawOval(RectF oval, Paint paint) {
                ovals.add(new RectF(oval));
            }
        };
        bar.draw(canvas); // lays out the thumbs, as the first frame does
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The press is held for 250 ms of looper time before the release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));

        // the shrink's first frame is still the 24 dp bubble centred on the 16 dp thumb
        ovals.clear();
        bar.draw(canvas);
        assertEquals(24 * density, ovals.get(0).width(), 0.5);
        assertEquals(24 * density, ovals.get(0).height(), 0.5);
        assertEquals(x, ovals.get(0).centerX(), 0.5);
    }
}
