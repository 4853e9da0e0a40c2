/*
 * Robolectric tests of the audio list hosted in LibraryConvertActivity, run against real MP3 files
 * that ffmpeg writes into Music/VEditor/VideoToMP3. setUp mounts storage, installs MediaStoreHost,
 * creates two valid tracks and registers both. It also writes an unregistered file of zero bytes,
 * then builds the host, and the list is expected to show only the two registered tracks. The
 * helpers lay out the RecyclerView so view holders exist, and map a file to its position through
 * AudioListFragment's static adapter. Another helper opens a row's popup menu and returns one
 * option's view. The tests cover opening the player, confirmed and cancelled deletes, renaming
 * through the dialog or through an event, and the share and ringtone options.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.libraryall.LibraryConvertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.core.ShareAndAppUtils;
import app.resources.AppState;
import app.resources.AudioItem;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same folder AudioPlayerScreenActivityTest builds, so that class's ffmpeg and
     * mountStorage helpers serve both tests.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VEditor/VideoToMP3");
    private File first;
    private File second;
    private LibraryConvertActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The order matters. Storage is mounted and the store installed before files are made and
        // registered, and all of it happens before the host is built so its first query sees the
        // files.
        AudioPlayerScreenActivityTest.mountStorage();
        MediaStoreHost.install();
        first = AudioPlayerScreenActivityTest.ffmpeg(new File(dir, "first.mp3"), "sine=duration=2");
        second = AudioPlayerScreenActivityTest.ffmpeg(new File(dir, "second.mp3"), "sine=duration=3");
        MediaStoreHost.register(first, "audio/mpeg", 2000);
        MediaStoreHost.register(second, "audio/mpeg", 3000);
        // broken.mp3 is 2000 zero bytes and is not registered; the item count of 2 in the first
        // test shows it gets no row.
        try (FileOutputStream broken = new FileOutputStream(new File(dir, "broken.mp3"))) {
            broken.write(new byte[2000]);
        }
        ShareAndAppUtils.convertFolder = "convert";
        host = Robolectric.buildActivity(LibraryConvertActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = host.findViewById(ViewIds.recyclerView);
    }

    /**
     * Robolectric does not lay views out on its own, so the list is measured and laid out at
     * 480x800 first. Without this, findViewHolderForAdapterPosition can return null.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a probe AudioItem from the path, with null and 0 for the other arguments, and asks
     * indexOf for it. It finds the row only if AudioItem's equals accepts such a probe, and gives
     * -1 otherwise.
     */
    private int at(File file) {
        return AudioListFragment.audioAdapter.getItems().indexOf(new AudioItem(file.getAbsolutePath(), null, 0));
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(ViewIds.audioTitle)).getText().toString();
    }

    /**
     * Opens the row's popup through its more button and returns the option's view from the newest
     * popup window. The caller performs the click, and the position must reflect any earlier
     * delete or rename.
     */
    private View menu(int position, int option) {
        row(position).findViewById(ViewIds.moreButton).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup.getContentView().findViewById(option);
    }

    @Test
    public void listsTheFolderAndOpensTheRowsPlayer() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first.mp3", title(at(first)));
        // second.mp3 was generated with duration=3, so its duration label reads 00:03.
        assertEquals("00:03", ((TextView) row(at(second)).findViewById(ViewIds.audioDuration)).getText().toString());

        // The click on the row's container should start AudioPlayerScreenActivity with that row's
        // path in the "song" extra.
        row(at(second)).findViewById(ViewIds.itemContainer).performClick();
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPlayerScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), player.getStringExtra("song"));
        // AppState.mode is global state read after the click; 3 is the value the list's row click
        // is expected to leave.
        assertEquals(3, AppState.mode);

        // layoutList is expected to start ListVideoAndMyMusicActivity and finish the host.
        host.findViewById(ViewIds.layoutList).performClick();
        assertEquals(ListVideoAndMyMusicActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void deleteConfirmsAndRemovesThatRowEachTime() {
        // Delete goes through a DialogFragment tagged "audio"; idling lets its fragment
        // transaction commit before the lookup by tag.
        menu(at(second), ViewIds.optionDelete).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("audio");
        confirm.getDialog().findViewById(ViewIds.summary_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Only the confirmed row's file goes, and the adapter shrinks to one item with first.mp3
        // at position 0.
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first.mp3", title(0));

        // After the first delete only first.mp3 remains at position 0; here the dialog is
        // dismissed with summary_close and the file must survive.
        menu(0, ViewIds.optionDelete).performClick();
        ShadowLooper.idleMainLooper();
        confirm = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("audio");
        assertNotNull(confirm);
        confirm.getDialog().findViewById(ViewIds.summary_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.exists());
    }

    @Test
    public void renameByNameMovesTheFileAndItsRow() {
        // The rename dialog is opened and cancelled, and the name is then handed straight to
        // onEventReceived on every AudioListFragment page. This path renames without the dialog or
        // the write request.
        menu(at(first), ViewIds.optionRename).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.cancel_btn_rename).performClick();
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof AudioListFragment) ((AudioListFragment) page).onEventReceived("tune");
        }
        File tune = new File(dir, "tune.mp3");
        assertTrue(tune.exists());
        // The rename must also move the media store row, so exactly one row now carries the new
        // path in _data.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{tune.getAbsolutePath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void menuRenamesSharesAndSetsTheRingtone() {
        menu(at(first), ViewIds.optionRename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(ViewIds.name_edit);
        assertEquals("first", name.getText().toString());
        // "second" collides with the existing second.mp3, so it is rejected with a toast and the
        // dialog stays open.
        name.setText("second");
        dialog.findViewById(ViewIds.rename_btn_rename).performClick();
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        name.setText("renamed");
        dialog.findViewById(ViewIds.rename_btn_rename).performClick();
        // The host grants the write request (55) that the list raised; its activity finishes the rename.
        host.onActivityResult(55, Activity.RESULT_OK, null);
        // Idles after the granted request so the rename and its toast complete before the file
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(new File(dir, "renamed.mp3").exists());
        assertFalse(first.exists());
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast());

        // canShare is set before the click. optionDetails is then expected to start an
        // ACTION_SEND_MULTIPLE activity for result after the main looper advances 300 ms.
        ShareAndAppUtils.canShare = true;
        menu(0, ViewIds.optionDetails).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(host).getNextStartedActivityForResult().intent.getAction());

        // The ringtone option reports success with a toast; position 0 is now renamed.mp3.
        menu(0, ViewIds.optionRingtone).performClick();
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
    }
}
