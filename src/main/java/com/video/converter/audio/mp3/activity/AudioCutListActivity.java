/*
 * Lists the device's music files and lets the user narrow them by file name. LoadAudioTask shows a
 * loading dialog, reads MediaStore into audioList off the main thread, filters it into
 * filteredAudioList with the current searchKeyword, then dismisses the dialog and binds the
 * result. Each edit of the search box stores the trimmed text in searchKeyword, rebuilds
 * filteredAudioList from audioList and replaces the adapter. So audioList holds every entry and
 * filteredAudioList only those shown.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AudioCutAdapter;
import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class AudioCutListActivity extends AdActivity {

    private EditText searchEditText;
    private ImageView backButton;
    private RecyclerView audioRecyclerView;
    /**
     * filteredAudioList is only ever replaced by filterAudioList, which rebuilds it from
     * audioList.
     */
    private List audioList = new ArrayList();
    private List filteredAudioList = new ArrayList();
    private RelativeLayout emptyLayout;
    private Dialog loadingDialog;
    private String searchKeyword = "";

    // Entries are stored as "id,path,duration"
    private void loadAudioFiles() {
        try {
            // The list is replaced rather than cleared, so a reload starts empty. If the query
            // throws, entries read before the failure stay and the exception is only printed.
            audioList = new ArrayList();
            Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, "is_music != 0", null, null);
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(1));
                // Files of 1000 bytes or less are dropped, and so are paths that no longer exist,
                // since File.length returns 0 for them.
                if (file.length() > 1000) {
                    audioList.add(cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
                }
                Log.e("TAG", "getListAudio: " + cursor.getString(0));
                Log.e("TAG", "getListAudio: " + cursor.getString(1));
                Log.e("TAG", "getListAudio: " + cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void filterAudioList() {
        // The test is a case-insensitive substring match on the file name, not the folder. An
        // empty keyword matches every entry.
        filteredAudioList = new ArrayList();
        for (int i = 0; i < audioList.size(); i++) {
            String entry = (String) audioList.get(i);
            // The path lies between the first and the last comma, and may hold commas itself.
            String name = new File(entry.substring(entry.indexOf(",") + 1, entry.lastIndexOf(","))).getName();
            // Example: "7,/music/My Song.mp3,180000" gives "My Song.mp3", which the keyword "song"
            // matches.
            if (name.toLowerCase().contains(searchKeyword.toLowerCase())) {
                filteredAudioList.add(audioList.get(i));
            }
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activity_audio_cut_list);
        initViews();
    }
    private void initViews() {
        backButton = findViewById(ViewIds.iv_back);
        audioRecyclerView = findViewById(ViewIds.rv_audio);
        searchEditText = findViewById(ViewIds.edt_search);
        emptyLayout = findViewById(ViewIds.rl_empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        new LoadAudioTask().execute(new Void[0]);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs on each keystroke. Trimming makes "  rock " and "rock" filter alike.
                searchKeyword = charSequence.toString().trim();
                filterAudioList();
                updateAudioAdapter();
            }
        });
    }
    private void updateAudioAdapter() {
        // A new adapter is built on every call. The empty layout shows only when no entry passes
        // the filter; otherwise INVISIBLE hides it but keeps its space.
        AudioCutAdapter audioCutAdapter = new AudioCutAdapter(this, filteredAudioList);
        audioRecyclerView.setAdapter(audioCutAdapter);
        if (filteredAudioList.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }
    /**
     * AsyncTask calls onPreExecute, doInBackground and onPostExecute in that order, so the dialog
     * created in onPreExecute exists before handleLoadResult dismisses it. The overridden
     * callbacks only forward to runInBackground and handleLoadResult.
     */
    public class LoadAudioTask extends AsyncTask<Void, Void, Void> {
        public LoadAudioTask() {
        }

        protected Void runInBackground(Void... voids) {
            loadAudioFiles();
            filterAudioList();
            return null;
        }

        protected void handleLoadResult(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            updateAudioAdapter();
            Log.e("TAG", "onPostExecute: " + audioList.size());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleLoadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }
    private void showLoadingDialog() {
        this.loadingDialog = new Dialog(this);
        this.loadingDialog.setContentView(LayoutIds.dialog_loading);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so back cannot close it during loading; only handleLoadResult dismisses
        // it.
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

}
