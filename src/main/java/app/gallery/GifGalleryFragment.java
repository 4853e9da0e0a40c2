/*
 * Shows the user's GIF files in a three-column grid and lets them create, rename and delete them.
 * setupViews runs when the view is created, on a "backGif" broadcast and after each rename or
 * delete. It wires the create button and starts LoadFilesTask, which queries MediaStore into gifs
 * in the background and then has showFiles build the grid from the GIF folder on disk.
 * onItemRename stores the file and opens a rename dialog; onEventReceived takes the new name,
 * moves the file, rescans both paths and updates the MediaStore row, using request 1001 when the
 * system asks for user consent.
 */
package app.gallery;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.videotogif.ListVideoAndMyAlbumActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DialogActionHandler;
import app.resources.EventListener;
import app.resources.ExitConfirmDialogFragment;
import app.resources.RenameDialogFragment;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.broadcast.BroadcastHelper;

import com.video.converter.audio.mp3.listvideoandmyvideo.VideoData;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.core.LocaleUtils;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class GifGalleryFragment extends Fragment implements GifListAdapter.GifItemListener, EventListener, DialogActionHandler {
    /**
     * Static, so the adapter from the most recent showFiles is shared by all instances of this
     * fragment; emptyView likewise holds the last inflated empty layout.
     */
    public static GifListAdapter adapter;

    public static RelativeLayout emptyView;

    ImageLoader imageLoader;

    RecyclerView recyclerView;

    String selection;

    String[] selectionArgs;

    String[] projection;

    private PowerManager powerManager;

    private PowerManager.WakeLock wakeLock;

    LinearLayout createButton;

    Boolean loaded;

    View contentView;

    ArrayList<File> files;

    VideoData itemToRename;

    ArrayList<VideoData> gifs = new ArrayList();

    String pendingName = "";

    String pendingPath = "";

    /**
     * On a "backGif" broadcast the whole view setup, including a fresh media load, is redone on
     * the stored contentView.
     */
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GifGalleryFragment.this.setupViews(GifGalleryFragment.this.contentView);
        }
    };

    /**
     * Set by onItemDelete and read by onDeleteConfirmed to find the file to delete.
     */
    private VideoData mItemSelected = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applySavedLanguage(requireContext());
        // Registered here and unregistered in onDestroy, so the receiver lives from onCreate to
        // onDestroy rather than only while the view exists.
        BroadcastHelper.getInstance(requireContext()).registerReceiver(this.backReceiver, new IntentFilter("backGif"));

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Kept so setupViews can run again later against the same root view.
        this.contentView = layoutInflater.inflate(LayoutIds.gifGalleryFragment, viewGroup, false);
        setupViews(this.contentView);
        return this.contentView;
    }

    private void setupViews(View rootView) {
        this.powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        this.createButton = rootView.findViewById(ViewIds.createGifButton);
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppState.mode is set to 12 before the list activity is launched through the host
                // AdActivity, and the host activity is finished right after the launch.
                AppState.mode = 12;
                Intent intent = new Intent(GifGalleryFragment.this.requireContext(), ListVideoAndMyAlbumActivity.class);
                intent.putExtra("backback", 0);
                ((AdActivity) GifGalleryFragment.this.requireActivity()).launchIntent(intent);
                GifGalleryFragment.this.requireActivity().finish();
            }
        });
        // Runs on every setupViews, so the shared ImageLoader singleton receives init each time
        // the views are set up.
        initImageLoader();
        this.recyclerView = rootView.findViewById(ViewIds.gifRecyclerView);
        emptyView = rootView.findViewById(ViewIds.emptyLayout);
        // Media loading runs off the main thread; the grid is built when the task finishes.
        new LoadFilesTask().execute(new Void[0]);
        LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(ViewIds.bottomLayout);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    /**
     * Lists files from a fixed subfolder of the public Pictures directory; listFiles returns null
     * when that folder is missing or unreadable. The suffix match is case-sensitive, so a name
     * ending in ".GIF" is skipped.
     */
    public static File[] listGifFiles() {
        File appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "VEditor/VideoToGIF");
        return appFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String filename) {
                return filename.endsWith(".gif");
            }
        });
    }

    /**
     * doInBackground forwards to doLoad, which runs loadMedia on a worker thread; onPostExecute
     * forwards to onLoaded, which stores the result in loaded and calls showFiles on the main
     * thread.
     */
    private class LoadFilesTask extends AsyncTask<Void, Void, Boolean> {
        LoadFilesTask() {
        }

        public Boolean doLoad(Void... voidArr) {
            return Boolean.valueOf(GifGalleryFragment.this.loadMedia());
        }

        public void onLoaded(Boolean bool) {
            GifGalleryFragment.this.loaded = bool;
            GifGalleryFragment.this.showFiles();
        }

        @Override
        protected Boolean doInBackground(Void... voidArr) {
            return doLoad(voidArr);
        }

        @Override// android.os.AsyncTask
        protected void onPostExecute(Boolean bool) {
            onLoaded(bool);
        }

        @Override// android.os.AsyncTask
        protected void onPreExecute() {
        }
    }

    public static long getIdFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Fills gifs from MediaStore images whose _data path contains the app folder and a media
     * folder chosen by AppState.mode: mode 7 uses the image folder and mode 12 the GIF folder. Any
     * other mode keeps whatever selection the fields already hold.
     */
    public boolean loadMedia() {
        try {
            this.gifs.clear();
            this.projection = new String[]{"_data", "_size", "_id", "title"};
            if (AppState.mode == 7) {
                this.selection = "_data like?";
                this.selectionArgs = new String[]{"%" + getResources().getString(StringIds.appFolder) + "/" + getResources().getString(StringIds.imageFolder) + "%"};
            } else if (AppState.mode == 12) {
                this.selection = "_data like?";
                this.selectionArgs = new String[]{"%" + getResources().getString(StringIds.appFolder) + "/" + getResources().getString(StringIds.gifFolder) + "%"};
            }
            // Rows come back in descending _id order, so newer entries come first.
            Cursor managedQuery = getActivity().managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, this.selection, this.selectionArgs, " _id DESC");
            int count = managedQuery.getCount();
            // With no rows the method returns false, leaving gifs empty after the clear above.
            if (count <= 0) {
                return false;
            }
            managedQuery.moveToFirst();
            for (int i2 = 0; i2 < count; i2++) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(getIdFromCursor(managedQuery)));
                String path = managedQuery.getString(managedQuery.getColumnIndexOrThrow("_data"));
                String name = new File(path).getName();
                String size = managedQuery.getString(managedQuery.getColumnIndex("_size"));
                VideoData videoData = new VideoData(name, uri, new File(path).getAbsolutePath(), size + " KB");
                Log.e("videodataaaaa", videoData.path);
                videoData.setId(getIdFromCursor(managedQuery));
                // Only rows whose path ends in .gif and whose file on disk has a nonzero length
                // are kept; File.length is 0 for a missing file, so stale rows drop out.
                if (videoData.path.endsWith(".gif")) {
                    File file = new File(videoData.path);
                    if (file.length() > 0) {
                        this.gifs.add(videoData);
                    }
                }
                managedQuery.moveToNext();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The grid lists the files from listGifFiles, not the MediaStore rows in gifs; gifs only feeds
     * the first empty-view check and the log line.
     */
    private void showFiles() {
        this.files = new ArrayList<>();
        File[] gifFiles = listGifFiles();
        if (gifFiles != null) {
            for (int i = 0; i < gifFiles.length; i++) {
                this.files.add(gifFiles[i]);
            }
        }
        adapter = new GifListAdapter((AdActivity) requireActivity(), this.files, this.imageLoader, 1, this);
        this.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        if (this.gifs.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // This check runs after the gifs check and so decides the final visibility: for example, 2
        // rows in gifs but 0 files on disk shows the empty view.
        if (this.files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        Log.e("c.size1", String.valueOf(this.gifs.size()));
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Receives the new base name. pendingName and pendingPath are kept so the MediaStore update can
     * be retried once access is granted (request 1001). itemToRename must be set before the rename
     * branch runs.
     */
    @Override
    public void onEventReceived(String name) {
        this.pendingName = name;
        // Mode 7 gives .jpg and the image subfolder; mode 12 gives .gif and the GIF subfolder.
        // onItemRename sets mode 12 just before the dialog, so a rename from the grid stays in the
        // folder that listGifFiles reads.
        String fileExtension = AppState.mode == 7 ? ".jpg" : ".gif";

        StringBuilder pathBuilder = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "");
        if (AppState.mode == 7) {
            pathBuilder.append("/VEditor/VideoToImage/");
        } else if (AppState.mode == 12) {
            pathBuilder.append("/VEditor/VideoToGIF/");
        }

        pathBuilder.append(name).append(fileExtension);

        String destinationPath = pathBuilder.toString();
        // pendingPath is stored before the existence check, so it changes even when the rename is
        // refused.
        this.pendingPath = destinationPath;
        File destinationFile = new File(destinationPath);

        // An existing target name is refused with a message, and nothing is moved.
        if (destinationFile.exists()) {
            Toast.makeText(requireActivity(), this.getString(StringIds.fileExists), Toast.LENGTH_SHORT).show();
        } else {
            File sourceFile = new File(this.itemToRename.path);
            // File.renameTo reports failure by returning false, not by throwing.
            if (sourceFile.renameTo(destinationFile)) {
                // Both the new and the old path are scanned, so the media scanner is asked to
                // refresh both locations.
                scanFile(destinationFile);
                scanFile(sourceFile);
                // Runs after the file has moved; the MediaStore row is looked up by the old path.
                moveFileWithPermission(name, fileExtension, destinationPath);
                setupViews(this.contentView);
            } else {
                Toast.makeText(requireActivity(), this.getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void scanFile(File file) {
        // Uses the media scanner broadcast with a file URI built from the path.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        requireActivity().sendBroadcast(intent);
    }

    /**
     * The file has already moved when this runs, so failures here affect only the MediaStore row.
     * On Android Q and later a RecoverableSecurityException launches the system consent action
     * with request 1001, answered in onActivityResult. Any other error, or any error on older
     * versions, shows the rename-failed message.
     */
    private void moveFileWithPermission(String name, String fileExtension, String destinationPath) {
        try {
            updateMediaByPath(this.itemToRename.path, name, fileExtension, destinationPath);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) e;
                    IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                    try {
                        startIntentSenderForResult(intentSender, 1001, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    Toast.makeText(this.getActivity(), this.getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void updateMediaByPath(String sourcePath, String name, String fileExtension, String newPath) {
        String[] projection = new String[]{"_id"};
        String selection = "_data = ?";
        String[] selectionArgs = new String[]{sourcePath};
        // Looks up the row by the old path; if no row matches, nothing is updated and no error is
        // raised.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        try {
            // Only the first matching row is updated.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                updateMediaStore(id, name, fileExtension, newPath);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Points the row at the new path, sets its display name to name plus extension and its title
     * to the bare name; for example "clip" and ".gif" give "clip.gif" and "clip".
     */
    public void updateMediaStore(Long id, String name, String fileExtension, String newPath) {
        Uri imagesMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getActivity().getContentResolver();
        Uri uri = ContentUris.withAppendedId(imagesMedia, id);
        ContentValues values = new ContentValues();
        values.put("_data", newPath);
        values.put("_display_name", name + fileExtension);
        values.put("title", name);
        mContentResolver.update(uri, values, null, null);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1001, -1 (Activity.RESULT_OK) retries the MediaStore update for the file that has
        // already moved; any other result only shows a message.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                moveFileWithPermission(this.pendingName, AppState.mode == 7 ? ".jpg" : ".gif", this.pendingPath);
            } else {
                Toast.makeText(getActivity(), this.getString(StringIds.permissionDenied), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                return;
            }
            Toast.makeText(getActivity(), this.getString(StringIds.requestDenied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(requireContext()).unregisterReceiver(this.backReceiver);
    }

    @Override
    public void onItemRename(File file) {
        // Forces mode 12 so onEventReceived builds a .gif path in the GIF subfolder; itemToRename
        // carries only the name and path, with no content URI.
        AppState.mode = 12;
        this.itemToRename = new VideoData(file.getName(), null, file.getAbsolutePath(), "");
        new RenameDialogFragment(requireActivity(), this).show(getParentFragmentManager(), "rename");
    }

    @Override
    public void onItemDelete(File file) {
        // Mode is reset to 0 before the confirmation dialog opens, and this fragment is passed to
        // the dialog as its action handler.
        AppState.mode = 0;
        this.mItemSelected = new VideoData(file.getName(), null, file.getAbsolutePath(), "");
        new ExitConfirmDialogFragment(this).show(getParentFragmentManager(), "Gif");
    }

    /**
     * mItemSelected is the item whose delete icon was tapped; the grid reloads afterwards.
     */
    @Override
    public void onDeleteConfirmed() {
        File file = new File((this.mItemSelected.path));
        if (file.exists()) {
            file.delete();
        }
        setupViews(this.contentView);
    }
}
