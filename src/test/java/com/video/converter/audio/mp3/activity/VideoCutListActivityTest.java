/*
 * Tests the video-cutter list, with its videos tab and folders tab filled from a MediaStore scan,
 * and the per-folder list it opens. video writes a short clip under external storage, registers it
 * as a video row and sets the row's bucket display name. list waits for the scan's adapters and
 * lays the list out. The test covers tab switching, opening the trimmer from a video and from a
 * folder's list, and the folder screen closing when the static VideoCutListActivity.currentFolder
 * is null.
 */
package com.video.converter.audio.mp3.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.videocut.ActVideoTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.resources.ViewIds;
import testutil.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCutListActivityTest {

    /**
     * folder is relative to external storage, and bucket may be null, which leaves the row without
     * a bucket name.
     */
    private static File video(String folder, String name, int seconds, String bucket) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = TestMediaStore.makeVideo(dir, name, seconds);
        // seconds * 1000L gives the duration in long milliseconds, for example 3 s becomes 3000.
        android.net.Uri row = TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, seconds * 1000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        // The bucket name is set by a separate update once the row exists.
        RuntimeEnvironment.getApplication().getContentResolver().update(row, values, null, null);
        return file;
    }

    private static RecyclerView list(VideoCutListActivity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        // the scan runs in an AsyncTask; its result binds the adapters on the main thread
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact specs of 480 by 800 make the list create rows, so findViewHolderForAdapterPosition
        // can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsVideosAndFoldersAndOpensTrimmer() throws Exception {
        TestMediaStore.install();
        File a = video("Movies/Holiday", "a.mp4", 3, "Holiday");
        video("Download", "b.mp4", 2, null);      // no bucket name: the scan goes on
        File c = video("DCIM/Camera", "c.mp4", 2, "Camera");

        VideoCutListActivity activity = Robolectric.buildActivity(VideoCutListActivity.class).setup().get();
        RecyclerView videos = list(activity, ViewIds.video_list);
        RecyclerView folders = list(activity, ViewIds.folder_list);
        assertEquals(3, videos.getAdapter().getItemCount());
        // Three videos give three folder entries, even though one video has no bucket name.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, videos.getVisibility());

        // each tab shows the list its name says
        activity.findViewById(ViewIds.folders_tab).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        // The hidden list is set to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, videos.getVisibility());
        activity.findViewById(ViewIds.videos_tab).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());

        // a video opens the trimmer with its path
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActVideoTrimmer.class.getName(), trim.getComponent().getClassName());
        assertEquals(a.getPath(), trim.getStringExtra("path"));

        // a folder opens its own list, and its video opens the trimmer
        int camera = -1;
        for (int i = 0; i < 3; i++) {
            TextView name = folders.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.tvTitle);
            if ("Camera".contentEquals(name.getText())) camera = i;
        }
        folders.findViewHolderForAdapterPosition(camera).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubFolderListActivity.class.getName(), open.getComponent().getClassName());
        // The folder screen is built from the intent the folder click started.
        SubFolderListActivity sub = Robolectric.buildActivity(SubFolderListActivity.class, open).setup().get();
        assertEquals("Camera", ((TextView) sub.findViewById(ViewIds.titleView)).getText().toString());
        RecyclerView subList = sub.findViewById(ViewIds.recyclerView);
        // This list is laid out right away with no polling, so its adapter is expected to be set
        // during setup.
        subList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        subList.layout(0, 0, 480, 800);
        // Only c.mp4 has the Camera bucket.
        assertEquals(1, subList.getAdapter().getItemCount());
        subList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(c.getPath(), shadowOf(sub).getNextStartedActivity().getStringExtra("path"));

        // restored after the process was restarted, the folder screen has no folder and closes
        VideoCutListActivity.currentFolder = null;
        // Built with no intent and no folder set, the screen is already finishing after setup.
        assertTrue(Robolectric.buildActivity(SubFolderListActivity.class).setup().get().isFinishing());
    }
}
