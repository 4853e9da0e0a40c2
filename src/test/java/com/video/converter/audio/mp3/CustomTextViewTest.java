/*
 * Checks that CustomTextView in the settings screen and CustomEditText in the feedback dialog both
 * hold the very Typeface object that ResourcesCompat returns for FontIds.appFont.
 */
package com.video.converter.audio.mp3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import androidx.core.content.res.ResourcesCompat;

import app.resources.FontIds;
import app.resources.ViewIds;
import com.video.converter.audio.mp3.activity.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

    @Test
    public void textViewsAndEditTextsShowTheAppFont() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The assertSame checks below compare object identity, so they pass only if the views were
        // given this same Typeface instance, not merely an equal one.
        Typeface appFont = ResourcesCompat.getFont(a, FontIds.appFont);
        assertNotNull(appFont);
        LinearLayout row = a.findViewById(ViewIds.languageLayout);
        // The first child of the language row is cast to CustomTextView; the test fails with
        // ClassCastException if it is some other view.
        assertSame(appFont, ((CustomTextView) row.getChildAt(0)).getTypeface());
        a.findViewById(ViewIds.feedbackLayout).performClick();
        // The feedback row's click shows the dialog, and `getLatestDialog` returns the most
        // recently created one.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertSame(appFont, ((CustomEditText) feedback.findViewById(ViewIds.feedbackInput)).getTypeface());
    }
}
