/*
 * Exercises the GIF preview screen against a real GIF, made with ffmpeg from a one-second 320x240
 * clip and registered through MediaStoreHost as an image row. Each test opens the screen with the
 * GIF path under "videourl" and a flag for whether it was reached from an opened file. The tests
 * check display, sharing, renaming, deleting and back navigation through views, toasts, dialogs,
 * started intents and the image table. Renames that need the user's consent are completed by
 * calling onActivityResult with the request code the screen waits for.
 */
package com.video.converter.audio.mp3.videotogif;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.TestMedia;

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
import java.util.concurrent.TimeUnit;

import app.resources.AppState;
import app.resources.ViewIds;
import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GIFPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File gif;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from a freshly written Convert_gift_1.gif.
        MediaStoreHost.install();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VEditor/VideoToGIF");
        folder.mkdirs();
        gif = new File(folder, "Convert_gift_1.gif");
        // -r 5 writes five frames a second, and -y overwrites a GIF left by an earlier test.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-i", TestMedia.video("a.mp4", "320x240", 1).getAbsolutePath(),
                "-r", "5", gif.getAbsolutePath());
        MediaStoreHost.register(gif, "image/gif", 0);
        // Sets the global mode to 12, the value the library screen uses for its GIF page.
        AppState.mode = 12;
    }

    /**
     * fromFile becomes checkBackFromOpenFile, which decides where back leads.
     */
    private GIFPreviewActivity open(boolean fromFile) {
        Intent intent = new Intent(app, GIFPreviewActivity.class).putExtra("videourl", gif.getAbsolutePath())
                .putExtra("checkBackFromOpenFile", fromFile);
        return Robolectric.buildActivity(GIFPreviewActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGifWithItsName() {
        GIFPreviewActivity activity = open(false);
        // The intrinsic size matches the 320x240 source clip.
        GifDrawable drawable = (GifDrawable) activity.gifView.getDrawable();
        assertEquals(320, drawable.getIntrinsicWidth());
        assertEquals(240, drawable.getIntrinsicHeight());
        assertEquals("Convert_gift_1.gif", text(activity, ViewIds.titleText));
        assertEquals("Convert_gift_1.gif", text(activity, ViewIds.nameLabel));
    }

    @Test
    public void shareSendsTheGif() {
        GIFPreviewActivity activity = open(false);
        activity.findViewById(ViewIds.shareButton).performClick();
        // Idles 300 ms so work posted by the click runs before the started intent is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith("Convert_gift_1.gif"));
        // Delivers a result for the share so the screen's result handling runs.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
    }

    @Test
    public void renameChecksTheNameThenRenamesAfterConsent() {
        GIFPreviewActivity activity = open(false);
        activity.findViewById(ViewIds.renameButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(ViewIds.name_edit);
        assertEquals("Convert_gift_1", input.getText().toString());
        // A blank name is rejected with a toast, and the dialog stays open for the next try.
        input.setText(" ");
        dialog.findViewById(ViewIds.rename_btn_rename).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());

        input.setText("party");
        dialog.findViewById(ViewIds.rename_btn_rename).performClick();
        // After the rename click, the file is checked as renamed only once result 55 arrives.
        activity.onActivityResult(55, Activity.RESULT_OK, null); // the user allows the write request
        assertFalse(gif.exists());
        assertTrue(new File(gif.getParentFile(), "party.gif").exists());
        assertEquals("party.gif", text(activity, ViewIds.titleText));
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameByNameUpdatesTheRowAndTitleAfterConsent() {
        GIFPreviewActivity activity = open(false);
        // With consent required, renaming by name moves the file at once, but the title only
        // changes after result 1011.
        MediaStoreHost.consentNeeded = true;
        activity.onEventReceived("party");
        File party = new File(gif.getParentFile(), "party.gif");
        assertTrue(party.exists());
        assertEquals("Convert_gift_1.gif", text(activity, ViewIds.titleText));
        activity.onActivityResult(1011, Activity.RESULT_OK, null); // the user allows the change
        assertEquals("party.gif", text(activity, ViewIds.titleText));
        // The image row's _data column must point at the new path.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(party.getAbsolutePath(), row.getString(0));
        }
    }

    @Test
    public void withoutAPathGoesToTheVideoList() {
        // No videourl extra is given.
        GIFPreviewActivity activity = Robolectric.buildActivity(GIFPreviewActivity.class, new Intent(app, GIFPreviewActivity.class)).setup().get();
        assertEquals(ListVideoAndMyAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesFileAndRow() {
        GIFPreviewActivity activity = open(false);
        activity.findViewById(ViewIds.deleteButton).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is a DialogFragment tagged "Gif", found once the click's posted work
        // has run.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Gif");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the dialog ignores taps in its first second
        // Nothing is deleted before the confirm tap.
        assertTrue(gif.exists());
        confirm.getDialog().findViewById(ViewIds.summary_confirm).performClick();
        assertFalse(gif.exists());
        // A null projection returns every image row, so the one registered in setUp must be gone.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAnOpenedFileGoesToTheMainScreen() {
        GIFPreviewActivity activity = open(true);
        // With checkBackFromOpenFile true, back starts the main screen and finishes this one.
        activity.findViewById(ViewIds.backButton).performClick();
        assertEquals(MainScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
