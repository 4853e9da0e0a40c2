/*
 * Covers the settings screen's rows: rate, share, privacy policy, feedback and back. rate opens
 * the rating dialog, sets the stars, presses the positive button and runs the main looper. It
 * returns the dialog so the caller can check whether it is still showing. The rated mark outlives
 * the activity: a newly opened screen still hides the rate row. The test clears the "data" shared
 * preferences to start again as on a fresh install.
 */
package com.video.converter.audio.mp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import app.core.ShareAndAppUtils;
import app.resources.AppState;
import app.resources.StringIds;
import app.resources.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Builds the activity and runs it through create, start and resume.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Dialog rate(SettingActivity a, float stars) {
        a.findViewById(ViewIds.rateLayout).performClick();
        // The latest dialog is the one that the rate-row click just showed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(ViewIds.ratingBar)).setRating(stars);
        d.findViewById(ViewIds.ratingPositiveButton).performClick();
        // Runs everything the positive button posted to the main thread before the caller checks
        // toasts, preferences and visibility.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void ratingRecordsTheRuleByStarsAndHidesTheRow() {
        SettingActivity a = open();
        Dialog d = rate(a, 0);
        // Zero stars is refused: the screen shows the empty-rating toast, records no rating and
        // keeps the row visible.
        assertEquals(a.getString(StringIds.rateEmptyToast), ShadowToast.getTextOfLatestToast());
        assertFalse(ShareAndAppUtils.isRated(a));
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.rateLayout).getVisibility());
        // The negative button closes the dialog without recording a rating.
        d.findViewById(ViewIds.ratingNegativeButton).performClick();
        assertFalse(d.isShowing());

        // Two stars still counts as rated, but it shows the low-rating toast. The dialog closes
        // and the row is hidden, in this activity and in a newly opened one.
        d = rate(a, 2);
        assertEquals(a.getString(StringIds.rateLowToast), ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAndAppUtils.isRated(a));
        assertFalse(d.isShowing());
        assertEquals(View.GONE, a.findViewById(ViewIds.rateLayout).getVisibility());
        assertEquals(View.GONE, open().findViewById(ViewIds.rateLayout).getVisibility());

        // A fresh install rates 4 stars: marked rated, no toast.
        a.getSharedPreferences("data", 0).edit().clear().commit();
        ShadowToast.reset();
        a = open();
        rate(a, 4);
        assertTrue(ShareAndAppUtils.isRated(a));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.GONE, a.findViewById(ViewIds.rateLayout).getVisibility());
    }

    @Test
    public void shareRowSendsTheShareTextOncePerVisit() {
        SettingActivity a = open();
        // The row is clicked twice in a row. Only one share intent is expected, so the second
        // getNextStartedActivity below returns null.
        a.findViewById(ViewIds.shareLayout).performClick();
        a.findViewById(ViewIds.shareLayout).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the prefix followed directly by the store link.
        assertEquals(AppState.shareTextPrefix + AppState.storeLink, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void privacyRowOpensThePolicy() {
        SettingActivity a = open();
        a.findViewById(ViewIds.privacyLayout).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Uri.parse gives equal Uri values for equal strings, so this checks the exact policy
        // address.
        assertEquals(Uri.parse(AppState.privacyPolicyUrl), view.getData());
    }

    @Test
    public void feedbackSendsMailWithTextRefusesEmptyAndCancels() {
        SettingActivity a = open();
        a.findViewById(ViewIds.feedbackLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending with an empty box shows a toast, leaves the dialog showing and starts nothing.
        d.findViewById(ViewIds.sendButton).performClick();
        assertEquals(a.getString(StringIds.emptyFeedbackMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) d.findViewById(ViewIds.feedbackInput)).setText("Works well");
        d.findViewById(ViewIds.sendButton).performClick();
        assertFalse(d.isShowing());
        // The mail intent is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto scheme-specific part holds address, subject and body as one string. The
        // subject carries the app name, and the body ends with the typed text after "Content: ".
        String mailText = mail.getData().getSchemeSpecificPart();
        assertTrue(mailText, mailText.startsWith("feedback@mail.example?subject=Feedback "
                + a.getString(StringIds.appName) + "&body="));
        assertTrue(mailText, mailText.endsWith("Content: Works well"));

        a.findViewById(ViewIds.feedbackLayout).performClick();
        d = ShadowDialog.getLatestDialog();
        // Cancel closes the second dialog and starts no intent.
        d.findViewById(ViewIds.cancelButton).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backIconLeaves() {
        SettingActivity a = open();
        a.findViewById(ViewIds.backIcon).performClick();
        // isFinishing is true once finish() has been called, even before the activity is
        // destroyed.
        assertTrue(a.isFinishing());
    }
}
