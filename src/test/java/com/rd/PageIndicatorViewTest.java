/*
 * Builds IntroActivity with the TEST_INTRO remote flag stored as false and checks its page
 * indicator. The indicator measures to three dots with two gaps between them. Its selection
 * follows the ViewPager both when the next button is clicked and when the current page is set
 * directly.
 */
package com.rd;

import android.app.Application;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.RemoteFillPrefs;
import app.resources.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorViewTest {

    @Test
    public void introIndicatorHasADotPerPageAndSelectsTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so the value is already in place when setup runs.
        RemoteFillPrefs.putRemoteBoolean(app, RemoteFillPrefs.TEST_INTRO, false);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpIntroViewPage);
        PageIndicatorView indicator = activity.findViewById(R.id.pageIndicatorView);
        assertEquals(0, indicator.getSelection());
        // Three dots of radius 10 px, 8 dp apart, side by side.
        int gap = (int) (8 * app.getResources().getDisplayMetrics().density);
        // UNSPECIFIED in both directions lets the indicator report its own desired size rather
        // than one limited by a parent.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(3 * 20 + 2 * gap, indicator.getMeasuredWidth());
        assertEquals(20, indicator.getMeasuredHeight());

        // The next button moves the pager from page 0 to page 1, and the indicator's selection
        // follows.
        activity.findViewById(R.id.ivNextBtn).performClick();
        assertEquals(1, indicator.getSelection());
        // Passing false jumps straight to page 2 without a smooth scroll, so the selection is
        // already updated when the next line checks it.
        pager.setCurrentItem(2, false);
        assertEquals(2, indicator.getSelection());
    }
}
