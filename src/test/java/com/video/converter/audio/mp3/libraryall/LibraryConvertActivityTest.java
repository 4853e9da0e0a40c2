/*
 * Follows the library's convert entry into the converted-files screen and checks its two pages, an
 * audio list at index 0 and a GIF gallery at index 1. It also checks that tab colours and the
 * global AppState.mode follow the current page in both directions. Clicking the entry also sets
 * the static ShareAndAppUtils.convertFolder, which is checked before the new screen is built.
 */
package com.video.converter.audio.mp3.libraryall;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.activity.LibraryActivity;
import com.video.converter.audio.mp3.videotomp3.AudioListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.ShareAndAppUtils;
import app.gallery.GifGalleryFragment;
import app.pager.MainPagerAdapter;
import app.resources.AppState;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryConvertActivityTest {
    @Test
    public void libraryOpensConvertedAudioAndGifPagesAndTabsFollowThePage() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.findViewById(ViewIds.ll_convert).performClick();
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(LibraryConvertActivity.class.getName(), next.getComponent().getClassName());
        // The click sets a static field, which is read here before any screen is built from the
        // intent.
        assertEquals("convert", ShareAndAppUtils.convertFolder);

        LibraryConvertActivity screen = Robolectric.buildActivity(LibraryConvertActivity.class, next).setup().get();
        ViewPager pager = screen.findViewById(ViewIds.view_pager);
        TextView audioTab = screen.findViewById(ViewIds.tv_video_to_audio);
        TextView gifTab = screen.findViewById(ViewIds.tv_video_to_gif);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof AudioListFragment);
        assertTrue(pages.getItem(1) instanceof GifGalleryFragment);
        assertEquals(0, pager.getCurrentItem());
        // The tab for the current page is white and the other is black.
        assertEquals(Color.WHITE, audioTab.getCurrentTextColor());
        assertEquals(Color.BLACK, gifTab.getCurrentTextColor());
        // Mode 3 goes with the audio page and 12 with the GIF page, as the later tab clicks show.
        assertEquals(3, AppState.mode);

        gifTab.performClick();
        // Tab clicks move the pager; idling lets the posted page-change work run before the pager,
        // colours and mode are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, gifTab.getCurrentTextColor());
        assertEquals(Color.BLACK, audioTab.getCurrentTextColor());
        assertEquals(12, AppState.mode);

        audioTab.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, AppState.mode);
    }
}
