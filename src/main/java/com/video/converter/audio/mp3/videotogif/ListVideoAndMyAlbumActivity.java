/*
 * Shows a paged screen that always holds a video list page, and adds a GIF album page and opens it
 * when the launching intent sets the "FROMGIFPreviewActivity" extra. onCreate inflates the layout,
 * reads backMode from the "backback" extra, registers finishReceiver for
 * "finish_when_viewFile_gif" through BroadcastHelper and then builds the pager. onDestroy
 * unregisters that receiver. Back handling sends "backGif" and finishes when backMode is 0. The
 * options menu also offers a share action and a privacy-policy link.
 */
package com.video.converter.audio.mp3.videotogif;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.GifGalleryFragment;
import app.gallery.VideoListFragment;

import app.core.LocaleUtils;

import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.amazic.ads.util.AppOpenManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.broadcast.BroadcastHelper;

public class ListVideoAndMyAlbumActivity extends AdActivity {




    private TabLayout tabLayout;
    private ViewPager viewPager;

    private int[] tabTitleIds = {ColorIds.c, ColorIds.b};
    ImageView backButton;
    TextView titleText;

    // 0: back sends "backGif" and finishes; otherwise default back handling
    int backMode = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a "finish_when_viewFile_gif"
     * broadcast sent through BroadcastHelper while the screen exists closes it.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ListVideoAndMyAlbumActivity.this.finish();
        }
    };

    private void setupExtras() {
    }

    /**
     * The Video page is always at index 0, and the album page is appended only on request, so the
     * page count is 1 or 2. For example, with the extra true the count becomes 2 and
     * setCurrentItem(1) selects the album.
     */
    private void setupViewPager(ViewPager viewPager) {
        VideoTabAdapter adapter = new VideoTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoListFragment(), "Video");
        viewPager.setAdapter(adapter);
        Intent intent = getIntent();
        // Set when this screen is opened from the GIF preview, which asks for the album page.
        if (intent.getBooleanExtra("FROMGIFPreviewActivity", false)) {
            adapter.addFragment(new GifGalleryFragment(), "My Album");
            // The adapter was already attached with one page, so the pager must be told about the
            // second page before setCurrentItem(1) can select it.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {
        // With backMode 0, the "backGif" broadcast goes out before finish so that listeners learn
        // of the return; any other value uses the default back handling.
        if (backMode == 0) {
            Intent intent = new Intent("backGif");
            BroadcastHelper.getInstance(this).sendBroadcast(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever was set up before the failure.
        try {
            this.setContentView(LayoutIds.n);

            backButton = findViewById(ViewIds.p0);
            titleText = findViewById(ViewIds.M2);
            titleText.setText(getString(StringIds.f));

            // A missing extra yields 0, which selects the broadcasting back behaviour.
            backMode = getIntent().getIntExtra("backback", 0);

            BroadcastHelper.getInstance(this)
                    .registerReceiver(finishReceiver, new IntentFilter("finish_when_viewFile_gif"));

            viewPager = findViewById(ViewIds.e3);
            setupViewPager(viewPager);

            tabLayout = findViewById(ViewIds.S1);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike onBackPressed, this button acts only when backMode is 0 and has no
                    // fallback for other values.
                    if (backMode == 0) {
                        Intent intent = new Intent("backGif");
                        BroadcastHelper.getInstance(ListVideoAndMyAlbumActivity.this).sendBroadcast(intent);
                        finish();
                    }
                }
            });
            this.setupExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(this)
                .unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();


        // The toolbar home item goes through onBackPressed, so the same backMode rules apply.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == ViewIds.O1) {
            // Called before the share activity starts, whereas on the privacy-policy path it runs
            // only after a successful start.
            AppOpenManager.getInstance().disableAppResumeWithActivity(ListVideoAndMyAlbumActivity.class);
            String shareMessage = AppState.shareTextPrefix + AppState.storeLink;
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(shareIntent);
        } else if (id == ViewIds.j1) {
            try {
                // If no app can handle the VIEW intent, ActivityNotFoundException skips the
                // disable call and a long toast is shown instead.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppState.privacyPolicyUrl));
                this.startActivity(intent);
                AppOpenManager.getInstance().disableAppResumeWithActivity(ListVideoAndMyAlbumActivity.class);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(), getString(StringIds.G0), Toast.LENGTH_LONG).show();
            }

        }

        // The share and privacy branches fall through to here rather than returning true.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so index i
     * of one matches index i of the other for getItem and getPageTitle.
     */
    class VideoTabAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public VideoTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }
    }




}
