/*
 * Plays one video file named by the launching intent and lets the user share, rename or delete it.
 * onCreate reads the path, initViews wires the buttons and builds an ExoPlayer, and preparePlayer
 * loads the file. A player listener keeps the play button's visibility and the ended flag in step
 * with playback. Rename and delete each open a modal dialog guarded by dialogShowing. On API 30
 * and up the file change first asks the user through a MediaStore request, and onActivityResult
 * completes it by request code, while videoFile, outputDir and nameInput carry the rename state
 * between the dialog, renameVideo and onActivityResult.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazic.ads.util.AppOpenManager;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;

import app.resources.AdActivity;
import app.resources.R;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import app.logging.DebugLog;

import com.video.converter.audio.mp3.videotomp3.FileNameValidator;

public class VideoPreviewActivity extends AdActivity {

    private ImageView backButton;
    private ImageView playButton;
    private StyledPlayerView playerView;
    private ExoPlayer player;
    private ProgressBar progressBar;
    private ImageView shareButton, renameButton, deleteButton;
    private FrameLayout optionsLayout;
    /**
     * Replaced in onCreate by the intent's "path" extra. After that it tracks the current file, is
     * what the share button sends, and is updated after each rename.
     */
    private String videoPath = "/storage/emulated/0/Movies/VEditor/VideoCutter/Video_cutter_1678855987627.mp4";
    /**
     * Starts as the video file itself, set in onCreate and used for the title in initViews.
     * showRenameDialog reassigns it to the app's cutter folder under the public Movies directory,
     * and the final rename builds both source and target inside that folder.
     */
    private File outputDir;
    private TextView fileNameText;
    /**
     * True once playback has reached STATE_ENDED, so togglePlayback restarts from position 0
     * instead of just flipping play and pause.
     */
    private boolean ended;

    /**
     * Set while a rename or delete dialog is open so a second tap does not stack another dialog;
     * each dialog's dismiss and cancel listeners clear it.
     */
    private boolean dialogShowing = false;
    /**
     * Kept as a field because renameVideo and, on API 30 and up, onActivityResult read the typed
     * name from it after the dialog is gone.
     */
    EditText nameInput;
    File sourceFile;
    File targetFile;
    File videoFile;


    /**
     * Asks the user, through the system MediaStore delete prompt, to confirm deleting the given
     * content URIs; the answer arrives in onActivityResult with request code 1010. Below API 30
     * the method does nothing, so callers handle older versions themselves, as showDeleteDialog
     * does. A failure to launch the prompt is only printed.
     */
    public static void requestDeleteMedia(Activity activity, ArrayList<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= 30) {
            PendingIntent editPendingIntent = MediaStore.createDeleteRequest(activity.getContentResolver(), uriList);

            try {
                activity.startIntentSenderForResult(editPendingIntent.getIntentSender(), 1010,
                        null, 0, 0
                        , Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same pattern for write access. MediaStore.createWriteRequest lets the user grant
     * this app permission to modify the listed files, and the answer comes back as request code
     * 55, where the rename is carried out. Does nothing below API 30.
     */
    public static void requestWriteMedia(Activity activity, ArrayList<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= 30) {

            PendingIntent editPendingIntent = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
            try {
                activity.startIntentSenderForResult(editPendingIntent.getIntentSender(), 55,
                        null, 0, 0
                        , Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the uri as a single-file progressive source into the already built player and starts
     * playing as soon as it is ready, so initPlayer must run first. The listener hides the play
     * button while playWhenReady is true and shows it when playback is paused or ends. Exceptions
     * are printed and leave the player unprepared.
     */
    private void preparePlayer(Uri uri) {
        try {
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(mediaSource);
            player.prepare();
            player.setPlayWhenReady(true);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    if (playWhenReady) {
                        playButton.setVisibility(View.INVISIBLE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            DebugLog.log("onPlayerStateChanged: STATE_IDLE.");
                            break;
                        case Player.STATE_BUFFERING:
                            DebugLog.log("onPlayerStateChanged: STATE_BUFFERING.");
                            break;
                        case Player.STATE_READY:
                            // Reaching READY again, for example after seekTo(0) on a finished
                            // clip, clears the ended flag so the next toggle pauses instead of
                            // restarting.
                            ended = false;
                            playButton.setVisibility(View.INVISIBLE);
                            DebugLog.log("onPlayerStateChanged: Ready to play.");
                            break;
                        case Player.STATE_ENDED:
                            DebugLog.log("onPlayerStateChanged: Video ended.");
                            playButton.setVisibility(View.VISIBLE);
                            ended = true;
                            break;

                    }
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one character of s passes FileNameValidator.isValidChar, and false
     * if none does. split("") yields one string per character, so "ab" gives ["a","b"]. An empty s
     * gives [""], which the matches("") test skips, so "" returns false.
     */
    private boolean hasSpecialChar(String s) {
        String[] split = s.split("");
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                if (!split[i].matches("")) {
                    if (FileNameValidator.INSTANCE.isValidChar(split[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the name starts or ends with '-' or '_', such as "-clip" or "clip_". The string
     * must be non-empty because substring(0, 1) throws on "", and the rename handler calls this
     * only after its empty check.
     */
    private boolean hasEdgeDashOrUnderscore(String txt) {
        if (txt.substring(0, 1).matches("-") || txt.substring(0, 1).matches("_") ||
                txt.substring(txt.length() - 1, txt.length()).matches("-") ||
                txt.substring(txt.length() - 1, txt.length()).matches("_")) {
            return true;
        }
        return false;
    }

    /**
     * Opens the rename dialog prefilled with the current name minus its extension. The options bar
     * stays hidden while the dialog is up and is shown again on cancel or after a rename
     * completes.
     */
    private void showRenameDialog() {
        if (dialogShowing) {
            return;
        }

        dialogShowing = true;
        optionsLayout.setVisibility(View.INVISIBLE);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.s_fragment_audiocutter_save);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        final TextView cancelButton = dialog.findViewById(R.id.tv_btn_cancel);
        final TextView okButton = dialog.findViewById(R.id.tv_btn_ok);

        this.nameInput = dialog.findViewById(R.id.name_entry);
        this.nameInput.requestFocus();
        // Rebuilds outputDir as <public
        // Movies>/<external_directory_name>/<external_cutter_directory_name>. The success branch
        // of the OK handler and the later rename steps use this folder, not the file's own parent.
        String moviesDirectoryPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).toString();
        File appDirectory = new File(moviesDirectoryPath + "/" + getResources()
                .getString(R.string.external_directory_name));

        String cutterFolderName = getResources().getString(R.string.external_cutter_directory_name);
        this.outputDir = new File(appDirectory + "/" + cutterFolderName);


        String filename = this.videoFile.getName();
        String[] nameParts = filename.split("\\.");
        this.nameInput.setText(nameParts[0]);
        // Overrides the line above with the displayed file name minus its last four characters, so
        // "clip.mp4" becomes "clip". This assumes a dot followed by a three-letter extension.
        this.nameInput.setText(fileNameText.getText().toString().substring(0, fileNameText.getText().toString().length() - 4));
        this.nameInput.setSelection(this.nameInput.getText().length());
        String ext = this.outputDir.getName().substring((this.outputDir.getName().length() - 4), this.outputDir.getName().length());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds targetFile next to the current file and keeps the file's last four
                // characters as the extension. For "/storage/x/clip.mp4" the split gives ["",
                // "storage", "x", "clip.mp4"]. The loop joins all but the last part into
                // "/storage/x", with the empty first part keeping the leading slash, so typing
                // "trip" yields "/storage/x/trip.mp4".
                String newName = VideoPreviewActivity.this.nameInput.getText().toString().trim();
                VideoPreviewActivity.this.sourceFile = new File(VideoPreviewActivity.this.videoFile.getAbsolutePath());
                String[] pathParts = VideoPreviewActivity.this.videoFile.getAbsolutePath().split("/");
                String ext = pathParts[pathParts.length - 1].substring(pathParts[pathParts.length - 1].length() - 4, pathParts[pathParts.length - 1].length());
                String path = "";
                for (int i = 0; i < pathParts.length - 1; i++) {
                    if (i == 0) {
                        path = path + pathParts[i];
                    } else path = path + "/" + pathParts[i];
                }
                VideoPreviewActivity.this.targetFile = new File(path, VideoPreviewActivity.this.nameInput.getText().toString().trim() + ext);

                // The checks run in order, and the first one that fails shows a toast and keeps
                // the dialog open. A name fails if it is empty, rejected by isValidName, holds a
                // double space, has no character accepted by isValidChar, names an existing target
                // file, or starts or ends with a dash or underscore.
                if (newName.trim().length() < 1) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_empty),
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (!FileNameValidator.INSTANCE.isValidName(newName.trim())) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_good),
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (newName.trim().contains("  ")) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_good),
                            Toast.LENGTH_SHORT)
                            .show();

                } else if (!VideoPreviewActivity.this.hasSpecialChar(newName.trim())) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_good),
                            Toast.LENGTH_SHORT)
                            .show();

                } else if (VideoPreviewActivity.this.targetFile.exists()) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_good),
                            Toast.LENGTH_SHORT)
                            .show();

                } else if (VideoPreviewActivity.this.hasEdgeDashOrUnderscore(newName.trim())) {
                    Toast.makeText(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.filename_good),
                            Toast.LENGTH_SHORT)
                            .show();

                } else {

                    Log.e("filepathh", sourceFile.getAbsolutePath());
                    // Source and target are rebuilt inside outputDir, the cutter folder, with the
                    // same name and extension rule before renameVideo runs. The dialog closes here
                    // even though on API 30 and up the rename still waits for the user's answer.
                    sourceFile = new File(outputDir, videoFile.getName());
                    targetFile = new File(outputDir, nameInput.getText().toString().trim()
                            + videoFile.getName()
                            .substring((videoFile.getName().length() - 4), videoFile.getName().length()));
                    renameVideo(sourceFile, targetFile);
                    Log.e("Tofile", targetFile.toString());
                    dialog.dismiss();

                }

            }
        });
        // Both listeners reset the guard. With setCancelable(false), the dismiss path is the one
        // normally taken.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
        dialog.show();
    }

    /**
     * Confirms deletion of the current video. Up to Android 10 (Q) the file is deleted directly,
     * the "loadlib" broadcast is sent and the activity finishes. Newer versions look up the file's
     * MediaStore id and pass its video URI to requestDeleteMedia, and onActivityResult finishes
     * the activity once the user approves.
     */
    private void showDeleteDialog() {

        if (dialogShowing) {
            return;
        }

        dialogShowing = true;
        optionsLayout.setVisibility(View.INVISIBLE);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.s_fragment_audiocutter_delete);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView cancelButton = dialog.findViewById(R.id.btn_delete_cancel);
        final TextView okButton = dialog.findViewById(R.id.btn_delete_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    File file = new File(videoFile.getPath());
                    file.delete();
                    sendLoadLibBroadcast();
                    finish();
                    Toast.makeText(VideoPreviewActivity.this, getString(R.string.message_delete_file_success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // scoped storage: ask the user to confirm deletion through MediaStore
                    Long mediaId;
                    ArrayList uriList;
                    File f = new File(videoFile.getPath());

                    uriList = new ArrayList<>();
                    // When the path has no MediaStore row, getMediaIdByPath returns 0 and the URI
                    // ends in /0.
                    mediaId = VideoPreviewActivity.getMediaIdByPath(f.getAbsolutePath(), VideoPreviewActivity.this);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), mediaId);
                    uriList.add(uri);
                    VideoPreviewActivity.requestDeleteMedia(VideoPreviewActivity.this, uriList);
                }

            }
        });
        dialog.show();
        // The listeners are attached after show(); they still fire because dismissal only happens
        // later from a click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
    }

    /**
     * Looks up the MediaStore Files row whose DATA column equals path and returns its _ID. With
     * several matches the last row read wins, and with no match or a null cursor the result stays
     * 0.
     */
    public static long getMediaIdByPath(String path, Context context) {
        long id = 0L;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                id = Long.parseLong(_id);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Builds the ExoPlayer and attaches it to the view with fit-inside scaling. It also sets movie
     * audio attributes with handleAudioFocus true, so the player requests audio focus and reacts
     * when focus is lost. Errors are printed and leave player null.
     */
    private void initPlayer() {
        try {
            player = new ExoPlayer.Builder(this)
                    .build();
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setPlayer(player);
            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA)
                            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                            .build();
            player.setAudioAttributes(audioAttributes, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and click handlers, then creates and prepares the player. It relies on
     * onCreate having set outputDir and videoFile; at this point outputDir is still the video
     * file, so the title shows its file name.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        playButton = findViewById(R.id.play_button);
        progressBar = findViewById(R.id.progress_bar);
        fileNameText = findViewById(R.id.file_name);
        playerView = findViewById(R.id.preview_video_view);
        optionsLayout = findViewById(R.id.options_bar);
        shareButton = findViewById(R.id.share_button);
        deleteButton = findViewById(R.id.delete_button);
        renameButton = findViewById(R.id.rename_button);
        fileNameText.setText(outputDir.getName());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen and sends the same "loadlib" broadcast that the delete paths
                // send.
                finish();
                sendLoadLibBroadcast();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing uses videoPath, which follows renames. AppOpenManager is given this
                // activity class before the share sheet opens.
                AppOpenManager.getInstance().disableAppResumeWithActivity(VideoPreviewActivity.class);
                ShareAndAppUtils.shareVideo(VideoPreviewActivity.this,videoPath);
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        initPlayer();
        // Tapping the video surface toggles playback in the same way as the play button.
        playerView.getVideoSurfaceView().setOnClickListener(view -> {
            onPlayerSurfaceClicked(view);
        });
        preparePlayer(Uri.fromFile(videoFile));

    }

    private void onPlayerSurfaceClicked(View view) {
        togglePlayback();
    }

    /**
     * A clip that has ended restarts from position 0; otherwise playWhenReady is flipped. The play
     * button is then shown unless the player already reports playing, and the listener from
     * preparePlayer adjusts it again as states change.
     */
    private void togglePlayback() {
        try {
            if (ended) {
                ended = false;
                player.seekTo(0);
                player.play();
            } else {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (player != null && player.isPlaying()) {
            playButton.setVisibility(View.INVISIBLE);
        } else playButton.setVisibility(View.VISIBLE);
        Log.e("TAG", "onVideoClicked: " + ended);

    }

    /**
     * Sends a local broadcast with action "loadlib" that stays within this app's process. It is
     * sent after a delete and when the user leaves through the back button.
     */
    private void sendLoadLibBroadcast() {
        Intent intent = new Intent("loadlib");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * For request 1010, approval broadcasts and finishes the activity; any other result shows a
     * toast saying the file could not be removed. For request 55, approval performs the rename the
     * same way the pre-API-30 branch of renameVideo does, then points videoPath and videoFile at
     * the new file and reloads the player.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1010: delete request, 55: write request before renaming
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                optionsLayout.setVisibility(View.VISIBLE);
                sendLoadLibBroadcast();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.message_remove_file_phone_error), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                // nameInput still holds the dialog's EditText, so the typed name is read again
                // here. With "trip" and "clip.mp4" the target becomes <outputDir>/trip.mp4.
                sourceFile = new File(outputDir, videoFile.getName());
                targetFile = new File(outputDir, nameInput.getText().toString().trim()
                        + videoFile.getName()
                        .substring((videoFile.getName().length() - 4), videoFile.getName().length()));
                Log.e("TAG", "onClick: " + targetFile);
                fileNameText.setText(targetFile.getName());
                sourceFile.renameTo(targetFile);
                Toast.makeText(this, getString(R.string.file_name_successfully_changed), Toast.LENGTH_SHORT)
                        .show();
                videoPath = targetFile.getAbsolutePath();
                videoFile = targetFile;
                preparePlayer(Uri.fromFile(videoFile));
                optionsLayout.setVisibility(View.VISIBLE);

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);

        ShareAndAppUtils.hideSystemUi(this);
        setContentView(R.layout.y_activity_video_preview);
        // The launching intent must carry a "path" extra, because new File(null) throws a
        // NullPointerException. outputDir and videoFile then start as the same File object for
        // that path.
        videoPath = getIntent().getStringExtra("path");
        outputDir = new File(videoPath);
        videoFile = outputDir;
        Log.e("TAG", "onCreate: " + videoPath);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources; setting it to null lets the null checks in onStop and
        // togglePlayback skip it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when the screen is left. Playing implies playWhenReady is true, so the flip sets
        // it false, and a paused player is left as it is.
        if (player != null && player.isPlaying()) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    /**
     * On API 30 and up this only requests write access for the MediaStore URI of from, and the
     * rename itself runs in onActivityResult. Below that the rename happens at once. The immediate
     * branch rebuilds source and target from outputDir, videoFile and nameInput instead of using
     * from and to, then updates the title, videoPath, videoFile and the player.
     */
    public void renameVideo(File from, File to) {
        if (Build.VERSION.SDK_INT >= 30) {
            ArrayList uriList;
            Uri uri;
            Long mediaId;
            uriList = new ArrayList<Uri>();
            mediaId = getMediaIdByPath(from.getPath(), VideoPreviewActivity.this);
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), mediaId);
            uriList.clear();
            uriList.add(uri);
            VideoPreviewActivity.requestWriteMedia(VideoPreviewActivity.this, uriList);
        } else {
            sourceFile = new File(outputDir, videoFile.getName());
            targetFile = new File(outputDir, nameInput.getText().toString().trim()
                    + videoFile.getName()
                    .substring((videoFile.getName().length() - 4), videoFile.getName().length()));
            Log.e("TAG", "onClick: " + targetFile);
            fileNameText.setText(targetFile.getName());
            sourceFile.renameTo(targetFile);
            Toast.makeText(this, getString(R.string.file_name_successfully_changed), Toast.LENGTH_SHORT)
                    .show();
            videoPath = targetFile.getAbsolutePath();
            videoFile = targetFile;
            preparePlayer(Uri.fromFile(videoFile));
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }
}
