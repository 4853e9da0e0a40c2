/*
 * Lists the device's videos from the media store in two tabs, one flat list of playable files and
 * one grouped by folder, and opens the trimmer screen for a tapped file. onCreate binds the views,
 * and binding starts LoadVideosTask. That task shows a non-cancelable dialog, runs loadMedia off
 * the main thread to fill the videos and folders lists, then, back on the main thread, dismisses
 * the dialog and builds the adapters. The showingVideos flag holds the tab state: tab clicks flip
 * it, then updateTabColors and updateListVisibility restyle the tabs and swap which list and empty
 * view appear.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileAdapter;
import app.adapter.FolderAdapter;
import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.video.converter.audio.mp3.videocut.ActVideoTrimmer;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.VideoFile;
import app.model.VideoFolder;

public class VideoCutListActivity extends AdActivity {

    private ImageView backButton;
    private TextView foldersTab;
    private TextView videosTab;
    private RecyclerView videoList;
    private RecyclerView folderList;
    private RelativeLayout emptyView;
    private Dialog loadingDialog;

    /**
     * Both lists are assigned only inside loadMedia, on the background thread, and stay null until
     * it runs; updateListVisibility reads their sizes.
     */
    private List videos;
    private List folders;
    /**
     * A field rather than a local, so its value carries from one cursor row to the next; before
     * any folder exists the search loop doesn't run, and the first row sees the initial false and
     * starts a new folder.
     */
    private boolean matched = false;
    public static VideoFolder currentFolder;
    /**
     * Selects which tab and list are shown; it starts true, so the videos tab is selected first.
     */
    private boolean showingVideos = true;
    private LoadVideosTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activity_video_cut_list);
        bindViews();
    }

    private void bindViews() {
        emptyView = findViewById(ViewIds.empty_view);
        folderList = findViewById(ViewIds.folder_list);
        videoList = findViewById(ViewIds.video_list);
        foldersTab = findViewById(ViewIds.folders_tab);
        videosTab = findViewById(ViewIds.videos_tab);
        backButton = findViewById(ViewIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Styles the tabs for the initial videos tab before the scan starts; list visibility waits
        // for setupAdapters, because it needs the loaded lists.
        updateTabColors();
        loadTask = new LoadVideosTask();
        loadTask.execute();

        foldersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingVideos = false;
                updateTabColors();
                updateListVisibility();
            }
        });

        videosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingVideos = true;
                updateTabColors();
                updateListVisibility();
            }
        });

    }

    /**
     * Runs on the main thread after loadMedia has filled both lists, so the adapters receive the
     * finished lists. Tapping a file passes its path to the trimmer screen under the "path" extra.
     */
    private void setupAdapters() 
    {
        updateListVisibility();
        FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);

        final FileAdapter fileAdapter = new FileAdapter(this, videos, new FileAdapter.FileClickListener() {

            @Override
            public void onFileClick(File file) {
                Intent intent = new Intent(VideoCutListActivity.this, ActVideoTrimmer.class);
                intent.putExtra("path", file.getPath());
                launchIntent(intent);
            }
        });
        videoList.setAdapter(fileAdapter);

    }

    /**
     * Shows exactly one of the two lists, plus the empty view when the current tab's list has no
     * entries. For example, on the folders tab with zero folders, both the folder list and the
     * empty view are visible.
     */
    private void updateListVisibility() 
    {
        if (showingVideos) 
        {
            folderList.setVisibility(View.INVISIBLE);
            videoList.setVisibility(View.VISIBLE);
        }
        else 
        {
            folderList.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.INVISIBLE);
        }

        if (showingVideos) 
        {
            if (videos.size() > 0) 
            {
                emptyView.setVisibility(View.INVISIBLE);
            } 
            else 
            {
                emptyView.setVisibility(View.VISIBLE);
            }
        } 
        else 
        {
            if (folders.size() > 0) 
            {
                emptyView.setVisibility(View.INVISIBLE);
            } 
            else 
            {
                emptyView.setVisibility(View.VISIBLE);
            }

        }
        
    }

    /**
     * The selected tab gets white text on the tab_selected drawable, and the other tab gets black
     * text on tab_unselected.
     */
    private void updateTabColors() 
    {
        if (!showingVideos) 
        {
            foldersTab.setTextColor(Color.parseColor("#ffffff"));
            videosTab.setTextColor(Color.parseColor("#000000"));
            
            foldersTab.setBackgroundDrawable(getDrawable(DrawableIds.tab_selected));
            videosTab.setBackgroundDrawable(getDrawable(DrawableIds.tab_unselected));
        }
        else 
        {
            foldersTab.setTextColor(Color.parseColor("#000000"));
            videosTab.setTextColor(Color.parseColor("#ffffff"));

            foldersTab.setBackgroundDrawable(getDrawable(DrawableIds.tab_unselected));
            videosTab.setBackgroundDrawable(getDrawable(DrawableIds.tab_selected));
        }

    }

    private void showLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(LayoutIds.dialog_loading);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog cannot be dismissed by the user; it closes only when loading finishes in
        // onPostExecute, or with the screen in onDestroy.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Rebuilds both lists from a media store query of external videos, newest first by date taken.
     * Each row with a duration joins the folder whose name equals its bucket name, or else starts
     * a new folder. The folder keeps every such file, but the flat videos list takes only files
     * that exist, are non-empty and last over 1000 ms. Any exception ends the scan with whatever
     * was gathered so far.
     */
    public void loadMedia() {
        try {
            folders = new ArrayList<VideoFolder>();
            videos = new ArrayList<VideoFile>();
            Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The column order matters: the loop below reads the duration by the fixed index 1.
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

            Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (cursor != null) {
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int folderColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int folderIndex = 0;

                // Example with buckets Camera, Download, Camera in that order: the first row
                // creates folder 0, the second creates folder 1, and the third matches Camera, so
                // folderIndex becomes 0 and the file is appended there.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathColumn);
                    // look for an existing folder with this bucket name;
                    // rows without a bucket name keep the previous match
                    for (int index = 0; index < folders.size(); index++) {
                        if (cursor.getString(folderColumn) != null) {
                            if (cursor.getString(folderColumn).equals(((VideoFolder) folders.get(index)).getName())) {
                                matched = true;
                                folderIndex = index;
                                break;
                            }
                            // Reset after every mismatch, so a bucket name that equals no folder
                            // ends the loop with matched false and a new folder is created.
                            matched = false;
                        }
                    }

                    if (matched) {
                        //video file
                        if (cursor.getString(1) != null) {
                            // Copies the folder's current videos, adds this file, then sets the
                            // new list back on the folder instead of adding to the folder's own
                            // list.
                            List<VideoFile> list = new ArrayList<VideoFile>();
                            list.addAll(((VideoFolder) folders.get(folderIndex)).getVideos());

                            VideoFile videoFile = new VideoFile();
                            videoFile.setPath(path);
                            videoFile.setFolderName(((VideoFolder) folders.get(folderIndex)).getName());
                            videoFile.setDuration(cursor.getString(1));
                            //add file in folder file
                            list.add(videoFile);
                            File f = new File(videoFile.getPath());
                            // Media store durations are in milliseconds, so this keeps only files
                            // longer than one second; the folder still receives the file either
                            // way.
                            if (f.exists() && f.length() > 0 && Long.parseLong(videoFile.getDuration()) > 1000L) {
                                videos.add(videoFile);
                            }
                            //add new file in folder
                            ((VideoFolder) folders.get(folderIndex)).setVideos(list);

                        }

                    } else {

                        //video file
                        if (cursor.getString(1) != null) {
                            List<VideoFile> list = new ArrayList<VideoFile>();

                            VideoFile videoFile = new VideoFile();
                            videoFile.setPath(path);
                            // When the bucket name is null and the previous row did not match a
                            // folder, both the file's folder name and the new folder's name are
                            // null.
                            videoFile.setFolderName(cursor.getString(folderColumn));
                            videoFile.setDuration(cursor.getString(1));
                            list.add(videoFile);

                            File f = new File(videoFile.getPath());
                            if (f.exists() && f.length() > 0 && Long.parseLong(videoFile.getDuration()) > 1000L) {
                                videos.add(videoFile);
                            }
                            VideoFolder videoFolder = new VideoFolder();
                            videoFolder.setName(cursor.getString(folderColumn));
                            videoFolder.setVideos(list);
                            folders.add(videoFolder);
                        }
                    }
                }
                
                // Logs every folder name and file path with Log.e, and drops a folder whose video
                // list is empty.
                for (int i = 0; i < folders.size(); i++) 
                {
                    Log.e("FOLDER", String.valueOf(((VideoFolder) folders.get(i)).getName()));
                    if (((VideoFolder) folders.get(i)).getVideos().size() == 0) 
                    {
                        folders.remove(i);
                    }
                    for (int j = 0; j < ((VideoFolder) folders.get(i)).getVideos().size(); j++) 
                    {
                        Log.e("FILE", ((VideoFile) ((VideoFolder) folders.get(i)).getVideos().get(j)).getPath());
                    }
                }
                cursor.close();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground. The dialog
     * therefore stays up for the whole scan, and the adapters are built only after loadMedia
     * returns.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadMedia();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            setupAdapters();

        }
    }

    @Override
    protected void onDestroy() {
        // A scan still running would otherwise bind this destroyed screen's views and dismiss its
        // dialog when it ends.
        loadTask.cancel(true);
        // Closes the loading dialog if the screen is destroyed while the scan is still running.
        loadingDialog.dismiss();
        super.onDestroy();
    }

}
