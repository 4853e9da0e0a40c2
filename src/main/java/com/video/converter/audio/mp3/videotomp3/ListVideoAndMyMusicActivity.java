/*
 * Lists videos in a one-page ViewPager holding a SelectedVideo fragment, and the convert button
 * sends the chosen video's path to VideoToMP3ConverterActivity. The kind of conversion comes from
 * the static AppState.mode: 3 requests audio and any other value requests GIF. The selection is
 * read from SelectedVideo's static fields, so the fragment must set selectedIndex and selectedPath
 * before the button is pressed. A local broadcast can close the screen, and its receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;

import videolist.SelectedVideo;

public class ListVideoAndMyMusicActivity extends AdActivity {

    ImageView convertButton;

    TextView titleView;

    ImageView backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private boolean fromAudioPlayer = false;
    private boolean resumedFromConvert = false;
    private int[] tabIcons = {
            ColorIds.video_tab_select_1,
            ColorIds.music_tab_select_1
    };

    int selectedTab =0;

    /**
     * Finishes this activity when a local broadcast with action finish_when_viewFile_mp3 arrives.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Adds a single page, the SelectedVideo fragment titled Video, so the adapter reports a count
     * of one.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SelectedVideo(), "Video");
        viewPager.setAdapter(adapter);

        // When the launching intent carries FROMAudioPlayer set to true, the pager is asked for
        // index 1 instead of the default index 0.
        if (getIntent().getBooleanExtra("FROMAudioPlayer", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        setContentView(LayoutIds.activity_list_video_mp3);

        backButton = findViewById(ViewIds.btn_listservices_back);
        titleView = findViewById(ViewIds.mVlp_listService_titleTv);
        convertButton = findViewById(ViewIds.btn_listService_convert);
        // The receiver is registered before the pager is built, so a finish broadcast is honoured
        // from this point until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_when_viewFile_mp3"));
        viewPager = findViewById(ViewIds.mVlp_listService_viewPager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(ViewIds.mVlp_listService_tabLayout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selectedIndex of -1 means no video has been chosen, and a toast asks for a
                // selection instead of opening the converter.
                if (SelectedVideo.selectedIndex != -1) {

                    // AppState.mode 3 sends from=audio, and every other value sends from=gif; the
                    // converter treats any value other than "audio" as GIF mode.
                    if (AppState.mode == 3) {
                        Intent intent = new Intent(ListVideoAndMyMusicActivity.this, VideoToMP3ConverterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("videopath", SelectedVideo.selectedPath);
                        bundle.putString("from", "audio");
                        intent.putExtras(bundle);
                        launchIntent(intent);
                    } else {
                        Intent intent = new Intent(ListVideoAndMyMusicActivity.this, VideoToMP3ConverterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("videopath", SelectedVideo.selectedPath);
                        bundle.putString("from", "gif");
                        intent.putExtras(bundle);
                        launchIntent(intent);
                    }
                } else {
                    Toast.makeText(ListVideoAndMyMusicActivity.this, getString(StringIds.str_select), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each list refers to the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * These are raw lists, which is why getItem and getPageTitle cast their results. An index
         * past the last added page throws from get.
         */
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so the finish broadcast no longer reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets both flags to false.
        if (fromAudioPlayer) {
            fromAudioPlayer = false;
        }
        if (resumedFromConvert) {
            resumedFromConvert = false;
        }
    }
}
