/*
 * Hosts a two-page ViewPager, the audio list on page 0 and the GIF gallery on page 1, under two
 * text tabs. Tab clicks log an analytics event and move the pager; the page-change listener
 * restyles the tabs and writes the static AppState.mode, 3 for audio and 12 for GIF, and
 * setupViewPager sets the same state for the initial page. The activity also completes a media
 * rename: for request 55 it looks up the MediaStore row of AudioListFragment's static
 * originalFile, sets its display name to renamedFile's name, broadcasts backMP3 locally and shows
 * a toast. onCreate also sets the static WriteSettingsDialog.screenMode to 1.
 */
package com.video.converter.audio.mp3.libraryall;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.gallery.GifGalleryFragment;

import com.video.converter.audio.mp3.videotomp3.AudioListFragment;

import java.io.File;
import java.util.List;
import java.util.Vector;

import analytics.Analytics;
import app.core.WriteSettingsDialog;
import app.pager.MainPagerAdapter;
import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class LibraryConvertActivity extends AdActivity {

    MainPagerAdapter pagerAdapter;
    TextView audioTab, gifTab;
    ViewPager viewPager;

    ImageView backButton;

    /**
     * Position 0 marks the audio tab selected (selected background, white text) and the GIF tab
     * unselected; every other position does the reverse, so only 0 and non-0 are told apart.
     */
    private void updateTabStyles(int position) {
        Log.e("ABCDDDDD", String.valueOf(AppState.mode));
        if (position == 0) {
            audioTab.setBackgroundResource(DrawableIds.bg_tab_selected);
            audioTab.setTextColor(Color.parseColor("#ffffff"));
            gifTab.setTextColor(Color.parseColor("#000000"));
            gifTab.setBackgroundResource(DrawableIds.bg_tab_unselected);
        } else {
            audioTab.setBackgroundResource(DrawableIds.bg_tab_unselected);
            gifTab.setBackgroundResource(DrawableIds.bg_tab_selected);
            audioTab.setTextColor(Color.parseColor("#000000"));
            gifTab.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Queries the external Files collection for rows whose DATA column equals path and returns the
     * _id. If several rows match, the loop leaves the last one's ID; with no match or a null
     * cursor the result stays 0, so a path MediaStore never indexed yields 0.
     */
    public static long getMediaIdByPath(String path, Context context) {
        long id = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");

        String dataColumn = MediaStore.MediaColumns.DATA;
        String selection = dataColumn + "=?";
        String[] selectionArgs = {path};

        Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, selection, selectionArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String idString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                id = Long.parseLong(idString);
            }
            cursor.close();
        }

        return id;
    }

    private void setupViewPager() {
        // List order fixes the page indices: AudioListFragment is page 0 and GifGalleryFragment
        // page 1, which the tab handlers and onPageSelected both rely on.
        List fragments = new Vector();
        fragments.add(Fragment.instantiate(this, AudioListFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, GifGalleryFragment.class.getName()));
        pagerAdapter = new MainPagerAdapter(super.getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) super.findViewById(ViewIds.view_pager);
        this.viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page in AppState.mode: 3 for the audio page and 12 for the GIF
                // page.
                if (position == 0) {
                    updateTabStyles(0);
                    AppState.mode = 3;

                } else if (position == 1) {
                    updateTabStyles(1);
                    AppState.mode = 12;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager opens on page 0 without calling onPageSelected.
        updateTabStyles(0);
        AppState.mode = 3;
    }

    private void setupGifTabClick() {
        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem triggers onPageSelected when the page changes, and that restyles
                // the tabs and sets AppState.mode. The click handler does neither itself.
                viewPager.setCurrentItem(1);
                Analytics.logEvent(LibraryConvertActivity.this, "library_video_to_gif_click");
            }
        });
    }

    private void setupAudioTabClick() {
        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(LibraryConvertActivity.this, "library_video_to_audio_click");
                // Moving to page 0 fires onPageSelected, which styles the tabs and sets mode 3; a
                // click on the page already shown fires nothing, since ViewPager reports only an
                // actual change of page.
                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * The tabs must be bound before setupViewPager, because it calls updateTabStyles on audioTab
     * and gifTab; the tab listeners in turn use viewPager, which setupViewPager assigns.
     */
    private void init() {
        backButton = findViewById(ViewIds.iv_library_back);
        audioTab = findViewById(ViewIds.tv_video_to_audio);
        gifTab = findViewById(ViewIds.tv_video_to_gif);
        setupViewPager();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupAudioTabClick();
        setupGifTabClick();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 55 with RESULT_OK is handled; the paths come from AudioListFragment's
        // static originalFile and renamedFile, which must be set before this result arrives.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
            try {
                String originalPath = AudioListFragment.originalFile.getAbsolutePath();
                String renamedPath = AudioListFragment.renamedFile.getAbsolutePath();
                // The row is found by the original path, and the renamed file's name is written to
                // its DISPLAY_NAME through the Audio collection URI with that ID appended.
                long targetFileId = getMediaIdByPath(originalPath, this);
                if (originalPath != null && renamedPath != null) {
                    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + targetFileId);
                    String where = MediaStore.Audio.Media._ID + "= ?";
                    String[] selectionArgs = new String[]{"" + targetFileId};

                    ContentResolver contentResolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(renamedPath).getName());
                    contentResolver.update(uri, values, where, selectionArgs);
                }
                // The backMP3 local broadcast is sent only when the update returned without an
                // exception, just before the success toast.
                Intent intent = new Intent("backMP3");
                LocalBroadcastManager.getInstance(LibraryConvertActivity.this).sendBroadcast(intent);
                Toast.makeText(this, getString(StringIds.renameSuccess), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(StringIds.renameFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which binds its views from it.
        setContentView(LayoutIds.activity_library_convert);
        init();
        // screenMode is a static field on WriteSettingsDialog, so this value is shared rather than
        // kept per activity instance.
        WriteSettingsDialog.screenMode = 1;
    }

}
