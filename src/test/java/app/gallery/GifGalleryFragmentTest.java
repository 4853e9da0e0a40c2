/*
 * Tests GifGalleryFragment, page 1 of LibraryConvertActivity's pager, against real GIFs that
 * ffmpeg makes and registers with a fake media store. The grid shows only .gif files; tapping a
 * row opens the preview, and the create button starts another activity and finishes the host.
 * Long-click rename, delete with confirmation and the "backGif" broadcast each reload the list. A
 * store update is retried after access is granted, and open dialogs are not restored after
 * recreation.
 */
package app.gallery;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.libraryall.LibraryConvertActivity;
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity;
import com.video.converter.audio.mp3.videotogif.ListVideoAndMyAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.ShareAndAppUtils;
import app.pager.MainPagerAdapter;
import app.resources.AppState;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GifGalleryFragmentTest {
    /**
     * Fixed at construction; setUp makes external storage point at the root three levels up, so
     * paths the code under test builds land here.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VEditor/VideoToGIF");
    private ActivityController<LibraryConvertActivity> controller;
    private LibraryConvertActivity host;
    private GifGalleryFragment gallery;

    private File gif(String name) throws Exception {
        File out = new File(dir, name);
        out.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH: -y overwrites, and a 1 s, 5 fps, 32x32 test pattern is written
        // straight to GIF; exit code 0 is asserted.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=32x32:rate=5:duration=1", out.getPath()).inheritIO().start().waitFor());
        MediaStoreHost.register(out, "image/gif", 0);
        return out;
    }

    /** Lets the gallery's background load finish and lays the grid out. */
    private RecyclerView grid() throws Exception {
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper so the posted
        // load result lands; files stays null until then. Tests null it before an action that
        // reloads, so this waits for the new list.
        for (int i = 0; i < 200 && gallery.files == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        RecyclerView grid = gallery.contentView.findViewById(ViewIds.gifRecyclerView);
        // Layout at 480x800 makes the RecyclerView create holders for visible rows; without it
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private View row(File file, int id) throws Exception {
        // A file not in the list gives position -1, a null holder and a NullPointerException.
        return grid().findViewHolderForAdapterPosition(gallery.files.indexOf(file)).itemView.findViewById(id);
    }

    @Before
    public void setUp() throws Exception {
        // The device has been up for a while, as the dialogs' debounced buttons expect.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().getParentFile().toPath());
        MediaStoreHost.install();
        gif("a.gif");
        gif("b.gif");
        // A non-GIF file in the folder, which the grid must leave out.
        new File(dir, "notes.txt").createNewFile();
        ShareAndAppUtils.convertFolder = "convert";
        controller = Robolectric.buildActivity(LibraryConvertActivity.class).setup();
        host = controller.get();
        // The gallery is the pager's second item; the casts assume the adapter and view types.
        gallery = (GifGalleryFragment) ((MainPagerAdapter) ((ViewPager) host.findViewById(ViewIds.view_pager)).getAdapter()).getItem(1);
    }

    @Test
    public void gridShowsOnlyGifsAndOpensPreviewOrCreate() throws Exception {
        assertEquals(2, grid().getAdapter().getItemCount());
        File a = new File(dir, "a.gif");
        row(a, ViewIds.ll_main).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(GIFPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(a.getPath(), preview.getStringExtra("videourl"));
        assertEquals(12, AppState.mode);

        host.findViewById(ViewIds.createGifButton).performClick();
        assertEquals(ListVideoAndMyAlbumActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Starting the create flow also finishes the host.
        assertTrue(host.isFinishing());
    }

    @Test
    public void renameDeleteAndReloadOnBackGif() throws Exception {
        File a = new File(dir, "a.gif");
        row(a, ViewIds.ll_main).performLongClick();
        // Lets the dialog fragment's transaction commit before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment rename = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("rename");
        ((EditText) rename.getDialog().findViewById(ViewIds.form_input)).setText("party");
        // Cleared so grid() waits for the reload the save starts, instead of seeing the old list.
        gallery.files = null;
        rename.getDialog().findViewById(ViewIds.form_save).performClick();
        File party = new File(dir, "party.gif");
        assertTrue(party.exists());
        assertFalse(a.exists());
        // grid() is called for its wait; the check that matters is that party.gif is listed.
        assertTrue(grid() != null && gallery.files.contains(party));

        row(party, ViewIds.btnDelete).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("Gif");
        gallery.files = null;
        confirm.getDialog().findViewById(ViewIds.summary_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(party.exists());
        // Only b.gif is left after a was renamed and then deleted.
        assertEquals(1, grid().getAdapter().getItemCount());

        gif("c.gif");
        gallery.files = null;
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("backGif"));
        // The broadcast reloads the list, which picks up c.gif beside b.gif.
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void grantedAccessUpdatesTheMovedGifsRow() throws Exception {
        File a = new File(dir, "a.gif");
        gallery.onItemRename(a);
        ShadowLooper.idleMainLooper();
        // Answers the rename started above with the new name "party".
        gallery.onEventReceived("party");
        // The store refused the first update: its row still names the old path.
        ContentValues old = new ContentValues();
        old.put("_data", a.getAbsolutePath());
        // Puts the old path back on the row, so only a retry can fix it.
        host.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, old, "title = ?", new String[]{"party"});

        // -1 is Activity.RESULT_OK; the fragment reapplies the pending update for the renamed
        // file.
        gallery.onActivityResult(1001, -1, null);
        try (Cursor row = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "title = ?", new String[]{"party"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(dir, "party.gif").getAbsolutePath(), row.getString(0));
        }
    }

    @Test
    public void deleteAndRenameDialogsSurviveRecreation() throws Exception {
        row(new File(dir, "a.gif"), ViewIds.btnDelete).performClick();
        gallery.onItemRename(new File(dir, "a.gif"));
        ShadowLooper.idleMainLooper();
        host = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // Neither dialog comes back after recreation, and a.gif was not deleted.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("Gif"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("rename"));
        assertTrue(new File(dir, "a.gif").exists());
    }
}
