/*
 * Robolectric tests of VideoToMP3ConverterActivity in its "gif" mode, run on a two-second 320x240
 * clip registered with MediaStoreHost. open() passes the video path and from=gif. convert() clicks
 * the convert button, idles until a started activity appears and returns that intent. One test
 * follows the result into ConvertSuccessActivity and its view-file button through to
 * GIFPreviewActivity. The other switches the size panel between 960 x 540 and 540 x 540 and probes
 * each output GIF for the chosen size.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.TestMedia;
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoToMP3ConverterActivityGifTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    @Before
    public void setUp() throws Exception {
        MediaStoreHost.install();
        video = TestMedia.video("clip.mp4", "320x240", 2);
        MediaStoreHost.register(video, "video/mp4", 2000);
    }

    private VideoToMP3ConverterActivity open() {
        Intent intent = new Intent(app, VideoToMP3ConverterActivity.class)
                .putExtra("videopath", video.getAbsolutePath()).putExtra("from", "gif");
        // Only setup() runs here, with no idle, so the tests read the screen's initial labels
        // directly.
        return Robolectric.buildActivity(VideoToMP3ConverterActivity.class, intent).setup().get();
    }

    /** Clicks convert and waits for the result screen; returns its intent. */
    private Intent convert(VideoToMP3ConverterActivity activity) throws InterruptedException {
        activity.findViewById(ViewIds.converter_video_btnconverter).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local. Polling stops at the first non-null intent, which getNextStartedActivity
        // removes from the queue.
        Intent[] next = new Intent[1];
        TestMedia.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void gifConversionOpensResultWithSizeThenPreview() throws Exception {
        Intent result = convert(open());
        assertEquals(ConvertSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives 1 in typeConvert for this GIF run; -1 would mean the extra is
        // missing.
        assertEquals(1, result.getIntExtra("typeConvert", -1));
        File gif = new File(result.getStringExtra("song"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "VEditor/VideoToGIF"), gif.getParentFile());
        // The name must be Convert_gift_ followed by digits, with a .gif extension.
        assertTrue(gif.getName().matches("Convert_gift_\\d+\\.gif"));
        // The source is 320x240, yet the default output is 960x540, so the GIF takes the chosen
        // preset size and not the source size.
        assertEquals("gif,960,540", TestMedia.probe(gif));

        MediaStoreHost.register(gif, "image/gif", 0); // the media scanner's part
        ConvertSuccessActivity success = Robolectric.buildActivity(ConvertSuccessActivity.class, result).setup().get();
        // The label uses integer division by 1024; for example, a 5000-byte GIF shows "Size: 4
        // KB".
        assertEquals("Size: " + gif.length() / 1024 + " KB",
                ((TextView) success.findViewById(ViewIds.tvFileInfo)).getText().toString());
        success.findViewById(ViewIds.btnViewFile).performClick();
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(GIFPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the GIF's absolute path in the videourl extra.
        assertEquals(gif.getAbsolutePath(), preview.getStringExtra("videourl"));
    }

    @Test
    public void sizePanelChoosesLandscapeOrSquare() throws Exception {
        VideoToMP3ConverterActivity activity = open();
        TextView label = activity.findViewById(ViewIds.converter_gif_label);
        android.view.View panel = activity.findViewById(ViewIds.converter_gif_option);
        assertEquals("960 x 540", label.getText().toString());

        // The toggle makes the size panel visible; choosing square updates the label and hides the
        // panel as INVISIBLE rather than GONE.
        activity.findViewById(ViewIds.converter_gif_sizeOptionToggle).performClick();
        assertEquals(android.view.View.VISIBLE, panel.getVisibility());
        activity.findViewById(ViewIds.converter_gif_square).performClick();
        assertEquals("540 x 540", label.getText().toString());
        assertEquals(android.view.View.INVISIBLE, panel.getVisibility());
        // The conversion after the square choice must produce a 540x540 GIF, showing the choice
        // reaches the converter.
        assertEquals("gif,540,540", TestMedia.probe(new File(convert(activity).getStringExtra("song"))));

        // Reopening the panel and choosing landscape restores 960 x 540 on the same activity, and
        // the next conversion follows it.
        activity.findViewById(ViewIds.converter_gif_sizeOptionToggle).performClick();
        activity.findViewById(ViewIds.converter_gif_landscape).performClick();
        assertEquals("960 x 540", label.getText().toString());
        assertEquals("gif,960,540", TestMedia.probe(new File(convert(activity).getStringExtra("song"))));
    }
}
