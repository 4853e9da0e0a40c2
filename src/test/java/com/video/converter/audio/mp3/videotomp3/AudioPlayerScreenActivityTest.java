/*
 * Robolectric tests of AudioPlayerScreenActivity against a real three-second 440 Hz sine MP3 that
 * ffmpeg generates. The song is registered with MediaStoreHost and given a 3000 ms MediaInfo so
 * ShadowMediaPlayer can play it. open() builds the player with the song path and flags, fires the
 * prepared callback by hand and drains the looper; tests then click buttons and read labels. The
 * tests cover playback and the reset at the end, releasing on home, rename validation and the
 * write-request result, delete and share. They also cover the ringtone under the write-settings
 * permission, the navigation broadcasts, and SplashActivity routing files sent from other apps.
 * The static ffmpeg and mountStorage helpers are also used by AudioListFragmentTest.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.SplashActivity;
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.ShareAndAppUtils;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VEditor/VideoToMP3");
    private File song;

    /** A real file made with Debian's ffmpeg from a lavfi source. */
    static File ffmpeg(File out, String lavfi) throws Exception {
        // ffmpeg does not create missing folders, so the parents are made first. -y overwrites an
        // earlier output, and the output format follows the file extension, such as .mp3 or .gif.
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", lavfi, out.getPath()).inheritIO().start();
        // A nonzero exit fails the calling test here, so callers get back only a file ffmpeg
        // reported as written; inheritIO sends its error output to the test log.
        assertEquals(0, p.waitFor());
        return out;
    }

    /** The device's storage: mounted, with the public folders under the external storage root. */
    static void mountStorage() {
        // The device has been up for a while, as the dialogs' debounced buttons expect.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Sets the storage state to mounted so storage checks pass before any file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The root is derived from the Music folder's parent, so it agrees with the paths this
        // class and AudioListFragmentTest build from getExternalStoragePublicDirectory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
    }

    @Before
    public void setUp() throws Exception {
        mountStorage();
        MediaStoreHost.install();
        // The sine lasts 3 seconds. The 3000 passed to register and to MediaInfo, the 00:00:03
        // label and the end-of-track check all assume this length.
        song = ffmpeg(new File(dir, "song.mp3"), "sine=frequency=440:duration=3");
        MediaStoreHost.register(song, "audio/mpeg", 3000);
        // ShadowMediaPlayer does not decode files and plays only data sources given a MediaInfo.
        // This one has a 3000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * fromFile sets checkBackFromOpenFile, which the last navigation test shows changes what back
     * does; isfrom is true in every call.
     */
    private AudioPlayerScreenActivity open(boolean fromFile) {
        Intent intent = new Intent(app, AudioPlayerScreenActivity.class)
                .putExtra("song", song.getAbsolutePath()).putExtra("isfrom", true).putExtra("checkBackFromOpenFile", fromFile);
        AudioPlayerScreenActivity activity = Robolectric.buildActivity(AudioPlayerScreenActivity.class, intent).setup().get();
        // The player's MEDIA_PREPARED event, which Android queues after MediaPlayer.create returns.
        shadowOf(activity.mediaPlayer).invokePreparedListener();
        // Idles after the prepared callback so the UI updates it posted, such as the duration
        // label, have run.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensPlaysSeeksAndResetsAtTheEnd() {
        AudioPlayerScreenActivity a = open(false);
        assertEquals("song.mp3", text(a, ViewIds.txtFileName_newplay));
        assertEquals("Path: " + song.getAbsolutePath(), text(a, ViewIds.txtPath_newplay));
        // 3000 ms formats as hours, minutes and seconds: 00:00:03.
        assertEquals("duration : 00:00:03", text(a, ViewIds.txtDuration));

        a.findViewById(ViewIds.button_PlayPause).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        SeekBar bar = a.findViewById(ViewIds.seekbar_newplay);
        // Calls the SeekBar listener directly with fromUser true, as a drag would; 2000 ms then
        // shows as 00:00:02.
        a.onProgressChanged(bar, 2000, true);
        ShadowLooper.idleMainLooper();
        assertTrue(a.mediaPlayer.getCurrentPosition() >= 2000);
        assertEquals("00:00:02", text(a, ViewIds.txtCurrentTime_newplay));

        // From about 2000 ms, advancing 1500 ms passes the 3000 ms end, so completion stops
        // playback and resets both the bar and the time label to zero.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(0, bar.getProgress());
        assertEquals("00:00:00", text(a, ViewIds.txtCurrentTime_newplay));
    }

    @Test
    public void homeItemWhilePlayingReleasesThePlayer() {
        AudioPlayerScreenActivity a = open(false);
        a.findViewById(ViewIds.button_PlayPause).performClick();
        ShadowMediaPlayer player = shadowOf(a.mediaPlayer);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // END is the shadow player's state after release(), so the home item must release a
        // playing player and not just pause it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /**
     * Types a name into the latest rename dialog and presses rename. It returns the dialog so the
     * caller can see whether validation kept it open.
     */
    private Dialog typeName(AudioPlayerScreenActivity a, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.name_edit)).setText(name);
        dialog.findViewById(ViewIds.rename_btn_rename).performClick();
        return dialog;
    }

    @Test
    public void renameChecksTheNameThenRenamesThroughTheWriteRequest() throws Exception {
        // An existing taken.mp3 makes "taken" a duplicate name that validation must reject.
        new File(dir, "taken.mp3").createNewFile();
        AudioPlayerScreenActivity a = open(false);
        a.findViewById(ViewIds.btn_rename_audiofilename).performClick();
        assertEquals("song", ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.name_edit)).getText().toString());
        // Each pair is an input and its expected toast. Blank text gets "Please enter a name". A
        // slash, a doubled space, only dashes, an existing name, a leading dash or a trailing
        // underscore get "Please enter a valid name".
        String[][] cases = {{" ", "Please enter a name"}, {"a/b", "Please enter a valid name"},
                {"a  b", "Please enter a valid name"}, {"---", "Please enter a valid name"},
                {"taken", "Please enter a valid name"}, {"-abc", "Please enter a valid name"}, {"abc_", "Please enter a valid name"}};
        for (String[] c : cases) {
            assertTrue(typeName(a, c[0]).isShowing());
            // The input doubles as the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // A name with one inner space passes and the dialog closes; the actual rename waits for
        // the write-request result below.
        assertFalse(typeName(a, "new name").isShowing());
        // The host grants the MediaStore write request (55); the row's new DISPLAY_NAME renames the file.
        a.onActivityResult(55, Activity.RESULT_OK, null);
        File renamed = new File(dir, "new name.mp3");
        assertTrue(renamed.exists());
        assertFalse(song.exists());
        assertEquals("new name.mp3", text(a, ViewIds.txtFileName_newplay));
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast());
        // songPath must follow the renamed file, so later actions on this screen use the new path.
        assertEquals(renamed.getAbsolutePath(), a.songPath);
    }

    @Test
    public void deleteAsksThenRemovesFileRowAndClosesAlsoWithoutPlayerBanner() {
        AudioPlayerScreenActivity a = open(false);
        // btn_list_audiofilename triggers delete here; confirmation uses the same DialogFragment
        // tag "audio" as the list screen.
        a.findViewById(ViewIds.btn_list_audiofilename).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("audio");
        confirm.getDialog().findViewById(ViewIds.summary_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(song.exists());
        // The song was the only registered row, so a query with no selection must return zero rows
        // once it is deleted.
        try (Cursor rows = app.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() {
        // canShare is set before the activity opens so the share button goes ahead.
        ShareAndAppUtils.canShare = true;
        AudioPlayerScreenActivity a = open(false);
        a.findViewById(ViewIds.btn_share_audiofilename).performClick();
        // Advances the looper 300 ms, the same wait the list test uses, before reading the started
        // activity.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent share = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri from the app's FileProvider authority, not a file path, and
        // its path ends in the file name.
        assertEquals("com.video.converter.audio.mp3.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/song.mp3"));
    }

    @Test
    public void ringtoneNeedsWriteSettingsThenBecomesTheDefault() {
        AudioPlayerScreenActivity a = open(false);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the write-settings app op denied, the ringtone button shows a dialog whose accept
        // button opens the system write-settings screen.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        a.findViewById(ViewIds.btn_ringtone_mp3).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.acceptButton).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With the app op allowed, the same button sets the ringtone directly, with no dialog.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        List<String> done = new ArrayList<>();
        // The receiver for "done" is registered before the second click, on LocalBroadcastManager,
        // so the single broadcast is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getAction());
            }
        }, new IntentFilter("done"));
        a.findViewById(ViewIds.btn_ringtone_mp3).performClick();
        ShadowLooper.idleMainLooper();
        // The default ringtone Uri must resolve to a media store row whose _data is the song's
        // path, and exactly one "done" must have arrived.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(song.getAbsolutePath(), row.getString(0));
        }
        assertEquals(1, done.size());
    }

    @Test
    public void homeStartsAFreshMainScreenAndBackTellsTheListsOrJustCloses() {
        AudioPlayerScreenActivity a = open(false);
        a.findViewById(ViewIds.txtBut_main_newplay).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so the main screen starts a new task
        // with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // One filter covers both actions that back is expected to send when the player was opened
        // from the app's lists.
        IntentFilter filter = new IntentFilter("backMP3");
        filter.addAction("finish_when_viewFile_mp3");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(heard.contains("backMP3") && heard.contains("finish_when_viewFile_mp3"));
        assertTrue(a.isFinishing());

        heard.clear();
        // heard is cleared first so the isEmpty check covers only this back. Opened with
        // checkBackFromOpenFile true, back starts MainScreenActivity and sends neither broadcast.
        AudioPlayerScreenActivity fromFile = open(true);
        fromFile.findViewById(ViewIds.btn_back_mp3_newplay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromFile.isFinishing());
        assertTrue(heard.isEmpty());
    }

    /** What another app sends: a content Uri with the file's display name. */
    private Intent view(File file) {
        // Uses the same provider authority the share test expects; the file must lie under a path
        // that provider exposes.
        return new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(app, "com.video.converter.audio.mp3.provider", file));
    }

    @Test
    public void splashOpensAFileFromAnotherApp() throws Exception {
        // Given an ACTION_VIEW content Uri for the song, the splash should start the player with a
        // file path over 1000 bytes, showing the audio data reached it. It also sets
        // checkBackFromOpenFile.
        Robolectric.buildActivity(SplashActivity.class, view(song)).setup();
        ShadowLooper.idleMainLooper();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerScreenActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(new File(player.getStringExtra("song")).length() > 1000);
        assertTrue(player.getBooleanExtra("checkBackFromOpenFile", false));

        // A one-second 32x32 GIF sent the same way opens GIFPreviewActivity instead of the player.
        File gif = ffmpeg(new File(app.getCacheDir(), "in/clip.gif"), "testsrc=size=32x32:rate=5:duration=1");
        Robolectric.buildActivity(SplashActivity.class, view(gif)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(GIFPreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A zero-byte file makes the splash finish during setup without starting any screen.
        File empty = new File(app.getCacheDir(), "in/empty.mp3");
        empty.createNewFile();
        assertTrue(Robolectric.buildActivity(SplashActivity.class, view(empty)).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A Uri for a file that does not exist also finishes the splash; idling first lets posted
        // work run before checking that nothing started.
        SplashActivity missing = Robolectric.buildActivity(SplashActivity.class,
                view(new File(app.getCacheDir(), "in/gone.mp3"))).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(missing.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
