/*
 * Plays one audio file, whose path arrives in the "song" extra, and offers rename, delete, share
 * and set-as-ringtone actions for it. A repeating runnable moves the seek bar and time label every
 * 200 ms while playback runs, and user drags on the bar seek the player. Rename has two routes:
 * the dialog built here validates a name and renames in place, and the onEventReceived callback
 * moves the file into a fixed Music subfolder and rewrites its MediaStore row. On newer Android
 * versions, rename and delete may need the user's consent; the request codes 55, 1012 and 1013
 * resume the work in onActivityResult. The fields songPath, currentFile, originalFile, renamedFile
 * and lastName carry that state between the steps, and isDialogOpen keeps to one dialog at a time.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.network.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.AdActivity;
import app.resources.AudioItem;
import app.resources.DialogActionHandler;
import app.resources.DrawableIds;
import app.resources.EventListener;
import app.resources.ExitConfirmDialogFragment;
import app.resources.LayoutIds;
import app.resources.Mp3ListAdapter;
import app.resources.RenameDialogFragment;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.core.WriteSettingsDialog;

/**
 * Also serves as its own seek bar listener, as the handler for the dialog and event callbacks, and
 * as a dismiss listener that clears the dialog guard.
 */
@SuppressLint("WrongConstant")
public class AudioPlayerScreenActivity extends AdActivity implements SeekBar.OnSeekBarChangeListener, DialogActionHandler, EventListener,
        DialogInterface.OnDismissListener {
    /**
     * Static, so it holds the banner of the most recently created instance. Each dialog hides it,
     * and the end of each action shows it again.
     */
    public static FrameLayout bannerContainer;
    TextView durationView;
    private ImageView listButton;
    private Button mainButton;
    private ImageView shareButton;
    private ImageView renameButton;
    LinearLayout ringtoneLayout;
    EditText nameInput;
    ImageView backButton;
    ConstraintLayout bottomBar;
    TextView currentTimeView;
    ImageView playPauseButton;
    SeekBar seekBar;
    TextView durationTimeView;
    TextView nameView;
    TextView pathView;
    ImageView playingIcon;
    TextView nameDetailView;
    /**
     * Keeps the name passed to onEventReceived, so that a granted 1013 consent can repeat
     * updateAfterRename with the same name.
     */
    String lastName = "";
    /**
     * Track length in milliseconds, set in onPrepared and 0 until then. It is the seek bar's
     * maximum and the end mark checked by progressRunnable.
     */
    int duration = 0;
    Bundle extras;
    /**
     * Source and target of a rename. Both are set before the consent prompt on API 30+ and are
     * read back in onActivityResult under code 55.
     */
    File originalFile;
    File renamedFile;
    /**
     * The file shown on screen; the rename dialog takes its parent folder and extension from it.
     */
    File currentFile;
    Uri audioUri;
    int deleteItemPosition;
    File sourceFile;
    private RenameDialogFragment renameDialog;
    MediaPlayer mediaPlayer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted runnable touches views on that thread.
     */
    Handler handler = new Handler();
    /**
     * Tracks playback by hand instead of asking the player. The play click, completion and onStop
     * flip it.
     */
    boolean playing = false;
    boolean fromList = false;
    String songPath = "";
    boolean fromOpenFile = false;
    boolean hasFlag = false;
    /**
     * Set when a dialog opens; only dismiss or cancel callbacks clear it, so taps in between are
     * ignored.
     */
    private boolean isDialogOpen = false;
    private boolean isSharing = false;
    private String defaultTime = "00:00:00";
    private ApiInterface apiService = ApiInterface.Companion.create();
    /**
     * Self-reposting progress loop. Each run while the player is playing copies the position to
     * the bar and label, then posts itself again after 200 ms. An exact match with duration resets
     * the display to zero and ends the loop. A run that finds playback stopped pins the bar to the
     * end and stops the loop.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            if (mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                currentTimeView.setText(formatTime((long) currentPosition));
                if (currentPosition == duration) {
                    seekBar.setProgress(0);
                    currentTimeView.setText(defaultTime);
                    handler.removeCallbacks(progressRunnable);
                    return;
                }
                handler.postDelayed(progressRunnable, 200);
                return;
            }
            seekBar.setProgress(duration);
            currentTimeView.setText(formatTime((long) duration));
            handler.removeCallbacks(progressRunnable);
        }
    };
    /**
     * Play and pause both go through this listener, chosen by the playing flag rather than by the
     * player state. It does nothing while the player is null, for example when MediaPlayer.create
     * failed in onCreate.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (mediaPlayer != null) {
                Log.e("", "play status " + playing);
                if (playing) {
                    try {
                        mediaPlayer.pause();
                        handler.removeCallbacks(progressRunnable);
                        // The drawable ic_pause_btn_audio is the one shown while paused;
                        // ic_play_btn_audio is shown during playback.
                        playPauseButton.setImageDrawable(getDrawable(DrawableIds.ic_pause_btn_audio));
                    } catch (IllegalStateException illegalStateException) {
                        illegalStateException.printStackTrace();
                    }
                } else {
                    try {
                        // Resumes from the bar position, so a drag made while paused is honoured.
                        // After completion the bar is at 0, so playback starts over.
                        mediaPlayer.seekTo(seekBar.getProgress());
                        mediaPlayer.start();
                        handler.postDelayed(progressRunnable, 200L);
                        playingIcon.setVisibility(View.VISIBLE);
                        playPauseButton.setImageDrawable(getDrawable(DrawableIds.ic_play_btn_audio));
                    } catch (IllegalStateException illegalStateException) {
                        illegalStateException.printStackTrace();
                    }
                }
                playing = !playing;
            }
        }
    };

    /**
     * Splits the string into one-character pieces and returns true at the first piece that
     * FileNameValidator.isValidChar accepts. Empty pieces are skipped. For "-a" the "-" is checked
     * first, then "a". If no piece is accepted, or there are no pieces, the result is false.
     */
    private boolean containsLetterOrDigit(String str) {
        String[] chars = str.split("");
        if (chars.length > 0) {
            int i = 0;
            int j = chars.length;
            while (i < j) {
                if (!chars[i].matches("")) {
                    if (FileNameValidator.INSTANCE.isValidChar(chars[i])) {
                        return true;
                    }
                }
                i++;
            }
        }
        return false;
    }

    private boolean startsOrEndsWithSeparator(String name) {
        // Precondition: name is non-empty. Each end is compared as one whole character against "-"
        // and "_".
        String edge = name.substring(0, 1);
        if (edge.matches("-") || edge.matches("_"))
            return true;
        // Last character as a one-character string; for "ab_" it is "_", so the method returns
        // true.
        edge = name.substring(name.length() - 1, name.length());
        if (edge.matches("-") || edge.matches("_"))
            return true;
        return false;
    }

    /**
     * Toolbar home first runs the base back handling. When the screen was opened from the list, it
     * also runs this class's onBackPressed, which broadcasts or finishes; finish is then called in
     * every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The player is stopped, released and dropped only if it is playing at that moment;
            // otherwise onDestroy releases it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.removeCallbacks(progressRunnable);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onBackPressed();


            if (this.fromList)
                try {
                    onBackPressed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the banner while the dialog is up. The guard resets through this activity's onDismiss.
     */
    public void showConfirmDialog() {
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;
        bannerContainer.setVisibility(View.GONE);

        ExitConfirmDialogFragment dialogFragment = new ExitConfirmDialogFragment(this);
        dialogFragment.show(getSupportFragmentManager(), "audio");
    }

    /**
     * Builds the rename dialog. The input is prefilled with the shown name minus its last four
     * characters, so "track.mp3" becomes "track".
     */
    private void showRenameDialog() {
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;
        bannerContainer.setVisibility(View.GONE);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.dialog_rename);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        TextView cancelButton = (TextView) dialog.findViewById(ViewIds.cancel_btn_rename);
        TextView saveButton = (TextView) dialog.findViewById(ViewIds.rename_btn_rename);
        nameInput = (EditText) dialog.findViewById(ViewIds.name_edit);
        nameInput.requestFocus();
        sourceFile = new File(songPath);
        String str = nameView.getText().toString();
        nameInput.setText(str.substring(0, str.length() - 4));
        nameInput.setSelection(nameInput.getText().toString().length());
        sourceFile.getName().substring(sourceFile.getName().length() - 4, sourceFile.getName().length());
        // Cancel shows the banner again; the dismiss listener below resets the guard.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bannerContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        // Rebuilds the parent folder by splitting the absolute path on "/" and joining all parts
        // but the last. For "/storage/x/a.mp3" the parts are "", "storage", "x", "a.mp3", giving
        // "/storage/x". The last four characters of the old name are kept as the extension. Checks
        // run in order: empty name, isValidName, double space, no accepted character, target
        // already exists, and a leading or trailing "-" or "_". Each failure shows a toast and
        // leaves the dialog open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String newName = nameInput.getText().toString().trim();
                originalFile = new File(currentFile.getAbsolutePath());
                String[] arrayOfPath = currentFile.getAbsolutePath().split("/");
                String oldName = arrayOfPath[arrayOfPath.length - 1];
                String extension = oldName.substring(oldName.length() - 4,
                        oldName.length());
                String parentPath = "";
                for (int i = 0; i < arrayOfPath.length - 1; i++) {
                    if (i == 0) {
                        parentPath = (parentPath + arrayOfPath[i]);
                    } else {
                        parentPath = (parentPath + "/" + arrayOfPath[i]);
                    }
                }

                // Assigned before the checks run; only the final branch acts on it, through
                // renameFile.
                renamedFile = new File(parentPath, nameInput.getText().toString().trim() + extension);

                if (newName.trim().length() < 1) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.emptyName), Toast.LENGTH_SHORT).show();
                } else if (!FileNameValidator.INSTANCE.isValidName(newName.trim())) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (newName.trim().contains("  ")) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (!containsLetterOrDigit(newName.trim())) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (renamedFile.exists()) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (startsOrEndsWithSeparator(newName.trim())) {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else {
                    // On API 30+ this only launches the consent prompt. The rename finishes later
                    // in onActivityResult, after the dialog has already closed.
                    renameFile(originalFile, renamedFile);
                    dialog.dismiss();
                }
            }
        });

        // Both the dismiss and the cancel listener reset the guard, so either way of closing
        // allows a new dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogOpen = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogOpen = false;
            }
        });

        dialog.show();
    }

    /**
     * The listener reads songPath at click time, so after a rename the ringtone action uses the
     * new path.
     */
    private void setupRingtoneButton() {
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WriteSettingsDialog.setRingtoneOrPrompt(songPath, AudioPlayerScreenActivity.this, 0);
            }
        });
    }

    /**
     * Renames into the fixed folder Music/VEditor/VideoToMP3 whatever the file's current folder
     * is. A newName of "clip" targets ".../Music/VEditor/VideoToMP3/clip.mp3". An existing target
     * only shows a toast.
     */
    @Override
    public void onEventReceived(String newName){
        lastName = newName;
        String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/VEditor/VideoToMP3/" + newName + ".mp3";

        File sourceFile = new File(songPath);
        File destFile = new File(newPath);

        if (destFile.exists()) {
            Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.fileAlreadyExists), Toast.LENGTH_SHORT).show();
        } else {
            // Set before the move, so that a 1013 consent result knows where the file now is.
            renamedFile = destFile;
            if (sourceFile.renameTo(destFile)) {
                // Both paths are scanned: the new one so it gets indexed, and the old one since no
                // file is left there.
                scanFile(destFile);
                scanFile(sourceFile);
                updateAfterRename(newName, newPath);
            } else {
                Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rewrites the MediaStore row found under the old songPath, then updates the labels and
     * songPath. If the update throws, songPath keeps the old value, so a retry after consent looks
     * up the same row again.
     */
    private void updateAfterRename(String newName, String newPath) {
        try {
            updateMediaPath(songPath, newName, newPath);

            pathView.setText(getString(StringIds.path) + newPath);
            nameDetailView.setText((newName + ".mp3"));
            nameView.setText((newName + ".mp3"));
            songPath = newPath;

        } catch (Exception e) {
            // Only on API 29+ can a RecoverableSecurityException be answered by asking the user.
            // Request code 1013 is used for that prompt, and a granted consent runs this again from
            // onActivityResult. Every other failure just shows the Failed toast.
            if (Build.VERSION.SDK_INT < 29) {
                Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            } else {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                    try {
                        startIntentSenderForResult(intentSender, 1013, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(AudioPlayerScreenActivity.this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, subtracting the larger units each time.
     * For 3,725,000 ms: 1 hour, 62 − 60 = 2 minutes, 3725 − 3720 = 5 seconds, giving "01:02:05".
     * Hours do not wrap at 24.
     */
    public static String formatTime(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Searches the generic external Files table for rows whose DATA equals the path exactly. The
     * id of the last row seen is returned, or 0 when nothing matches or the query returns null.
     */
    public static long getAudioIdByPath(String path, Context context) {
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Files.getContentUri("external");
        String selectionStatement = MediaStore.Audio.Media.DATA + "=?";
        long id = 0;
        String[] selectionArgs = new String[]{path};
        Cursor musicCursor = musicResolver.query(musicUri, new String[]{MediaStore.Audio.Media._ID}, selectionStatement, selectionArgs, null);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                id = Long.parseLong(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
            musicCursor.close();
        }
        return id;
    }

    /**
     * Deletes by the audio table row when one matches the exact path. It first drops the track
     * from the list fragment's static adapter, then deletes the row, shows a toast and goes back.
     * When no row exists, it deletes the file directly and sends a scan broadcast. Either way the
     * banner returns and the cursor closes at the end.
     */
    public void deleteAudioFile(String path) {
        String[] projection = new String[]{"_id"};
        String selection = "_data = ?";
        String[] selectionArgs = new String[]{path};

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = AudioPlayerScreenActivity.this.getContentResolver();

        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);

        if (cursor.moveToFirst()) {
            try {
                Mp3ListAdapter audioAdapter = AudioListFragment.audioAdapter;

                if (audioAdapter != null) {
                    audioAdapter.removeTrack(new AudioItem(path, null, 0));
                }

                long audioId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

                Uri rowUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
                resolver.delete(rowUri, null, null);
                Toast.makeText(this, getString(StringIds.deleteSuccess), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (java.lang.Exception e2) {
                // On API 29+ a RecoverableSecurityException launches the consent prompt with code
                // 1012, and a granted result calls this method again from the start. Every other
                // failure, and any failure below 29, is rethrown unchecked.
                if (Build.VERSION.SDK_INT < 29) {
                    throw new RuntimeException(e2.getMessage(), e2);
                } else if (e2 instanceof RecoverableSecurityException) {
                    RecoverableSecurityException recoverable = (RecoverableSecurityException) e2;
                    IntentSender intentSender = recoverable.getUserAction().getActionIntent().getIntentSender();
                    try {
                        startIntentSenderForResult(intentSender, 1012, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e21) {
                        e21.printStackTrace();
                    }
                } else {
                    throw new RuntimeException(e2.getMessage(), e2);
                }
            }
        } else {

            try {
                File file = new File(path);

                file.delete();
                scanDeletedFile(path);
                Toast.makeText(this, getString(StringIds.deleteSuccess), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        bannerContainer.setVisibility(View.VISIBLE);

        cursor.close();
    }

    /**
     * Does nothing when the file is missing. Otherwise it deletes the file from disk and then,
     * whatever that returned, removes the media entry through deleteAudioFile.
     */
    @Override
    public void onDeleteConfirmed() {
        File file = new File(songPath);

        if (file.exists()) {
            boolean isDeleted = file.delete();

            if (isDeleted) {
                deleteAudioFile(songPath);
            } else {
                deleteAudioFile(songPath);
            }
        }
    }

    /**
     * Resumes the three consent flows: 1012 for delete, 1013 for the media row update of
     * onEventReceived, and 55 for the write request of renameFile. Any exception here is only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1012) {
                if (resultCode == RESULT_OK) {
                    deleteAudioFile(songPath);
                } else {
                    Toast.makeText(this, getString(StringIds.deletePermissionDenied), Toast.LENGTH_SHORT).show();
                }
            }
            // Consent for the media row of a file that onEventReceived has already moved to
            // renamedFile.
            if (requestCode == 1013 && resultCode == RESULT_OK) {
                updateAfterRename(lastName, renamedFile.getAbsolutePath());
            }
            // The rename started in the dialog on API 30+. The row id is looked up under the old
            // path, and only the row's DISPLAY_NAME is changed to the target name. No
            // File.renameTo runs on this path. The labels, songPath and currentFile then switch to
            // renamedFile.
            if (requestCode == 55 && resultCode == RESULT_OK) {
                String fromFile = originalFile.getAbsolutePath();
                String toFile = renamedFile.getAbsolutePath();

                Log.e("Tofile2", toFile);
                Log.e("fromfile", fromFile);
                long audioId = getAudioIdByPath(fromFile, this);

                FileProvider.getUriForFile(this, "com.video.converter.audio.mp3.provider",
                        originalFile);

                if (fromFile != null && toFile != null) {
                    Uri rowUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audioId));
                    String idArg = String.valueOf(audioId);
                    ContentResolver contentResolverMusic = getContentResolver();
                    ContentValues contentValuesMusic = new ContentValues();
                    contentValuesMusic.clear();
                    contentValuesMusic.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(toFile).getName());
                    contentResolverMusic.update(rowUri, contentValuesMusic, "_id= ?",
                            new String[]{idArg});
                }
                nameView.setText(renamedFile.getName());
                nameDetailView.setText(nameView.getText().toString());
                Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
                bannerContainer.setVisibility(View.VISIBLE);
                songPath = renamedFile.getAbsolutePath();
                scanFile(new File(songPath));
                currentFile = renamedFile;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends the media scanner broadcast for a single file URI so the media index picks up the
     * change.
     */
    private void scanFile(File paramFile) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(paramFile));
        sendBroadcast(intent);
    }

    // On Android 11+ asks the user for write access; the answer arrives in onActivityResult with code 55.
    public static boolean requestWriteAccess(Activity context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 30) {
            context.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<Uri> uris = new ArrayList<>();
            uris.add(uri);
            PendingIntent pendingIntent = MediaStore.createWriteRequest(context.getContentResolver(), uris);
            try {
                context.startIntentSenderForResult(pendingIntent.getIntentSender(), 55, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            // False means a prompt was launched and the result will arrive later. Below API 30 it
            // returns true without doing anything. renameFile does not read the value.
            return false;
        }
        return true;
    }


    /**
     * When opened through an open-file flow it just finishes. Otherwise it sends "backMP3" and
     * "finish_when_viewFile_mp3" as in-process local broadcasts for other screens to act on before
     * finishing. onDestroy sends "backMP3" again.
     */
    @Override
    public void onBackPressed() {
        if (fromOpenFile) {
            finish();
        } else {
            Intent intent2 = new Intent("backMP3");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            Intent intent3 = new Intent("finish_when_viewFile_mp3");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        Log.e("TAG", "onCreate: MP331");
        ShareAndAppUtils.hideSystemUi(this);

        setContentView(LayoutIds.play_audio);

        WriteSettingsDialog.screenMode = 0;
        renameDialog = new RenameDialogFragment(this, this);
        bannerContainer = (FrameLayout) findViewById(ViewIds.BannerContainerResult);
        backButton = (ImageView) findViewById(ViewIds.btn_back_mp3_newplay);
        bottomBar = (ConstraintLayout) findViewById(ViewIds.constraint_bottom);

        // Extras are read before anything uses songPath. Without extras songPath stays at its
        // initial value, which every later step then uses.
        extras = getIntent().getExtras();

        if (extras != null) {
            songPath = extras.getString("song");
            fromList = extras.getBoolean("isfrom", false);
            deleteItemPosition = extras.getInt("deleteItem");
            fromOpenFile = extras.getBoolean("checkBackFromOpenFile", false);
        }

        scanFile(new File(songPath));
        loadAudioUri(songPath);

        durationView = (TextView) findViewById(ViewIds.txtDuration);
        listButton = (ImageView) findViewById(ViewIds.btn_list_audiofilename);
        mainButton = (Button) findViewById(ViewIds.txtBut_main_newplay);

        shareButton = (ImageView) findViewById(ViewIds.btn_share_audiofilename);
        renameButton = (ImageView) findViewById(ViewIds.btn_rename_audiofilename);
        ringtoneLayout = (LinearLayout) findViewById(ViewIds.btn_ringtone_mp3);

        // In the open-file mode the bottom bar and ringtone button are hidden, and back opens the
        // main screen instead of broadcasting.
        if (fromOpenFile) {
            bottomBar.setVisibility(View.INVISIBLE);
            ringtoneLayout.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentHome = new Intent(AudioPlayerScreenActivity.this, MainScreenActivity.class);
                    startActivity(intentHome);
                    finish();
                }
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            ringtoneLayout.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("finish_when_viewFile_mp3");
                    LocalBroadcastManager.getInstance(AudioPlayerScreenActivity.this).sendBroadcast(intent);
                    finish();
                }
            });
        }
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHome = new Intent(AudioPlayerScreenActivity.this, MainScreenActivity.class);
                // Starts the main screen in a fresh task, clearing the current back stack.
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentHome);
            }
        });

        setupRingtoneButton();

        listButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showConfirmDialog();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Marks a share in progress and turns off the app-open handling for this
                    // activity, so returning from the share sheet does not trigger it.
                    isSharing = true;
                    AppOpenManager.getInstance().disableAppResumeWithActivity(AudioPlayerScreenActivity.class);
                    ShareAndAppUtils.shareVideo(AudioPlayerScreenActivity.this, songPath);
                } catch (Exception ignored) {
                }
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRenameDialog();

            }
        });

        pathView = (TextView) findViewById(ViewIds.txtPath_newplay);
        nameView = (TextView) findViewById(ViewIds.txtFileName_newplay);
        nameDetailView = (TextView) findViewById(ViewIds.txtName_newplay);
        currentFile = new File(songPath);
        nameView.setText(new File(songPath).getName());
        pathView.setText(getString(StringIds.path) + songPath);
        nameDetailView.setText(new File(songPath).getName());


        playingIcon = (ImageView) findViewById(ViewIds.img_imgDuration_animation_gif);
        seekBar = (SeekBar) findViewById(ViewIds.seekbar_newplay);
        seekBar.setOnSeekBarChangeListener(this);


        // The path string is parsed as a Uri. create returns null if the file cannot be prepared,
        // in which case no listeners are attached and the play and seek handlers do nothing.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(songPath));
        currentTimeView = (TextView) findViewById(ViewIds.txtCurrentTime_newplay);
        durationTimeView = (TextView) findViewById(ViewIds.txtDurationTime_newplay);
        playPauseButton = (ImageView) findViewById(ViewIds.button_PlayPause);

        if (mediaPlayer != null) {

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled.
                    Toast.makeText(getApplicationContext(), getString(StringIds.cantplayvideo), Toast.LENGTH_SHORT).show();
                    return true;
                }

            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer player) {

                    // The bar's maximum is the duration in milliseconds, so bar progress and
                    // player position use the same unit.
                    duration = mediaPlayer.getDuration();

                    seekBar.setMax(duration);
                    currentTimeView.setText(defaultTime);
                    durationTimeView.setText(formatTime((long) duration));
                    durationView.setText("duration : " + formatTime((long) duration));

                }

            });
            // Rewinds the player and the bar to 0 and flips the flag, so the next tap plays from
            // the start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    if (mediaPlayer != null) {
                        playPauseButton.setImageDrawable(getDrawable(DrawableIds.ic_pause_btn_audio));
                        mediaPlayer.seekTo(0);
                        seekBar.setProgress(0);
                        currentTimeView.setText(defaultTime);
                        handler.removeCallbacks(progressRunnable);
                        playing = !playing;
                    }
                }
            });
        }


        playPauseButton.setOnClickListener(playClickListener);

        LinearLayout adContainer = (LinearLayout) findViewById(ViewIds.adContainer);
    }

    /**
     * Releases the player if it still exists. The home path may already have released it and set
     * the field to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Intent intent2 = new Intent("backMP3");
        LocalBroadcastManager.getInstance(AudioPlayerScreenActivity.this).sendBroadcast(intent2);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isDialogOpen = false;
    }

    /**
     * Only drags by the user seek the player. The runnable's own setProgress calls arrive with
     * fromUser false, so they do not feed back into seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            currentTimeView.setText(formatTime((long) progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Clears the share marker when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSharing) {
            isSharing = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pauses audio that is playing when the screen leaves view and resets the button and flag, so
     * a later tap resumes from the pause.
     */
    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (playing) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                handler.removeCallbacks(progressRunnable);
                playPauseButton.setImageDrawable(getDrawable(DrawableIds.ic_pause_btn_audio));
                playing = !playing;
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
        super.onStop();
    }

    /**
     * Returns the _ID column of the cursor's current row, as text.
     */
    public String getIdFromCursor(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
    }

    /**
     * Sends the same scan broadcast for a path whose file was just removed.
     */
    public void scanDeletedFile(String filePath) {
        File file = new File(filePath);
        scanFile(file);
    }

    /**
     * Matches with LIKE "%path%", so any row whose DATA contains the path qualifies, and "%" or
     * "_" in the path act as wildcards. Rows come sorted by _ID in descending order and the loop
     * visits all of them. audioUri ends on the last one, the smallest id: for ids 12 and 7 it ends
     * at 7. On failure audioUri keeps its previous value.
     */
    public void loadAudioUri(String path) {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String dataColumn = MediaStore.Audio.Media.DATA;
            String idColumn = MediaStore.Audio.Media._ID;
            String[] projection = {dataColumn, idColumn};
            Cursor cursor = managedQuery(uri, projection, dataColumn + "  like ?", new String[]{"%" + path + "%"}, " " + idColumn + " DESC");
            int count = cursor.getCount();
            Log.e("", "count" + count);
            if (count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    Uri rowUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getIdFromCursor(cursor));
                    Log.e("", "===******* uri ===" + rowUri);
                    audioUri = rowUri;
                    cursor.moveToNext();
                }
            }
        } catch (
                Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * On API 30+ it looks up the row id of the source path and asks for write consent; the file is
     * left alone until code 55 returns. Below 30 it renames on disk from currentFile to the given
     * target. On success it updates the labels, songPath, scan and currentFile; on failure it
     * shows a toast and the banner.
     */
    public void renameFile(File from, File to) {
        if (Build.VERSION.SDK_INT >= 30) {
            Uri uri = MediaStore.Audio.Media.getContentUri("external");
            Uri uri2 = ContentUris.withAppendedId(uri, getAudioIdByPath(from.getAbsolutePath(), this));
            requestWriteAccess(this, uri2);
        } else {
            originalFile = new File(currentFile.getAbsolutePath());
            String[] arrayOfPath = currentFile.getAbsolutePath().split("/");
            String parentPath = "";
            for (int i = 0; i < arrayOfPath.length - 1; i++) {
                if (i == 0) {
                    parentPath = (parentPath + arrayOfPath[i]);
                } else {
                    parentPath = (parentPath + "/" + arrayOfPath[i]);
                }
            }
            renamedFile = to;
            Log.e("TAG", "onClick: " + renamedFile);
            if (!originalFile.renameTo(renamedFile)) {
                Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                bannerContainer.setVisibility(View.VISIBLE);
                return;
            }
            nameView.setText(renamedFile.getName());
            Log.e("fromFile", originalFile.getAbsolutePath());
            nameDetailView.setText(nameView.getText().toString());
            Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
            songPath = renamedFile.getAbsolutePath();
            scanFile(new File(songPath));
            currentFile = renamedFile;

            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses only the first row whose DATA equals the old path exactly; with no match nothing
     * changes. Exceptions are not caught here, so a RecoverableSecurityException reaches
     * updateAfterRename, which can prompt for consent.
     */
    public void updateMediaPath(String path, String newName, String newPath) {
        String[] projection = {MediaStore.Audio.Media._ID};

        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {path};

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();

        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);

        if (cursor.moveToFirst()) {
            long audioId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            updateMediaRecord(audioId, newName, newPath);
        }
        cursor.close();
    }

    /**
     * Writes the new path, a display name with ".mp3" appended and a title without it. For "clip"
     * that gives DISPLAY_NAME "clip.mp3" and TITLE "clip".
     */
    public void updateMediaRecord(Long audioId, String filename, String newPath) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        Uri rowUri = ContentUris.withAppendedId(uri, audioId);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, newPath);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, filename + ".mp3");
        values.put(MediaStore.Audio.Media.TITLE, filename);

        resolver.update(rowUri, values, null, null);
    }

}
