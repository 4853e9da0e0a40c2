/*
 * Robolectric tests of the screen that lists the device's videos next to an album pager. Each test
 * installs MediaStoreHost before any activity exists and registers its videos before building the
 * activity, so the activity's startup query sees them. After setup the main looper is drained, so
 * posted list loads and broadcasts have finished before any assertion. The three tests check the
 * bound video rows, which pager page opens when the intent carries FROMGIFPreviewActivity, and
 * both broadcast directions through BroadcastHelper: "backGif" going out on back, and
 * "finish_when_viewFile_gif" coming in to close the screen.
 */
package com.video.converter.audio.mp3.videotogif;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.MediaStoreHost;
import com.video.converter.audio.mp3.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.broadcast.BroadcastHelper;
import app.gallery.GifGalleryFragment;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListVideoAndMyAlbumActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards queries this store, and
        // registrations made inside a test land in it.
        MediaStoreHost.install();
    }

    /**
     * setup() creates, starts and resumes the activity; idling afterwards runs work it posted,
     * such as filling the list, before the caller reads views.
     */
    private ListVideoAndMyAlbumActivity open() {
        ListVideoAndMyAlbumActivity activity = Robolectric.buildActivity(ListVideoAndMyAlbumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheDevicesVideos() throws Exception {
        // Both videos are registered before open(), because the list is read when the activity
        // starts.
        MediaStoreHost.register(TestMedia.video("beach.mp4", "320x240", 1), "video/mp4", 1000);
        MediaStoreHost.register(TestMedia.video("party.mp4", "240x240", 1), "video/mp4", 1000);
        RecyclerView list = open().findViewById(ViewIds.videoRecyclerView);
        List<String> titles = new ArrayList<>();
        // Reads titles from the child rows rather than the adapter, so the check covers what was
        // actually bound to the views.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(ViewIds.tvVideoName)).getText().toString());
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // contains() is used so the check does not depend on the order the list sorts the two
        // videos in.
        assertTrue(titles.contains("beach.mp4") && titles.contains("party.mp4"));
    }

    @Test
    public void fromTheGifPreviewOpensOnTheAlbumPage() {
        // The boolean extra is the only difference from open(), and it is what moves the pager
        // away from its first page.
        Intent intent = new Intent(app, ListVideoAndMyAlbumActivity.class).putExtra("FROMGIFPreviewActivity", true);
        ListVideoAndMyAlbumActivity activity = Robolectric.buildActivity(ListVideoAndMyAlbumActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(ViewIds.e3);
        // Index 1 is the pager's second page, and the next line confirms that page holds the
        // GifGalleryFragment.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof GifGalleryFragment);
    }

    @Test
    public void backTellsTheGalleryAndThePreviewClosesThisScreen() {
        List<String> heard = new ArrayList<>();
        // Registered before the activity opens so nothing sent during the back click is missed;
        // the receiver records each action in arrival order.
        BroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("backGif"));
        ListVideoAndMyAlbumActivity first = open();
        first.findViewById(ViewIds.p0).performClick();
        ShadowLooper.idleMainLooper();
        // An exact one-element list means the back click sent "backGif" once and nothing else to
        // this filter.
        assertEquals(List.of("backGif"), heard);
        assertTrue(first.isFinishing());

        // A fresh activity is needed because the first one is already finishing; this half checks
        // that an incoming "finish_when_viewFile_gif" closes the screen.
        ListVideoAndMyAlbumActivity second = open();
        BroadcastHelper.getInstance(app).sendBroadcast(new Intent("finish_when_viewFile_gif"));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }
}
