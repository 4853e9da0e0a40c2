/*
 * Walks a cut video through the preview screen: it plays on open and pauses from the play button.
 * It then renames, shares and deletes the file, and releases its player on destroy. The clip is
 * registered in both the video collection and the files collection of the test MediaStore. Rename
 * and delete each raise an IntentSender request, and the test feeds RESULT_OK back through
 * onActivityResult. After the delete, the screen sends a "loadlib" broadcast through
 * LocalBroadcastManager and finishes.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.resources.R;
import testutil.TestMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /**
     * Advances the main looper's fake clock by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsRenamesSharesAndDeletesTheCut() throws Exception {
        TestMediaStore.install();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VEditor/VideoCutter");
        dir.mkdirs();
        File cut = TestMediaStore.makeVideo(dir, "Video_cutter_1.mp4", 2);
        TestMediaStore.register(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cut, 2000);
        // The same file is registered again under the general files collection.
        TestMediaStore.register(MediaStore.Files.getContentUri("external"), cut, 2000);

        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("path", cut.getPath())).setup();
        VideoPreviewActivity activity = controller.get();
        // The title shows the file name with its extension.
        assertEquals("Video_cutter_1.mp4", ((TextView) activity.findViewById(R.id.file_name)).getText().toString());
        ExoPlayer player = (ExoPlayer) ((StyledPlayerView) activity.findViewById(R.id.preview_video_view)).getPlayer();
        // Playback is already requested once setup completes.
        assertTrue(player.getPlayWhenReady());
        activity.findViewById(R.id.play_button).performClick();
        assertFalse(player.getPlayWhenReady());

        // rename: an empty name is refused, a good one is applied once the write request is granted
        activity.findViewById(R.id.rename_button).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.name_entry);
        // The entry is prefilled with the name, without the .mp4 extension.
        assertEquals("Video_cutter_1", name.getText().toString());
        // A single space is refused as empty, so the name is trimmed before the check.
        name.setText(" ");
        rename.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(activity.getString(R.string.filename_empty), ShadowToast.getTextOfLatestToast());
        name.setText("holiday cut");
        rename.findViewById(R.id.tv_btn_ok).performClick();
        // 55 is the rename request's code, and the test replies with that code on the next line.
        assertEquals(55, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(55, Activity.RESULT_OK, null);
        // .mp4 is added back to the typed name, and the file stays in the same folder.
        File renamed = new File(dir, "holiday cut.mp4");
        assertTrue(renamed.exists());
        assertFalse(cut.exists());
        assertEquals("holiday cut.mp4", ((TextView) activity.findViewById(R.id.file_name)).getText().toString());

        activity.findViewById(R.id.share_button).performClick();
        // 300 ms of fake time lets delayed share work run before the started intent is read.
        idle(300);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());

        // delete: confirmed in the dialog, then granted by the user; the list of cuts is told
        List<String> heard = new ArrayList<>();
        // The receiver is registered before the delete, so it is listening when the broadcast is
        // sent.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("loadlib"));
        activity.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
        // 1010 is the delete request's code.
        assertEquals(1010, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(1010, Activity.RESULT_OK, null);
        // LocalBroadcastManager delivers through the main looper, so a short idle lets the
        // broadcast and the finish run.
        idle(10);
        assertTrue(activity.isFinishing());
        assertEquals("loadlib", heard.get(0));

        // the paused player is released with the screen
        boolean[] released = {false};
        // The listener sets the flag when the player reports that it has been released.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });
        // Tearing the activity down is expected to release the paused player, and the 100 ms idle
        // lets the release callback arrive.
        controller.pause().stop().destroy();
        idle(100);
        assertTrue(released[0]);
    }
}
