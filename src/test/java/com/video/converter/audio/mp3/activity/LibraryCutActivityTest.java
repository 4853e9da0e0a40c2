/*
 * Checks that the library screen's cut entry opens a two-page screen of cut videos and cut audio.
 * The fixtures sit in fixed folders under the public Movies and Music directories. make runs
 * ffmpeg to write each fixture. Only the audio also gets a MediaStore row through MediaStoreHost;
 * the video is written to disk alone. The test then follows the started intent into
 * LibraryCutActivity and reads static state that the screens set: ShareAndAppUtils.convertFolder,
 * AppState.mode and AudioListFragment.audioAdapter.
 */
package com.video.converter.audio.mp3.activity;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.videotomp3.AudioListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.ShareAndAppUtils;
import app.gallery.VideoListFragment;
import app.pager.MainPagerAdapter;
import app.resources.AppState;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryCutActivityTest {
    /**
     * The command is five fixed leading words followed by args, and the last element of args is
     * overwritten with the output path. For example, lavfi, -i, sine=duration=2, OUT gives nine
     * words that end in the file's path.
     */
    private static File make(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        String[] cmd = new String[args.length + 5];
        System.arraycopy(new String[]{"ffmpeg", "-y", "-loglevel", "error", "-f"}, 0, cmd, 0, 5);
        System.arraycopy(args, 0, cmd, 5, args.length);
        cmd[cmd.length - 1] = out.getPath();
        // inheritIO sends ffmpeg's errors to the test output, and a non-zero exit fails here
        // rather than later on a missing file.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    @Test
    public void libraryOpensCutVideosAndCutAudioPages() throws Exception {
        // External storage is marked as mounted before the public Music and Movies paths are used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreHost.install();
        File cutAudio = make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VEditor/AudioCutter/cut.mp3"),
                "lavfi", "-i", "sine=duration=2", "OUT");
        MediaStoreHost.register(cutAudio, "audio/mpeg", 2000);
        // The video is written to disk only and gets no MediaStore row.
        make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VEditor/VideoCutter/cut.mp4"),
                "lavfi", "-i", "testsrc=size=64x64:rate=5:duration=1", "OUT");

        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.findViewById(ViewIds.ll_cut).performClick();
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(LibraryCutActivity.class.getName(), next.getComponent().getClassName());
        // The click sets this shared static as well as starting the next screen.
        assertEquals("cut", ShareAndAppUtils.convertFolder);

        // The started intent is handed to the new activity, so it sees the same extras.
        LibraryCutActivity screen = Robolectric.buildActivity(LibraryCutActivity.class, next).setup().get();
        ViewPager pager = screen.findViewById(ViewIds.view_pager);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof VideoListFragment);
        // AppState.mode reads 12 while the video page is shown.
        assertEquals(12, AppState.mode);
        RecyclerView videos = screen.findViewById(ViewIds.videoRecyclerView);
        assertEquals(1, videos.getAdapter().getItemCount());

        screen.findViewById(ViewIds.tv_audio).performClick();
        // Runs the posted page change before the pager and mode are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, AppState.mode);
        assertTrue(pages.getItem(1) instanceof AudioListFragment);
        // The adapter is read through a static field on the fragment class, not through the page
        // instance.
        assertEquals(1, AudioListFragment.audioAdapter.getItemCount());
        assertEquals("cut.mp3", AudioListFragment.audioAdapter.getItems().get(0).name);
    }
}
