/*
 * Lists the device's music files, filters them by file name as the user types, and plays one
 * preview at a time. LoadAudioTask queries MediaStore in the background behind a loading dialog,
 * then hands the filtered list to a new RingtoneAdapter. The adapter's play and stop events reach
 * playAudio and stopPlayback, which share the single mediaPlayer field. The static
 * selectedPosition is read back as the previewed row and reset to -1 when playback ends, the
 * search changes, or the screen stops or resumes.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.RingtoneAdapter;
import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class RingtoneMakerActivity extends AdActivity {
    /**
     * Row of the running preview, or -1; being static, it is shared by every instance of this
     * screen.
     */
    public static int selectedPosition = -1;

    public static String pendingType = "";
    /**
     * Every loaded entry as an "id,path,duration" string; filteredList holds the subset that
     * matches the search.
     */
    private List audioList = new ArrayList();
    private List filteredList = new ArrayList();
    private EditText searchEdit;
    private RingtoneAdapter adapter;
    /**
     * At most one preview player exists; it is released before being replaced or dropped.
     */
    private MediaPlayer mediaPlayer;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ImageView backButton;
    private Dialog loadingDialog;
    private String searchText = "";

    // Collects music files larger than 1000 bytes as "id,path,duration" entries.
    private void loadAudioFiles() {
        try {
            audioList = new ArrayList();
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            String sortOrder = null;
            // Columns come back in projection order, 0 id, 1 file path, 2 duration, and only rows
            // flagged as music are returned, in the provider's default order.
            Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
            while (cursor.moveToNext()) {
                File check = new File(cursor.getString(1));
                if (check.length() > 1000) {
                    // filterAudioList reads the path back from between the first and the last comma.
                    audioList.add(cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
                }
                // Every row is logged, including those skipped for size.
                Log.e("TAG", "getListAudio: " + cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
            }
        } catch (Exception e) {
            // A failure leaves audioList with the entries added so far.
            e.printStackTrace();
        }
    }

    private void filterAudioList() {
        filteredList = new ArrayList();
        for (int i = 0; i < audioList.size(); i++) {
            String entry = (String) audioList.get(i);
            // The path lies between the first and the last comma, and may hold commas itself.
            File file = new File(entry.substring(entry.indexOf(",") + 1, entry.lastIndexOf(",")));
            // Matching is case-insensitive on the file name only: search "remix" keeps
            // ".../Song-Remix.mp3", and an empty search keeps every entry.
            if (file.getName().toLowerCase().contains(searchText.toLowerCase())) {
                filteredList.add(audioList.get(i));
            }
        }
    }

    private void initViews() {
        backButton = findViewById(ViewIds.backButton);
        recyclerView = findViewById(ViewIds.recyclerView);
        searchEdit = findViewById(ViewIds.searchEdit);
        emptyLayout = findViewById(ViewIds.emptyLayout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loading runs off the main thread, and the list appears in onPostExecute.
        new LoadAudioTask().execute();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Positions change with the new list, so the preview is stopped and the selection
                // cleared before filtering.
                selectedPosition = -1;
                stopPlayback();
                searchText = s.toString().trim();
                filterAudioList();
                updateList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onPlaybackCompleted(MediaPlayer player) {
        // The finished preview is released and its row goes back to the idle state.
        int lastPosition = selectedPosition;
        selectedPosition = -1;
        player.release();
        mediaPlayer = null;
        if (lastPosition > -1) {
            adapter.notifyItemChanged(lastPosition);
        }
    }

    private void updateList() {
        // Each update builds a new adapter over filteredList, with its play and stop events routed
        // to this screen's player methods.
        adapter = new RingtoneAdapter(RingtoneMakerActivity.this, filteredList, new RingtoneAdapter.RingtoneListener() {
            @Override
            public void onStop(int position, File mp3File) {
                stopPlayback();
            }

            @Override
            public void onPlay(int position, File mp3File) {
                playAudio(position, mp3File);
            }
        });
        recyclerView.setAdapter(adapter);
        // The empty view is shown only when no entry matches.
        if (filteredList.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public class LoadAudioTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both steps run off the main thread; views are touched only in onPostExecute.
            loadAudioFiles();
            filterAudioList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            updateList();
            Log.e("TAG", "onPostExecute: " + audioList.size());
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(LayoutIds.dialogLoading);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so it stays until onPostExecute dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    void stopPlayback() {
        // A player that is still playing is stopped; any player, also one that failed to prepare,
        // is released here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void playAudio(int position, File file) {
        Log.e("TAG", "play: " + file.getPath());
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // prepare is synchronous, so the file is read before start, and the completion
            // listener later releases the player.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
            mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            // On failure the row is redrawn, and the failed player stays in mediaPlayer for
            // stopPlayback to release.
            e.printStackTrace();
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activityRingtoneMaker);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the selection on return and redraws every row against it.
        selectedPosition = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The row index is kept before clearing so that row can be redrawn once the player is
        // released.
        int lastPosition = selectedPosition;
        selectedPosition = -1;
        stopPlayback();
        if (lastPosition > -1) {
            adapter.notifyItemChanged(lastPosition);
        }
    }
}
