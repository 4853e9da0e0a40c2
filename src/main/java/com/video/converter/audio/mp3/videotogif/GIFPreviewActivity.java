/*
 * Shows a saved GIF, taken from the "videourl" extra, and lets the user share, rename or delete it
 * while keeping the file on disk, its MediaStore image row and the title in step. Renaming has two
 * routes. The in-activity dialog validates a name and calls saveGifToFile. onEventReceived, the
 * EventListener callback, moves the file itself and then updates the row through
 * renameFileInStore. Deletion runs from onDeleteConfirmed, the DialogActionHandler callback, into
 * deleteMediaFile. On Android 10 and later some MediaStore changes need the user's consent, so
 * those paths start a system request and finish in onActivityResult under request codes 55, 1010
 * and 1011.
 */
package com.video.converter.audio.mp3.videotogif;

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
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.videotomp3.FileNameValidator;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DialogActionHandler;
import app.resources.EventListener;
import app.resources.ExitConfirmDialogFragment;
import app.resources.LayoutIds;
import app.resources.RenameDialogFragment;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.broadcast.BroadcastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifDrawableInit;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint({"SetJavaScriptEnabled", "NewApi", "WrongConstant"})
public class GIFPreviewActivity extends AdActivity implements DialogActionHandler, EventListener, DialogInterface.OnDismissListener {
    // The field is static, so it holds the overlay of the most recently created instance. Opening
    // either dialog hides it, and the rename dialog's cancel button shows it again.
    public static FrameLayout loadingOverlay;
    // currentFile tracks the GIF on screen. originalFile and renamedFile hold the source and
    // target of a pending rename and must be set before onActivityResult handles request code 55
    // or 1011.
    File currentFile, originalFile, renamedFile;
    EditText fileNameInput;
    long videoId;
    private RenameDialogFragment renameDialog;
    File sourceFile;
    ImageView placeholderView;
    Handler handler = new Handler();
    boolean pendingAction = false;
    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    File outputDir;
    // Holds the last name passed to onEventReceived, so a granted 1011 request can run the store
    // update again with it.
    String newName = "";
    public String gifPath;
    int itemPosition;
    GifImageView gifView;
    TextView titleText;
    ImageView backButton;
    TextView nameLabel;
    // Set from the "checkBackFromOpenFile" extra. When true, the bottom bar is hidden and both
    // back paths go to MainScreenActivity.
    boolean fromFileBrowser = false;
    boolean isResumed = false;
    private RelativeLayout headerLayout;
    private ImageView renameButton;
    private Button shareButton;
    private ImageView editButton;
    private ImageView deleteButton;
    private FrameLayout toolbarContainer;
    ConstraintLayout bottomBar;
    // Blocks a second rename or delete dialog until a dismiss or cancel callback clears it.
    private boolean dialogShowing = false;

