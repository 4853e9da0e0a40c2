/*
 * Pages through the intro screen under Robolectric, writing remote flags into RemoteFillPrefs
 * before each activity is built. The tests then check the page count, when the skip control shows,
 * the next label's text and which activity starts at the end. The first test turns TEST_INTRO off
 * and sets TEST_INTRO_SKIP to 2, so skip is hidden on page 0 and shown from page 1. The second
 * test marks the app installed in shared preferences and sets the skip value to 1, so skip shows
 * from the first page.
 */
package com.video.converter.audio.mp3.intro;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.RemoteFillPrefs;
import app.resources.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Application context that receives the preferences each test writes before building the
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The debounced views take one tap a second. */
    private static void tapLater(View view) {
        // Advances the looper clock two seconds, past the one-second debounce, so the next click
        // counts even straight after an earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    @Test
    public void pagesThroughToThePermissionScreen() {
        // Written before buildActivity, so the values are in place when setup creates the screen.
        RemoteFillPrefs.putRemoteBoolean(app, RemoteFillPrefs.TEST_INTRO, false);
        RemoteFillPrefs.putRemoteLong(app, RemoteFillPrefs.TEST_INTRO_SKIP, 2L);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpIntroViewPage);
        TextView nextText = activity.findViewById(R.id.tvNextText);
        View skip = activity.findViewById(R.id.rlSkipLayout);
        // With TEST_INTRO off the pager has three pages; the second test, with it on, sees four.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // The image button is tapped at once, because no earlier tap has to be waited out.
        activity.findViewById(R.id.ivNextBtn).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(activity.getString(R.string.str_next), nextText.getText().toString());
        // The text label is debounced, so each later tap goes through tapLater.
        tapLater(nextText);
        assertEquals(2, pager.getCurrentItem());
        // On the last page the label reads the watch-now string. Because this test never marks the
        // app installed, one more tap starts the permission screen.
        assertEquals(activity.getString(R.string.watch_now), nextText.getText().toString());

        tapLater(nextText);
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceSetUpStartAndSkipLeadToTheMainScreen() {
        // Marks the app installed; commit writes synchronously, so the flag is set before the
        // activity reads it. With it set, both skip and start lead to the main screen.
        app.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).edit().putBoolean("installedApp", true).commit();
        RemoteFillPrefs.putRemoteLong(app, RemoteFillPrefs.TEST_INTRO_SKIP, 1L);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpIntroViewPage);
        // TEST_INTRO is on by default: four pages; skip shows from the first one.
        assertEquals(4, pager.getAdapter().getCount());
        View skip = activity.findViewById(R.id.rlSkipLayout);
        assertEquals(View.VISIBLE, skip.getVisibility());
        tapLater(skip);
        assertEquals(MainScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second, fresh instance checks the start button. It needs no wait because nothing has
        // been tapped on it yet.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        again.findViewById(R.id.ivStartButton).performClick();
        assertEquals(MainScreenActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
