/*
 * Checks the first-run language picker. Confirm stays gone until a row is tapped, and confirming
 * saves that row's language, finishes the picker and starts the intro, whose resources then use
 * the saved locale.
 */
package com.video.converter.audio.mp3.languageactivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.converter.audio.mp3.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.LocaleUtils;
import app.resources.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageStartActivityTest {

    @Test
    public void tappedLanguageIsSavedOnConfirmAndIntroOpensInIt() {
        LanguageStartActivity activity = Robolectric.buildActivity(LanguageStartActivity.class).setup().get();
        // Runs posted work so the five rows are bound before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(ViewIds.rv_language);
        View confirm = activity.findViewById(ViewIds.iv_done);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, confirm.getVisibility());

        // Second row: Spanish.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // The language is saved on confirm, not on the row tap.
        confirm.performClick();

        assertEquals("es", LocaleUtils.getSavedLanguage(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Built from the started intent, so its configuration reflects the locale saved just
        // before.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        assertEquals("es", intro.getResources().getConfiguration().locale.getLanguage());
    }
}
