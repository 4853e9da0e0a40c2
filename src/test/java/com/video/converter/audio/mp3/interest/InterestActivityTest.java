/*
 * Drives the interest screen under Robolectric, checking that the next icon is shown while any row
 * is selected and hidden once the last one is cleared, and that tapping it starts the main screen.
 */
package com.video.converter.audio.mp3.interest;

import android.view.View;

import com.video.converter.audio.mp3.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    @Test
    public void nextShowsWhileARowIsSelectedAndOpensTheMainScreen() {
        InterestActivity activity = Robolectric.buildActivity(InterestActivity.class).setup().get();
        View next = activity.findViewById(ViewIds.main_icon);
        View rowOne = activity.findViewById(ViewIds.main_row_one);
        View rowTwo = activity.findViewById(ViewIds.main_row_two);
        // Nothing is selected right after setup, so the icon starts invisible.
        assertEquals(View.INVISIBLE, next.getVisibility());

        rowOne.performClick();
        rowTwo.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        // Tapping a selected row deselects it; row two is still on, so the icon stays visible.
        rowOne.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        // Clearing the last selection hides the icon again.
        rowTwo.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());

        // A row is selected first, so the icon is visible and takes the click.
        activity.findViewById(ViewIds.main_row_four).performClick();
        next.performClick();
        assertEquals(MainScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
