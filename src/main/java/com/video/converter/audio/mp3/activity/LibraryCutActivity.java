/*
 * Shows the cut library as a two-page ViewPager with a video list fragment on page 0, an audio
 * list fragment on page 1, and two text tabs above it. Tab clicks move the pager. Page selection
 * restyles the tabs and writes the shared static AppState.mode (12 for page 0, 3 for page 1), so
 * the mode tracks the visible page. When a result arrives with request code 55 and RESULT_OK,
 * onActivityResult looks up the old file's MediaStore id, writes the new display name and
 * broadcasts "backMP3". Immersive mode is reapplied whenever the window regains focus.
 */
package com.video.converter.audio.mp3.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.videotomp3.AudioListFragment;

import java.io.File;
import java.util.Vector;

import analytics.Analytics;
import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.core.WriteSettingsDialog;
import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.broadcast.BroadcastHelper;
import app.gallery.VideoListFragment;
import app.pager.MainPagerAdapter;

public class LibraryCutActivity extends AdActivity {

    MainPagerAdapter pagerAdapter;

    ViewPager viewPager;
    TextView videoTab, audioTab;
    ImageView backButton;

    /**
     * Position 0 highlights the video tab; every other position highlights the audio tab, swapping
     * the selected background and white text between the two.
     */
    private void updateTabStyle(int position) {
        Log.e("ABCDDDDD", String.valueOf(AppState.mode));
        if (position == 0) {
            videoTab.setBackgroundResource(DrawableIds.bg_tab_selected);
            videoTab.setTextColor(Color.parseColor("#ffffff"));
            audioTab.setTextColor(Color.parseColor("#000000"));
            audioTab.setBackgroundResource(DrawableIds.bg_tab_unselected);
            return;
        }
        videoTab.setBackgroundResource(DrawableIds.bg_tab_unselected);
        audioTab.setBackgroundResource(DrawableIds.bg_tab_selected);
        videoTab.setTextColor(Color.parseColor("#000000"));
        audioTab.setTextColor(Color.parseColor("#ffffff"));
    }

    // Returns the MediaStore id of the file at the given path, or 0 if none is found
    public static long getAudioIdByPath(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = contentResolver.query(contentUri, new String[]{"_id"}, "_data" + "=?", new String[]{path}, null);
        long id = 0;
        if (cursor != null) {
            // Matching is by exact _data path. If several rows match, the id of the last one is
            // kept; with no row or a null cursor the result stays 0.
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }

        return id;
    }

    private void setupViewPager() {
        Vector vector = new Vector();
        // The order of the vector sets the page indices, so videos must stay first and audio
        // second for the tab and mode mapping below.
        vector.add(Fragment.instantiate(this, VideoListFragment.class.getName()));
        vector.add(Fragment.instantiate(this, AudioListFragment.class.getName()));
        this.pagerAdapter = new MainPagerAdapter(super.getSupportFragmentManager(), vector);
        this.viewPager = super.findViewById(ViewIds.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int i) {
                // mode changes on page selection; opening on the first page is set up below.
                if (i == 0) {
                    updateTabStyle(0);
                    AppState.mode = 12;
                } else if (i == 1) {
                    updateTabStyle(1);
                    AppState.mode = 3;
                }
            }
        });
        // Without these two lines the tabs keep their layout styling, and AppState.mode keeps
        // whatever an earlier screen left, until the user changes page.
        updateTabStyle(0);
        AppState.mode = 12;
    }

    private void setupAudioTabClick() {
        this.audioTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Changing the page fires onPageSelected, which restyles the tabs and sets the
                // mode, so the click handler only moves the pager and logs.
                LibraryCutActivity.this.viewPager.setCurrentItem(1);
                Analytics.logEvent(LibraryCutActivity.this, "library_audio_merger_click");
            }
        });
    }

    private void setupVideoTabClick() {
        this.videoTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LibraryCutActivity.this.viewPager.setCurrentItem(0);
                Analytics.logEvent(LibraryCutActivity.this, "library_video_merger_click");
            }
        });
    }

    private void init() {
        this.backButton = findViewById(ViewIds.iv_back);
        this.videoTab = findViewById(ViewIds.tv_video);
        this.audioTab = findViewById(ViewIds.tv_audio);
        // setupViewPager reaches videoTab and audioTab through updateTabStyle, so the tab lookups
        // above must come first.
        setupViewPager();
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        setupVideoTabClick();
        setupAudioTabClick();

    }

    @Override
    public void applyImmersiveMode(Window window) {
        if (window != null) {
            // Called from onWindowFocusChanged, so the flags are reapplied each time the window
            // regains focus.
            fullScreenImmersive(window.getDecorView());
        }
    }

    // Full screen with hidden status and navigation bars, sticky immersive
    @Override
    public void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(5638);
    }

    // Updates the display name of the renamed audio file in MediaStore
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 55 && resultCode == RESULT_OK) {
            // Both paths are static values on AudioListFragment, read as they stand when the
            // result arrives.
            String oldPath = AudioListFragment.originalFile.getAbsolutePath();
            String newPath = AudioListFragment.renamedFile.getAbsolutePath();
            long audioId = LibraryCutActivity.getAudioIdByPath(oldPath, this);
            if (!(oldPath == null || newPath == null)) {
                // The row is addressed twice: by the id appended to the audio URI and again by the
                // "_id= ?" selection with the same id.
                Uri audioUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + audioId);
                String idArg = "" + audioId;
                ContentResolver contentResolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.clear();
                // Only the display name changes; a new path ending in "clip_2.mp3" stores
                // "clip_2.mp3". The _data path is not updated here.
                contentValues.put("_display_name", new File(newPath).getName());
                contentResolver.update(audioUri, contentValues, "_id= ?", new String[]{idArg});
            }
            // The broadcast and the success toast follow every such result, whether or not the
            // update touched a row.
            BroadcastHelper.getInstance(this).sendBroadcast(new Intent("backMP3"));
            Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activity_library_cut);
        init();
        WriteSettingsDialog.screenMode = 1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode(getWindow());
        }
    }
}
