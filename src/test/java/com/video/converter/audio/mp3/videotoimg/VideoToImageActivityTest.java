/*
 * An end-to-end Robolectric test that walks from the main screen through the video picker to
 * VideoToImageActivity and checks the frame it saves. Robolectric only records started activities
 * and does not launch them, so next() takes each recorded intent and builds its target by class
 * name. One 320x240 video is registered and its row clicked. The test then waits for the image
 * screen to show a file name and probes that JPEG under Pictures/VEditor/VideoToImage. It also
 * checks that the frame view received a drawable.
 */
package com.video.converter.audio.mp3.videotoimg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoToImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles first so the click's startActivity has been recorded, then pops the newest started
     * intent. It loads that intent's class reflectively and builds it with the same intent, so
     * extras reach the new screen. asSubclass throws if the class is not an Activity.
     */
    private Activity next() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void mainScreenVideoToImageSavesAFrameAsJpegAndShowsIt() throws Exception {
        MediaStoreHost.install();
        MediaStoreHost.register(TestMedia.video("beach.mp4", "320x240", 1), "video/mp4", 1000);
        // Clicking tvVideoToImage is expected to start the video list screen, which next() then
        // builds.
        Robolectric.buildActivity(MainScreenActivity.class).setup().get().findViewById(ViewIds.tvVideoToImage).performClick();
        RecyclerView list = next().findViewById(ViewIds.videoRecyclerView);
        // The single registered video sits at row 0, and clicking it should start
        // VideoToImageActivity.
        list.getChildAt(0).performClick();

        Activity screen = next();
        assertEquals(VideoToImageActivity.class, screen.getClass());
        TextView name = screen.findViewById(ViewIds.imageName);
        // The name label is filled only once the frame has been saved, so the test idles until it
        // is non-empty instead of reading it right after setup.
        TestMedia.idleUntil(() -> name.getText().length() > 0);
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "VEditor/VideoToImage/" + name.getText());
        // The probe string is codec, width and height; "mjpeg,320,240" means a JPEG frame at the
        // source video's own 320x240 size.
        assertEquals("mjpeg,320,240", TestMedia.probe(jpeg));
        assertNotNull(((ImageView) screen.findViewById(ViewIds.imageFrame)).getDrawable());
    }
}
