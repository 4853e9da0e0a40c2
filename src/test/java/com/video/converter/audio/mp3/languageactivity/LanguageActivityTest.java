/*
 * Opens the language list from the settings screen and checks the result of tapping a row. The tap
 * saves that row's language code, finishes the list and restarts the main screen in a new, cleared
 * task. A fresh list then applies the saved language as the default locale and highlights its row.
 */
package com.video.converter.audio.mp3.languageactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LocaleUtils;
import app.resources.DrawableIds;
import app.resources.ViewIds;
import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.activity.SettingActivity;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Returns the row's layoutLanguage child, which carries the background and takes the click.
     * The view holder exists only for rows that setup has already laid out.
     */
    private static View row(LanguageActivity a, int position) {
        RecyclerView list = a.findViewById(ViewIds.rv_language);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.layoutLanguage);
    }

    @Test
    public void choosingALanguageSavesItAndRestartsTheMainScreenAsAFreshTask() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(ViewIds.languageLayout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // Built from the intent that settings started, so it gets the same extras as the real
        // flow.
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        // Seven languages are listed; before any choice, position 0 has the selected background.
        assertEquals(7, ((RecyclerView) a.findViewById(ViewIds.rv_language)).getAdapter().getItemCount());
        assertEquals(DrawableIds.bgLanguageSelected, shadowOf(row(a, 0).getBackground()).getCreatedFromResId());

        // Position 2 is Spanish, which is saved as "es".
        row(a, 2).performClick();
        assertEquals("es", LocaleUtils.getSavedLanguage(a));
        assertTrue(a.isFinishing());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        // Masking with both flags checks that each one is set, whatever other flags the intent
        // carries.
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask, main.getFlags() & freshTask);

        // The next screen applies the saved language, and the list marks it.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The default locale shows that the saved choice was applied when this screen was created.
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals(DrawableIds.bgLanguageSelected, shadowOf(row(again, 2).getBackground()).getCreatedFromResId());
    }
}
