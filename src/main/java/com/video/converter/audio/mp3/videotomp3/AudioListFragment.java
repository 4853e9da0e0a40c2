/*
 * Lists the audio files in one of two output folders under the public Music directory, chosen by
 * ShareAndAppUtils.convertFolder, and lets the user open, share, rename or delete them.
 * loadAudioFiles reads the folder, builds AudioItem entries with their durations, and hands them
 * to an Mp3ListAdapter, whose callbacks come back through onItemRename, onItemShare, onItemDelete
 * and onItemOpen. Rename and delete touch both the file on disk and its MediaStore row. When
 * Android asks for consent, the system prompt returns to onActivityResult with code 1004 or 1003,
 * and the step is retried from state saved in selectedItem, currentName, renamedFile and
 * pendingItem. A local "backMP3" broadcast, sent after a rename and received for the fragment's
 * whole lifetime, reloads the list.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.activity.AudioCutListActivity;
import com.video.converter.audio.mp3.libraryall.LibraryConvertActivity;
import com.video.converter.audio.mp3.network.ApiInterface;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.AudioItemListener;
import app.resources.AppState;
import app.resources.AudioItem;
import app.resources.DialogActionHandler;
import app.resources.EventListener;
import app.resources.ExitConfirmDialogFragment;
import app.resources.LayoutIds;
import app.resources.Mp3ListAdapter;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the list adapter's item callbacks, the delete confirmation, the rename event and dialog
 * dismissals. Its onDismiss clears the same isDialogOpen flag that the rename and delete dialogs
 * set.
 */
public class AudioListFragment extends Fragment implements AudioItemListener, DialogActionHandler, EventListener, DialogInterface.OnDismissListener {
    /**
     * Columns of the MediaStore audio table: row id, file path, tags, size, duration and the four
     * type flags.
     */
    private static final String[] AUDIO_PROJECTION = new String[]{"_id", "_data", "title", "artist", "album", "_size", "duration", "is_ringtone", "is_alarm", "is_notification", "is_music"};
    /**
     * Holds the same column list as AUDIO_PROJECTION.
     */
    private static final String[] AUDIO_PROJECTION_ALT = new String[]{"_id", "_data", "title", "artist", "album", "_size", "duration", "is_ringtone", "is_alarm", "is_notification", "is_music"};
    /**
     * Static, so the list outlives one fragment instance. loadAudioFiles replaces it on each call,
     * and it is the list the adapter receives.
     */
    public static ArrayList audioItems;
    /**
     * Shown only when audioItems is empty after a load, and hidden otherwise.
     */
    public static RelativeLayout emptyView;
    /**
     * Set by the rename dialog to the file being renamed. It is static, like renamedFile.
     */
    public static File originalFile;
    /**
     * Written by the rename dialog and by onEventReceived, and read by onActivityResult to retry
     * the media update after consent.
     */
    public static File renamedFile;
    RecyclerView recyclerView;
    View rootView;
    /**
     * Gets every file over 1000 bytes, including ones whose duration later fails to parse, because
     * the add comes before the metadata read.
     */
    ArrayList validFiles;
    LinearLayout listButton;
    private SimpleCursorAdapter cursorAdapter;
    ArrayList items = new ArrayList();
    /**
     * Holds the last name passed to onEventReceived, so that a 1004 consent result can retry with
     * the same name.
     */
    String currentName = "";
    EditText nameInput;
    private boolean viewCreated;
    String lastQuery = "";
    /**
     * A single guard shared by the rename dialog and the delete dialog.
     */
    private boolean isDialogOpen = false;
    /**
     * A new adapter is built on every successful load. Rename and delete then update that instance
     * in place.
     */
    public static Mp3ListAdapter audioAdapter;

