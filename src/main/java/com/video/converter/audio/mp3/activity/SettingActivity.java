/*
 * Runs a settings screen whose rows open the language picker, a rating dialog, a share sheet, the
 * privacy policy and a feedback email dialog. Each row logs an analytics event before it acts. The
 * share, privacy and feedback-send paths first call AppOpenManager.disableAppResumeWithActivity
 * with this class before leaving the app. The rate row is hidden whenever ShareAndAppUtils.isRated
 * reports true, checked at start and again after each rating. isSharing blocks repeated share taps
 * until onResume clears it.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.languageactivity.LanguageActivity;

import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DrawableIds;
import app.resources.FontIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import analytics.Analytics;
import rating.RatingDialog;
import callback.RatingCallback;

public class SettingActivity extends AdActivity {
    private LinearLayout languageLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout;
    private LinearLayout privacyLayout;
    private LinearLayout feedbackLayout;

    private ImageView backButton;
    /**
     * Set by the first share tap and cleared in onResume, so a double tap opens only one share
     * sheet.
     */
    private Boolean isSharing = false;


    /**
     * Static so any Context can open it. setCancelable(false) stops the back key and outside
     * touches from closing it, leaving the two buttons to do so.
     */
    public static void showFeedbackDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutIds.feedbackDialog);
        dialog.setCancelable(false);
        // Clears the window background and spans the full width, leaving the look to the inflated
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancelButton = dialog.findViewById(ViewIds.cancelButton);
        TextView sendButton = dialog.findViewById(ViewIds.sendButton);
        TextView titleView = dialog.findViewById(ViewIds.feedbackTitleView);
        TextView descriptionView = dialog.findViewById(ViewIds.descriptionView);
        LinearLayout feedbackLayout = dialog.findViewById(ViewIds.feedbackLayout);
        EditText feedbackInput = dialog.findViewById(ViewIds.feedbackInput);
        feedbackInput.setText("");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackInput.setText("");
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-blank text is sent. Input of "   " trims to length 0, shows the
                // empty-feedback toast and keeps the dialog open.
                if (feedbackInput.getText().toString().trim().length() > 0) {
                    // Uses SettingActivity.class whatever context was passed in.
                    AppOpenManager.getInstance().disableAppResumeWithActivity(SettingActivity.class);
                    // The mailto URI carries a subject with the app name and a body with the app
                    // name, a fixed version string, the device name and the raw input.
                    Uri uri = Uri.parse("mailto:feedback@mail.example" + "?subject=" + "Feedback " + context.getString(StringIds.appName) + "&body=" + context.getString(StringIds.appName) + "\n" + "Version : 1.4.6" + "\n" + "Device : " + ShareAndAppUtils.getDeviceName() + "\nContent: " + feedbackInput.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                    // A chooser lets the user pick the mail app for ACTION_SENDTO.
                    context.startActivity(Intent.createChooser(intent, "Send Email"));
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getString(StringIds.emptyFeedbackMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                feedbackInput.setText("");
            }
        });
        dialog.show();
    }

    private void initViews() {
        Analytics.logEvent(SettingActivity.this, "setting_view");
        languageLayout = findViewById(ViewIds.languageLayout);
        rateLayout = findViewById(ViewIds.rateLayout);
        shareLayout = findViewById(ViewIds.shareLayout);
        feedbackLayout = findViewById(ViewIds.feedbackLayout);
        privacyLayout = findViewById(ViewIds.privacyLayout);
        backButton = findViewById(ViewIds.backIcon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Users who have already rated never see the rate row.
        if (ShareAndAppUtils.isRated(SettingActivity.this)) {
            rateLayout.setVisibility(View.GONE);
        }
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SettingActivity.this, "setting_language_click");
                Intent intent = new Intent(SettingActivity.this, LanguageActivity.class);
                launchIntent(intent);
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SettingActivity.this, "setting_rate_click");
                showRateDialog();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SettingActivity.this, "setting_share_click");
                // Lets only the first tap through until the user returns and onResume resets the
                // flag.
                if (!isSharing) {
                    isSharing = true;
                    shareApp();
                }
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SettingActivity.this, "setting_privacy_policy_click");
                AppOpenManager.getInstance().disableAppResumeWithActivity(SettingActivity.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.privacyPolicyUrl));
                launchIntent(intent);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SettingActivity.this, "setting_feedback_click");
                showFeedbackDialog(SettingActivity.this);
            }
        });
    }

    /**
     * Sends AppState.shareTextPrefix followed by AppState.storeLink as plain text.
     */
    private void shareApp() {
        AppOpenManager.getInstance().disableAppResumeWithActivity(SettingActivity.class);
        String shareMessage = AppState.shareTextPrefix  + AppState.storeLink;
        Intent shareIntent = new Intent();
        // These literal strings are the values of Intent.ACTION_SEND and Intent.EXTRA_TEXT.
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
        launchIntent(shareIntent);
    }

    /**
     * Logs "rate_show" with position "setting", then builds a five-star dialog whose callback
     * records the rating.
     */
    public void showRateDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("rate_possition", "setting");
        Analytics.logEventWithBundle(SettingActivity.this, "rate_show", bundle);
        Dialog dialog = new RatingDialog.Builder(this).setTitle(getString(StringIds.rateTitle)).setMessage(getString(StringIds.rateMessage)).setButtonTexts(getString(StringIds.rateButtonPositive), getString(StringIds.rateButtonNegative)).setButtonColors("#00C45F", "#00C45F").setIcon(DrawableIds.rateIcon).setTextSize(26).setTextColor("#FFF732").setStarCount(5).setTypeface(ResourcesCompat.getFont(this, FontIds.appFont)).setCallback(new RatingCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onRated(float rating) {
                Bundle bundle = new Bundle();
                bundle.putFloat("rate_start", rating);
                Analytics.logEventWithBundle(SettingActivity.this, "rate_submit", bundle);
                // A rating of 0 only shows a toast and does not mark the app rated, so the row
                // stays. A rating below 4, such as 3.5, shows the low-rating toast and marks it
                // rated. A rating of 4 or more marks it rated silently.
                if (rating <= 0.0F) {
                    Toast.makeText(SettingActivity.this, SettingActivity.this.getString(StringIds.rateEmptyToast), Toast.LENGTH_SHORT).show();
                } else if (rating < 4.0F) {
                    Toast.makeText(SettingActivity.this, SettingActivity.this.getString(StringIds.rateLowToast), Toast.LENGTH_SHORT).show();
                    ShareAndAppUtils.setRated(SettingActivity.this);
                } else {
                    ShareAndAppUtils.setRated(SettingActivity.this);
                }
                // Checks the stored state again so that a rating that marked the app rated hides
                // the row at once.
                if (ShareAndAppUtils.isRated(SettingActivity.this)) {
                    rateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNotNow() {
                Analytics.logEvent(SettingActivity.this, "rate_not_now");
            }
        }).build();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView inflates the layout.
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.settingLayout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the share guard when the user comes back from the share sheet.
        isSharing = false;
    }
}
