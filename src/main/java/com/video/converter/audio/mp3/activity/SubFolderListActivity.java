/*
 * Lists the videos of one folder and opens ActVideoTrimmer with the tapped file's path in the
 * "path" extra. onCreate takes the folder from VideoCutListActivity.currentFolder. initViews then
 * sets the title and back button and calls setupAdapter, which fills the RecyclerView and shows or
 * hides the empty-state layout.
 */
package com.video.converter.audio.mp3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.videocut.ActVideoTrimmer;

import java.io.File;

import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import app.model.VideoFolder;
import app.adapter.FileAdapter;

public class SubFolderListActivity extends AdActivity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;


    /**
     * Shared with VideoCutListActivity through its static field rather than passed in the intent.
     */
    VideoFolder folderSource;



    private void initViews(){
        titleView = findViewById(ViewIds.titleView);
        backButton = findViewById(ViewIds.backButton);
        recyclerView = findViewById(ViewIds.recyclerView);
        emptyLayout = findViewById(ViewIds.emptyLayout);
        titleView.setText(folderSource.getName());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setupAdapter();
    }

    /**
     * Any exception while building the list is printed and swallowed, leaving the list empty and
     * the empty layout in the state the layout file gives it.
     */
    private void setupAdapter() {
        try {
            // Each tap passes only the file's path; the trimmer opens that file.
            FileAdapter adapter = new FileAdapter(SubFolderListActivity.this, folderSource.getVideos(), new FileAdapter.FileClickListener() {
                @Override
                public void onFileClick(File file) {
                    Intent intent = new Intent(SubFolderListActivity.this, ActVideoTrimmer.class);
                    intent.putExtra("path", file.getPath());
                    launchIntent(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            // An empty folder shows the empty layout. Otherwise it is made INVISIBLE, which hides
            // it but keeps its space in the layout.
            if (folderSource.getVideos().size() > 0) {
                emptyLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.subFolderLayout);
        // The folder comes from the static VideoCutListActivity.currentFolder, which is set
        // before this screen opens. It must be read before initViews, which uses its name for the
        // title. After the process was restarted it is null, and the screen closes.
        folderSource = VideoCutListActivity.currentFolder;
        if (folderSource == null) {
            finish();
            return;
        }
        initViews();
    }
}