    // Splitting on the empty regex gives one string per character. Empty elements are skipped, and
    // the result is true as soon as any character passes FileNameValidator.isValidChar. For "",
    // split gives [""]; that element is skipped, so the result is false.
    private boolean containsLetterOrDigit(String str) {
        String[] split = str.split("");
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

    // Only the first and last characters are checked. For example, "-clip" and "clip_" return true
    // and "cl-ip" returns false. An empty string would make substring(0, 1) throw, so callers must
    // reject empty input first, as the save handler does.
    private boolean hasEdgeDashOrUnderscore(String str) {
        if (str.substring(0, 1).matches("-") || str.substring(0, 1).matches("_") || str.substring(str.length() - 1, str.length()).matches("-") || str.substring(str.length() - 1, str.length()).matches("_")) {
            return true;
        }
        return false;
    }

    // Builds a plain Dialog from LayoutIds.dialogRename with the current name filled in. Its save
    // button validates the entry and passes the current and target files to saveGifToFile. Any
    // exception while the dialog is being built is printed and not rethrown.
    private void showRenameDialog() {

        // The flag is cleared again by the dismiss and cancel listeners set further down.
        if (dialogShowing) return;
        dialogShowing = true;
        try {
            loadingOverlay.setVisibility(View.INVISIBLE);
            Dialog dialog = new Dialog(this);
            dialog.setContentView(LayoutIds.dialogRename);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog is not cancelable, so only the cancel button or a successful save closes
            // it.
            dialog.setCancelable(false);
            final TextView cancel = dialog.findViewById(ViewIds.cancel_btn_rename);
            final TextView save = dialog.findViewById(ViewIds.rename_btn_rename);
            EditText editText = dialog.findViewById(ViewIds.name_edit);
            this.fileNameInput = editText;
            editText.requestFocus();
            // saveGifToFile uses outputDir below Android 11 to rebuild both paths, so it must be
            // set here before any save.
            this.outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "VEditor/VideoToGIF");
            String[] split = this.currentFile.getName().split("\\.");
            this.fileNameInput.setText(split[0]);

            // This replaces the text set just above. The field ends up with the title minus its
            // last four characters: "clip.gif" becomes "clip".
            fileNameInput.setText(titleText.getText().toString().substring(0, titleText.getText().toString().length() - 4));
            // Puts the cursor after the prefilled name so the user can keep typing.
            fileNameInput.setSelection(fileNameInput.getText().length());
            this.outputDir.getName().substring(this.outputDir.getName().length() - 4, this.outputDir.getName().length());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingOverlay.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target keeps the current file's parent folder and its last four
                    // characters as the extension. The parent is rebuilt by joining the "/"
                    // segments. For "/storage/x/clip.gif" the segments are "", "storage", "x",
                    // giving "/storage/x"; with input "new", renamedFile is "/storage/x/new.gif".
                    String newNameTrimmed = fileNameInput.getText().toString().trim();
                    originalFile = new File(currentFile.getAbsolutePath());
                    String[] split = currentFile.getAbsolutePath().split("/");
                    String fileNameWithExt = split[split.length - 1];
                    String extension = fileNameWithExt.substring(fileNameWithExt.length() - 4, fileNameWithExt.length());
                    String parentPath = "";
                    for (int i = 0; i < split.length - 1; i++) {
                        if (i == 0) {
                            parentPath += split[i];
                        } else {
                            parentPath += ("/" + split[i]);
                        }
                    }
                    renamedFile = new File(parentPath, fileNameInput.getText().toString().trim() + extension);
                    // The checks run in order, and the first one that fails shows a toast and
                    // keeps the dialog open: empty name, rejected by FileNameValidator, a double
                    // space, no valid character, target already exists, then a dash or underscore
                    // at either end.
                    if (newNameTrimmed.trim().length() < 1) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.nameEmpty), Toast.LENGTH_SHORT).show();
                    } else if (!FileNameValidator.INSTANCE.isValidName(newNameTrimmed.trim())) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                    } else if (newNameTrimmed.trim().contains("  ")) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                    } else if (!containsLetterOrDigit(newNameTrimmed.trim())) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                    } else if (renamedFile.exists()) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                    } else if (hasEdgeDashOrUnderscore(newNameTrimmed.trim())) {
                        Toast.makeText(GIFPreviewActivity.this, getString(StringIds.invalidName), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("filepathh", originalFile.getAbsolutePath());
                        // Only a name that passes every check gets here. saveGifToFile runs before
                        // the dialog is dismissed.
                        saveGifToFile(originalFile, renamedFile);
                        Log.e("Tofile", renamedFile.toString());
                        dialog.dismiss();
                    }
                }
            });
            // Both listeners reset the guard, so the dialog can be opened again however it closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens ExitConfirmDialogFragment with this activity passed in. This activity's onDismiss is
    // what clears dialogShowing afterwards.
    private void showDeleteDialog() {
        if (dialogShowing) return;
        dialogShowing = true;
        loadingOverlay.setVisibility(View.INVISIBLE);
        ExitConfirmDialogFragment dialog = new ExitConfirmDialogFragment(this);
        dialog.show(getSupportFragmentManager(), "Gif");
    }

    // Queries the MediaStore Files table for rows whose _data column equals the path. If several
    // rows match, the last one read wins. The result is 0 when no row matches or the query returns
    // null.
    public static long getMediaStoreId(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {path};
        Cursor query = contentResolver.query(contentUri, new String[]{"_id"}, "_data=?", selectionArgs, null);
        long id = 0;
        if (query != null) {
            while (query.moveToNext()) {
                id = Long.parseLong(query.getString(query.getColumnIndex("_id")));
            }
            query.close();
        }
        return id;
    }

    // The title and gifPath change only if the MediaStore update does not throw. On Android 11+
    // a RecoverableSecurityException asks the user for consent under request code 1011, and a
    // granted consent runs this again from onActivityResult. Any other failure shows a toast.
    private void renameFileInStore(String newName, String extension, String newPath) {
        try {
            // updateMediaDisplayName finds the row by the old gifPath, so gifPath must still hold
            // the old path at this point. It is moved to newPath only after the update returns.
            updateMediaDisplayName(gifPath, newName, extension, newPath);
            titleText.setText(newName + extension);
            gifPath = newPath;
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!(e instanceof RecoverableSecurityException)) {
                    Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender(), 1011, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e2) {
                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Always returns false on Android 11+, where the result arrives in onActivityResult (request code 55).
    public static boolean requestWritePermission(Activity activity, Uri uri) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<Uri> arrayList = new ArrayList<>();
            arrayList.add(uri);
            // createWriteRequest builds the system prompt that asks the user to allow writes to
            // this one item.
            PendingIntent createWriteRequest = MediaStore.createWriteRequest(activity.getContentResolver(), arrayList);
            try {
                activity.startIntentSenderForResult(createWriteRequest.getIntentSender(), 55, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    // Sends the media-scanner broadcast for a single file. onEventReceived scans both the new and
    // the old path after a move, so the index picks up the file's new location.
    private void scanMediaFile(File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    // AppState.mode 7 saves as ".jpg" under VideoToImage, and 12 saves as ".gif" under VideoToGIF.
    // Any other value adds no subfolder and uses ".gif". For example, "clip" with type 12 becomes
    // ".../Pictures/VEditor/VideoToGIF/clip.gif".
    @Override
    public void onEventReceived(String newName) {
        this.newName = newName;
        String extension;
        if (AppState.mode == 7) {
            extension = ".jpg";
        } else {
            extension = ".gif";
        }
        StringBuilder folderPath = new StringBuilder(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        if (AppState.mode == 7) {
            folderPath.append("/VEditor/VideoToImage/");
        } else if (AppState.mode == 12) {
            folderPath.append("/VEditor/VideoToGIF/");
        }
        String newPath = folderPath.toString() + newName + extension;
        File newFile = new File(newPath);
        // An existing target stops the rename before anything moves.
        if (newFile.exists()) {
            Toast.makeText(this, getString(StringIds.fileExists), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the move so that a granted 1011 request can finish with this path.
        renamedFile = newFile;
        File originalFile = new File(this.gifPath);
        // The file is moved on disk first and the MediaStore row is updated afterwards. If the
        // store update fails, the file is already at newPath while the title still shows the old
        // name.
        if (originalFile.renameTo(newFile)) {
            scanMediaFile(newFile);
            scanMediaFile(originalFile);
            renameFileInStore(newName, extension, newPath);
            return;
        }
        Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
    }

    // Finds the image row whose _data equals the path and deletes it through the resolver, then
    // leaves the screen. With no matching row, it deletes the file directly, rescans it, shows a
    // toast and leaves. On Android 10 and later, a RecoverableSecurityException starts consent
    // request 1010. Any other failure, or any failure on older versions, is rethrown as a
    // RuntimeException.
    public void deleteMediaFile(String path) {
        String[] projection = {"_id"};
        String[] selectionArgs = {path};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor query = contentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
        if (query.moveToFirst()) {
            try {
                contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
                onBackPressed();
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT < 29) {
                    throw new RuntimeException(e.getMessage(), e);
                } else if (!(e instanceof RecoverableSecurityException)) {
                    throw new RuntimeException(e.getMessage(), e);
                } else {
                    try {
                        startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender(), 1010, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // This branch also runs when the file was already deleted by onDeleteConfirmed.
                // The delete then has no effect, but the rescan and the toast still happen.
                new File(path).delete();
                notifyMediaScanner(path);
                Toast.makeText(this, getString(StringIds.fileDeleted), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        query.close();
    }

    public void notifyMediaScanner(String path) {
        scanMediaFile(new File(path));
    }

    // Writes the new path, the display name with its extension and the bare title into the image
    // row with this id. For "clip" and ".gif", _display_name becomes "clip.gif" and title becomes
    // "clip".
    public void updateMediaRecord(Long mediaId, String newName, String extension, String newPath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Uri rowUri = ContentUris.withAppendedId(uri, mediaId.longValue());
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", newPath);
        contentValues.put("_display_name", newName + extension);
        contentValues.put("title", newName);
        contentResolver.update(rowUri, contentValues, null, null);
    }

    // Only the first row matching oldPath is updated. With no match nothing changes and no
    // exception is thrown, so the caller still updates the title and gifPath.
    public void updateMediaDisplayName(String oldPath, String newName, String extension, String newPath) {
        String[] projection = {"_id"};
        String[] selectionArgs = {oldPath};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor query = getContentResolver().query(uri, projection, "_data = ?", selectionArgs, null);
        if (query.moveToFirst()) {
            updateMediaRecord(Long.valueOf(query.getLong(query.getColumnIndexOrThrow("_id"))), newName, extension, newPath);
        }
        query.close();
    }

    // 1010: delete permission granted by the user; 1011: consent for the renamed file's media
    // row; 55: write permission for the rename.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A granted 1010 request runs the delete again, and this time the
            // user's consent is in place.
            if (requestCode == 1010 && resultCode == RESULT_OK) {
                deleteMediaFile(this.gifPath);
            } else if (requestCode == 1010) {
                Toast.makeText(this, getString(StringIds.deletePermissionDenied), Toast.LENGTH_SHORT).show();
            }
            // onEventReceived has already moved the file to renamedFile; only the row and the
            // title are left to update.
            if (requestCode == 1011 && resultCode == RESULT_OK) {
                renameFileInStore(newName, AppState.mode == 7 ? ".jpg" : ".gif", renamedFile.getAbsolutePath());
            }
            if (requestCode == 55) {
                if (resultCode == RESULT_OK) {
                    // Request 55 depends on the originalFile and renamedFile that the save handler
                    // left behind. The row is found by the old path, and only its _display_name is
                    // changed to the new file name.
                    String originalPath = this.originalFile.getAbsolutePath();
                    String renamedPath = this.renamedFile.getAbsolutePath();
                    Log.e("Tofile2", renamedPath);
                    Log.e("fromfile", originalPath);
                    ContentValues contentValues = new ContentValues();
                    // When no row matches, the id is 0 and the update below targets row "0".
                    long mediaStoreId = getMediaStoreId(originalPath, this);
                    File file = this.originalFile;
                    FileProvider.getUriForFile(this, "com.video.converter.audio.mp3.provider", file);
                    if (originalPath != null && renamedPath != null) {
                        Uri rowUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreId + "");
                        String idArg = mediaStoreId + "";
                        ContentResolver contentResolver = getContentResolver();
                        contentValues.clear();
                        contentValues.put("_display_name", new File(renamedPath).getName());
                        contentResolver.update(rowUri, contentValues, "_id= ?", new String[]{idArg});
                    }
                    // The title is rebuilt from the dialog's input, so fileNameInput must still
                    // hold the name the user entered.
                    titleText.setText(fileNameInput.getText().toString().trim() + ".gif");
                    Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
                    this.gifPath = this.renamedFile.getAbsolutePath();
                    this.currentFile = this.renamedFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the file browser, back returns to the main screen. Otherwise
        // AppState.mode is reset to 0 and a broadcast goes out to whatever listens for
        // "finish_when_viewFile_gif".
        if (this.fromFileBrowser) {
            launchIntent(new Intent(this, MainScreenActivity.class));
            finish();
            return;
        }
        AppState.mode = 0;
        Intent intent = new Intent("finish_when_viewFile_gif");
        BroadcastHelper.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applySavedLanguage(this);
        setContentView(LayoutIds.activityGifPreview);
        renameDialog = new RenameDialogFragment(this, this);
        this.gifView = findViewById(ViewIds.gifView);
        this.placeholderView = findViewById(ViewIds.placeholderImage);
        this.nameLabel = findViewById(ViewIds.nameLabel);
        this.renameButton = findViewById(ViewIds.renameButton);
        this.shareButton = findViewById(ViewIds.shareButton);
        this.editButton = findViewById(ViewIds.editButton);
        this.deleteButton = findViewById(ViewIds.deleteButton);
        this.toolbarContainer = findViewById(ViewIds.toolbarContainer);
        this.titleText = findViewById(ViewIds.titleText);
        this.backButton = findViewById(ViewIds.backButton);
        this.headerLayout = findViewById(ViewIds.headerLayout);
        this.bottomBar = findViewById(ViewIds.bottomBar);
        this.loadingOverlay = findViewById(ViewIds.loadingOverlay);
        // AppOpenManager's resume handling is disabled for this activity before the share sheet
        // opens for gifPath.
        shareButton.setOnClickListener(v -> {
            AppOpenManager.getInstance().disableAppResumeWithActivity(GIFPreviewActivity.class);
            ShareAndAppUtils.shareVideo(this, gifPath);
        });
        renameButton.setOnClickListener(v -> {
            showRenameDialog();
        });
        deleteButton.setOnClickListener(v -> {
            showDeleteDialog();
        });
        // The edit button opens the same rename dialog as the rename button.
        editButton.setOnClickListener(v ->
                showRenameDialog());
        // Buttons are wired before the path is read. With no "videourl" extra, the screen opens
        // ListVideoAndMyAlbumActivity with CLEAR_TOP and finishes without loading anything.
        Intent intent = getIntent();
        this.gifPath = intent.getStringExtra("videourl");
        if (gifPath == null) {
            Intent intent1 = new Intent(GIFPreviewActivity.this, ListVideoAndMyAlbumActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent(intent1);
            finish();
            return;
        }
        currentFile = new File(gifPath);
        // positionItem and videoId fall back to 0 when the extras are missing.
        this.itemPosition = intent.getIntExtra("positionItem", 0);
        this.titleText.setText(new File(this.gifPath).getName());
        this.nameLabel.setText(new File(this.gifPath).getName());
        this.videoId = intent.getLongExtra("videoId", 0);
        this.fromFileBrowser = intent.getBooleanExtra("checkBackFromOpenFile", false);
        if (fromFileBrowser) {
            bottomBar.setVisibility(View.INVISIBLE);
            this.backButton.setOnClickListener(view -> {
                Intent i2 = new Intent(GIFPreviewActivity.this, MainScreenActivity.class);
                launchIntent(i2);
                finish();
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            this.backButton.setOnClickListener(view -> {
                // Unlike system back, which sets AppState.mode to 0, the toolbar back button sets it
                // to 12 before sending the same broadcast.
                AppState.mode = 12;
                Intent intent1 = new Intent("finish_when_viewFile_gif");
                BroadcastHelper.getInstance(GIFPreviewActivity.this).sendBroadcast(intent1);
                finish();
            });
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getResources().getDisplayMetrics();
        File file = new File(this.gifPath);
        if (file.exists()) {
            file.getName();
        }

        sourceFile = new File(this.gifPath);

        placeholderView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        // The drawable already in the view is passed to the builder with with() before a new
        // GifDrawable is decoded from gifPath.
        GifDrawable currentDrawable = (GifDrawable) gifView.getDrawable();
        GifDrawableInit<?> drawableBuilder = new GifDrawableBuilder().with(currentDrawable);
        drawableBuilder.from(gifPath);
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = drawableBuilder.build();
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If decoding threw, gifDrawable is still null here and the view is left with no image.
        gifView.setImageDrawable(gifDrawable);
        Log.e("sssssss", gifPath.toString());
    }

    @Override
    public void onDestroy() {
        // The "backGif" broadcast is sent each time this screen is
        // destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        Intent intent1 = new Intent("backGif");
        BroadcastHelper.getInstance(this).sendBroadcast(intent1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // On Android 11+ this only asks for write access. The display name changes later in
    // onActivityResult with request code 55, using originalFile and renamedFile as the save
    // handler left them. Below 11 the file is renamed at once inside outputDir, and when that
    // succeeds the title, gifPath and currentFile move to the new name.
    public void saveGifToFile(File from, File to) {
        if (Build.VERSION.SDK_INT >= 30) {
            // The URI is built from the id found for the old path. When no row matches, the id is
            // 0.
            requestWritePermission(this, ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), getMediaStoreId(from.getAbsolutePath(), this)));
            Log.e("from.getAbsolutePath()", String.valueOf(getMediaStoreId(from.getAbsolutePath(), this)));
        } else {
            // Below Android 11 both files are rebuilt inside outputDir, which showRenameDialog
            // must have set. The target always gets ".gif", whatever extension the save handler
            // worked out.
            originalFile = new File(outputDir, currentFile.getName());
            renamedFile = new File(outputDir, fileNameInput.getText().toString().trim() + ".gif");
            Log.e("TAG", "onClick: " + renamedFile);
            // On failure, the title, gifPath and currentFile keep their old values.
            if (!originalFile.renameTo(renamedFile)) {
                Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                return;
            }
            titleText.setText(fileNameInput.getText().toString().trim() + ".gif");
            Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
            this.gifPath = renamedFile.getAbsolutePath();
            this.currentFile = renamedFile;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clears the guard when a dialog reporting to this listener closes, so rename or delete
        // can be opened again.
        dialogShowing = false;
    }

    @Override
    public void onDeleteConfirmed() {
        // The file is removed first and deleteMediaFile then handles the row. Nothing happens at
        // all if the file is already missing.
        File originalFile = new File(gifPath);
        if (originalFile.exists()) {
            originalFile.delete();
            deleteMediaFile(gifPath);
        }
    }
}