    /**
     * Registered for "backMP3" in onCreate and unregistered in onDestroy. Each broadcast rebuilds
     * the whole list from disk.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioListFragment.this.loadAudioFiles();
        }
    };

    /**
     * Reads the row the cursor adapter's cursor currently points at, through openSelectedAudio.
     */
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            AudioListFragment.this.openSelectedAudio();
        }
    };
    private ApiInterface apiService = ApiInterface.Companion.create();
    /**
     * The item chosen for deletion. onDeleteConfirmed, deleteAudioFile and the 1003 consent result
     * all read it.
     */
    private AudioItem pendingItem = null;

    /**
     * Set by onItemRename before the dialog opens. syncRenamedAudio and onEventReceived take the
     * old path from it.
     */
    private AudioItem selectedItem = null;

    /**
     * Folder choice follows convertFolder: "convert" lists VideoToMP3, anything else AudioCutter,
     * both under the public Music directory. The filter skips hidden entries. listFiles returns
     * null when the folder does not exist.
     */
    public static File[] listOutputFiles() {
        // equals is called on convertFolder, so that field must not be null here.
        if (ShareAndAppUtils.convertFolder.equals("convert")) {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + "VEditor/VideoToMP3").listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !name.startsWith(".");
                }
            });
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + "VEditor/AudioCutter").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.startsWith(".");
            }
        });
    }

    private void scanFile(File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(intent);
    }

    /**
     * The dialog can't be cancelled, and its only button finishes the host activity.
     * loadAudioFiles uses it when storage is not mounted read-write.
     */
    private void showErrorAndExit(CharSequence message) {
        new AlertDialog.Builder(getActivity()).setTitle(getResources().getText(StringIds.errorTitle)).setMessage(message).setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AudioListFragment.this.getActivity().finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * On API 29+ a RecoverableSecurityException means the media row needs user consent. The system
     * prompt is started with request code 1004. When the user approves, onActivityResult runs
     * this again with currentName and renamedFile. Any other failure only shows the rename-failed
     * toast.
     */
    private void syncRenamedAudio(String newName, String newPath) {
        try {
            // The media row is looked up by the old path, which is still what it stores, and only
            // then moved to newPath. The adapter is updated only when that succeeds.
            updateMediaPath(selectedItem.path, newName, newPath);
            audioAdapter.updateItem(selectedItem, newPath, newName);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 29) {
                if (e instanceof RecoverableSecurityException) {
                    try {
                        // Started from the fragment, so the result arrives in this fragment's
                        // onActivityResult under 1004.
                        startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender(), 1004, null, 0, 0, 0, null);
                        return;
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    // On Android 11+ asks the user for write access to the media entry; returns true when no request was needed.
    public static boolean requestWriteAccess(Activity activity, Uri mediaUri) {
        // Below API 30 nothing is requested, and the caller may go on. From 30 upward the result
        // is false even when launching the prompt fails.
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        activity.checkUriPermission(mediaUri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        List<Uri> uris = new ArrayList<>();
        uris.add(mediaUri);
        PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), uris);
        try {
            // The prompt is started from the activity under request code 55, so its result goes to
            // the activity.
            activity.startIntentSenderForResult(pi.getIntentSender(), 55, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean nameExists(String fileName) {
        int i;
        try {
            // An empty adapter means no clash. The items are copied into a new list before the
            // scan.
            if (audioAdapter.getItems().size() > 0) {
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(audioAdapter.getItems());
                for (i = 0; i < arrayList.size(); i++) {
                    // The part of the stored file name before its first dot is compared
                    // case-insensitively, so "Song.mp3" matches "song". Any exception is
                    // swallowed, and the method returns false.
                    if (((AudioItem) arrayList.get(i)).name.split("\\.")[0].toLowerCase().equals(fileName.toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True when the first or last character is '-' or '_'. For example, "_song" and "song-" are
     * true, and "my-song" is false. An empty string makes substring(0, 1) throw, so
     * showRenameDialog rejects empty names earlier in its chain.
     */
    private boolean startsOrEndsWithSeparator(String fileName) {
        return fileName.substring(0, 1).matches("-") || fileName.substring(0, 1).matches("_") || fileName.substring(fileName.length() - 1, fileName.length()).matches("-") || fileName.substring(fileName.length() - 1, fileName.length()).matches("_");
    }

    private boolean containsLetterOrDigit(String fileName) {
        int i;
        // split("") yields one-character strings, so "ab" gives "a" and "b". Empty entries are
        // skipped before isValidChar is called.
        String[] names = fileName.split("");
        if (names.length <= 0) {
            return false;
        }
        for (i = 0; i < names.length; i++) {
            // The first single character that FileNameValidator accepts makes the whole name pass.
            if (!names[i].matches("") && FileNameValidator.INSTANCE.isValidChar(names[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * isDialogOpen is shared with showDeleteDialog, so only one of the two dialogs shows at a
     * time. The dismiss and cancel listeners clear it.
     */
    private void showRenameDialog(String path) {
        // A second tap while any dialog is showing is ignored.
        if (isDialogOpen) {
            return;
        }
        isDialogOpen = true;
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(LayoutIds.dialog_rename);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside taps don't close the dialog, so it ends through its own buttons.
        dialog.setCancelable(false);
        View cancelButton = dialog.findViewById(ViewIds.cancel_btn_rename);
        View renameButton = dialog.findViewById(ViewIds.rename_btn_rename);
        (nameInput = (EditText) dialog.findViewById(ViewIds.name_edit)).requestFocus();
        File file = new File(path);
        // Shows the name without its 4-character extension
        nameInput.setText(file.getName().substring(0, file.getName().length() - 4));
        EditText input = nameInput;
        // Puts the cursor at the end of the prefilled name.
        input.setSelection(input.getText().length());
        file.getName().substring(file.getName().length() - 4, file.getName().length());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameInput.getText().toString().trim();
                // Snapshot of the file being renamed, taken on each tap of the rename button.
                originalFile = new File(file.getAbsolutePath());
                // The absolute path starts with "/", so parts[0] is empty. For "/a/b/x.mp3", parts
                // is "", "a", "b", "x.mp3". The loop builds "" then "/a" then "/a/b", which
                // restores the leading slash, and the last part is left out.
                String[] parts = file.getAbsolutePath().split("/");
                String oldName = parts[parts.length - 1];
                // Takes the last four characters of the old name, ".mp3" for "x.mp3". The new file
                // keeps that extension.
                String extension = oldName.substring(oldName.length() - 4, oldName.length());
                String parentPath = "";
                for (int i = 0; i < parts.length - 1; i++) {
                    if (i == 0) {
                        parentPath = parentPath + parts[i];
                    } else {
                        parentPath = parentPath + "/" + parts[i];
                    }
                }
                // renamedFile is set before validation, so it changes even when the name is
                // rejected below.
                renamedFile = new File(parentPath, nameInput.getText().toString().trim() + extension);
                // The first failing check shows a toast and the dialog stays open. For example,
                // "my  song" fails the double-space check, and "song" fails nameExists when
                // "Song.mp3" is listed.
                if (newName.trim().length() < 1) {
                    Toast.makeText(requireContext(), getString(StringIds.emptyName), Toast.LENGTH_SHORT).show();
                } else if (!FileNameValidator.INSTANCE.isValidName(newName.trim())) {
                    Toast.makeText(requireContext(), getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (newName.trim().contains("  ")) {
                    Toast.makeText(requireContext(), getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (!containsLetterOrDigit(newName.trim())) {
                    Toast.makeText(requireContext(), getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (nameExists(newName.trim())) {
                    Toast.makeText(requireContext(), getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else if (startsOrEndsWithSeparator(newName.trim())) {
                    Toast.makeText(requireContext(), getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                } else {
                    // Below API 30 this renames on disk. From 30 upward it only asks for write
                    // access. Either way, the "backMP3" broadcast then makes refreshReceiver
                    // reload the list.
                    renameFile(originalFile, renamedFile);
                    dialog.dismiss();
                    Intent intent = new Intent("backMP3");
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Lets a later rename or delete dialog open again.
                isDialogOpen = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogOpen = false;
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds validFiles and the static audioItems from scratch on every call. Files of 1000
     * bytes or less are skipped. METADATA_KEY_DURATION gives the duration in
     * milliseconds. A file whose duration can't be read is left out of the list.
     */
    private void loadAudioFiles() {
        try {
            this.validFiles = new ArrayList();
            audioItems = new ArrayList();
            // A missing folder yields null, and then the list stays empty but the adapter and
            // empty view are still set up below.
            File[] files = listOutputFiles();
            if (files != null) {
                int i = 0;
                while (true) {
                    try {
                        int i2 = i;
                        if (i2 >= files.length) {
                            break;
                        } else if (files[i2].length() > 1000) {
                            this.validFiles.add(files[i2]);
                            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                            metadataRetriever.setDataSource(requireContext(), Uri.parse(files[i2].getAbsolutePath()));
                            // extractMetadata may return null or text that parseLong rejects. The
                            // exception is caught below and that file is skipped.
                            audioItems.add(new AudioItem(files[i2].getAbsolutePath(), files[i2].getName(), Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
                        }
                        i = i2 + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Advancing the index in the catch keeps one bad file from stopping the
                        // loop.
                        i++;
                    }
                }
            }
            // The storage state is checked after the scan. "mounted_ro", "shared" and "mounted"
            // are the platform's read-only, shared and mounted states, and any other state counts
            // as no card.
            String diskState = Environment.getExternalStorageState();
            if (diskState.equals("mounted_ro")) {
                try {
                    showErrorAndExit(getResources().getText(StringIds.sdcardReadOnly));
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }
            } else if (diskState.equals("shared")) {
                try {
                    showErrorAndExit(getResources().getText(StringIds.sdcardShared));
                } catch (Resources.NotFoundException e3) {
                    e3.printStackTrace();
                }
            } else if (diskState.equals("mounted")) {
                try {
                    // The views come from rootView, so onCreateView must have inflated it before
                    // the first call.
                    this.recyclerView = (RecyclerView) this.rootView.findViewById(ViewIds.recyclerView);
                    emptyView = (RelativeLayout) this.rootView.findViewById(ViewIds.layoutEmpty);
                    this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                    try {
                        // The host activity must be an AdActivity. Otherwise the cast throws, and
                        // the outer catch only logs it.
                        audioAdapter = new Mp3ListAdapter((AdActivity) requireActivity(), audioItems, this);
                        if (audioItems.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        this.recyclerView.setAdapter(audioAdapter);
                    } catch (IllegalArgumentException e4) {
                        System.out.println("MyMusicFragment.onCreateView");
                    } catch (SecurityException e5) {
                        System.out.println("MyMusicFragment.onCreateView");
                    }
                } catch (Exception e6) {
                    System.out.println("MyMusicFragment.onCreateView" + e6.toString());
                    e6.printStackTrace();
                }
            } else {
                try {
                    showErrorAndExit(getResources().getText(StringIds.noSdcard));
                } catch (Resources.NotFoundException e7) {
                    e7.printStackTrace();
                }
            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
    }

    /**
     * Queries the MediaStore Files table for rows whose _data equals path. The loop keeps the last
     * match's _id, and the result is 0 when no row matches or the cursor is null.
     */
    public static long getAudioIdByPath(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = "_data=?";
        String[] selectionArgs = {path};
        String[] projection = {"_id"};
        Long audioId = 0L;
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audioId = Long.valueOf(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            }
            cursor.close();
        }
        return audioId.longValue();
    }

    private void initViews() {
    }

    public void renameFile(File from, File to) {
        // From API 30 upward no file is moved here. Only a write request for the matching audio
        // row is launched, with an id from getAudioIdByPath that is 0 when no row matches.
        if (Build.VERSION.SDK_INT >= 30) {
            requestWriteAccess(requireActivity(), ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri("external"), getAudioIdByPath(from.getAbsolutePath(), requireContext())));
        } else {
            // File.renameTo returns false instead of throwing, and each outcome gets its own
            // toast.
            if (from.renameTo(to)) {
                Toast.makeText(requireContext(), getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void updateMediaPath(String oldPath, String newName, String newPath) {
        // Looks up the row id by the old _data path. Only the first match is updated, and no match
        // leaves the media database unchanged.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{oldPath}, null);
        if (cursor.moveToFirst()) {
            updateMediaRecord(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), newName, newPath);
        }
        cursor.close();
    }

    public void updateMediaRecord(Long mediaId, String newName, String newPath) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri updateUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId.longValue());
        ContentValues values = new ContentValues();
        values.put("_data", newPath);
        // The display name always gets ".mp3" added, so "track" becomes "track.mp3", while the
        // title stays "track". On API 29+ the update can throw RecoverableSecurityException, which
        // syncRenamedAudio handles.
        values.put("_display_name", newName + ".mp3");
        values.put("title", newName);

        contentResolver.update(updateUri, values, null, null);
    }

    @Override
    public void onItemRename(AudioItem item, int position) {
        selectedItem = item;
        showRenameDialog(item.path);
    }

    @Override
    public void onItemShare(AudioItem item) {
        // Turns off the app-open resume behaviour for both list activities before the share sheet
        // takes the app to the background.
        AppOpenManager.getInstance().disableAppResumeWithActivity(ListVideoAndMyMusicActivity.class);
        AppOpenManager.getInstance().disableAppResumeWithActivity(LibraryConvertActivity.class);
        ShareAndAppUtils.shareVideo(requireActivity(), item.path);
    }

    @Override
    public void onItemDelete(AudioItem item) {
        pendingItem = item;
        showDeleteDialog();
    }

    @Override
    public void onItemOpen(AudioItem item) {
        // Mode 3 is set before launch, as the list button also does for the convert folder.
        AppState.mode = 3;
        Intent intent = new Intent(getActivity(), AudioPlayerScreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("song", item.path);
        Log.e("TAG", "onNavigate: " + item.path);
        bundle.putBoolean("isfrom", true);
        // The player gets the path under "song", with "isfrom" true and "deleteItem" 0.
        bundle.putInt("deleteItem", 0);
        intent.putExtras(bundle);
        ((AdActivity) requireActivity()).launchIntent(intent);
    }

    public void openSelectedAudio() {
        Cursor cursor = this.cursorAdapter.getCursor();
        // The cursor must already sit on the tapped row, since no position is moved here.
        String selectedAudioPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        Intent intent = new Intent(getActivity(), AudioPlayerScreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("song", selectedAudioPath);
        bundle.putBoolean("isfrom", true);
        intent.putExtras(bundle);
        ((AdActivity) requireActivity()).launchIntent(intent);
    }

    /**
     * currentName and renamedFile are stored first so a 1004 consent result can retry the media
     * row update. The target is always VideoToMP3/<name>.mp3, whatever convertFolder holds.
     * selectedItem is the item whose rename was opened. The order is: rename on disk, scan both
     * old and new paths, then update the media row and the adapter.
     */
    @Override
    public void onEventReceived(String newName) {
        currentName = newName;
        String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/VEditor/VideoToMP3/" + newName + ".mp3";
        File newFile = new File(newPath);
        // An existing target stops the rename before any file or the media database changes. Only
        // currentName has been updated by then.
        if (newFile.exists()) {
            Toast.makeText(getActivity(), getString(StringIds.fileAlreadyExists), Toast.LENGTH_SHORT).show();
            return;
        }
        renamedFile = newFile;
        File currentFile = new File(selectedItem.path);
        if (currentFile.renameTo(newFile)) {
            // Both paths are scanned, so the media database adds the new file and drops the old
            // one.
            scanFile(newFile);
            scanFile(currentFile);
            syncRenamedAudio(newName, newPath);
            return;
        }
        Toast.makeText(getActivity(), getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("MyGIFFragment.onActivityResult");
        if (requestCode == 1004) {
            // 1004 is the rename consent and 1003 the delete consent.
            if (resultCode == Activity.RESULT_OK) {
                // Retries with the name and file saved before the consent prompt was launched.
                syncRenamedAudio(currentName, renamedFile.getAbsolutePath());
            } else {
                Toast.makeText(getActivity(), getString(StringIds.renamePermissionDenied), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // After consent, the same pending item goes through deleteAudioFile again.
                deleteAudioFile(pendingItem.path);
            } else {
                Toast.makeText(getActivity(), getString(StringIds.deletePermissionDenied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before any view is inflated, so getString returns text in
        // that locale.
        LocaleUtils.applySavedLanguage(requireContext());
        // The receiver stays registered from onCreate to onDestroy, so a refresh can arrive while
        // the view is off screen.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, new IntentFilter("backMP3"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.fragmentMyMusic, container, false);
        this.viewCreated = false;
        try {
            // Runs right after inflation, so rootView is ready when loadAudioFiles looks up its
            // views.
            loadAudioFiles();
            LinearLayout mp3converterLayout = (LinearLayout) this.rootView.findViewById(ViewIds.layoutMp3Converter);
            this.listButton = (LinearLayout) this.rootView.findViewById(ViewIds.layoutList);
            this.listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list screen that matches convertFolder, and then finishes this
                    // activity either way.
                    if (ShareAndAppUtils.convertFolder.equals("convert")) {
                        AppState.mode = 3;
                        Intent intent = new Intent(requireContext(), ListVideoAndMyMusicActivity.class);
                        ((AdActivity) requireActivity()).launchIntent(intent);
                    } else {
                        Intent intent = new Intent(requireContext(), AudioCutListActivity.class);
                        ((AdActivity) requireActivity()).launchIntent(intent);
                    }
                    requireActivity().finish();
                }
            });
            TextView txtList = (TextView) this.rootView.findViewById(ViewIds.txtList);
            // The label shows which folder is listed, following the same convertFolder test as
            // listOutputFiles.
            if (ShareAndAppUtils.convertFolder.equals("convert")) {
                txtList.setText(getString(StringIds.videoToMp3));
            } else {
                txtList.setText(getString(StringIds.audioCutter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the shared guard, so that another rename or delete dialog can open.
        isDialogOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void showDeleteDialog() {
        if (!this.isDialogOpen) {
            this.isDialogOpen = true;
            // The fragment passes itself as the DialogActionHandler, so confirming calls
            // onDeleteConfirmed.
            ExitConfirmDialogFragment fragment = new ExitConfirmDialogFragment(this);
            fragment.show(getActivity().getSupportFragmentManager(), "audio");
        }
    }

    public void deleteAudioFile(String filePath) {
        ContentResolver contentResolver;
        // With a matching media row, the resolver deletes the row. Without one, only the file is
        // deleted and scanned.
        Cursor cursor = (contentResolver = getActivity().getContentResolver()).query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{filePath}, null);
        if (cursor.moveToFirst()) {
            try {
                contentResolver.delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
                // The adapter drops pendingItem only after the resolver delete returns.
                audioAdapter.removeTrack(pendingItem);
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= 29) {
                    if (e instanceof RecoverableSecurityException) {
                        try {
                            // After consent, onActivityResult calls this method again with the
                            // same pending item.
                            startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender(), 1003, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // On API 29+, any failure other than a consent request is rethrown
                        // unchecked.
                        RuntimeException runtimeException = new RuntimeException(e.getMessage(), e);
                        throw runtimeException;
                    }
                } else {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        } else {
            try {
                // File.delete returns false instead of throwing, yet the success toast still
                // shows.
                new File(filePath).delete();
                scanDeletedFile(filePath);
                audioAdapter.removeTrack(pendingItem);
                Toast.makeText(requireContext(), getString(StringIds.deleteSuccess), Toast.LENGTH_SHORT).show();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Reached by both branches when no exception escapes.
        cursor.close();
    }

    @Override
    public void onDeleteConfirmed() {
        File file = new File(pendingItem.path);
        // A missing file means nothing is deleted and the list stays as it is. Otherwise the file
        // goes first, then deleteAudioFile removes the media row and the list entry.
        if (file.exists()) {
            file.delete();
            deleteAudioFile(pendingItem.path);
        }
    }

    public void scanDeletedFile(String filePath) {
        // Scanning a path that no longer exists lets the media database drop its entry.
        scanFile(new File(filePath));
    }
}
