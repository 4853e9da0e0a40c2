/*
 * Runs a hub screen whose two buttons open VideoCutListActivity and AudioCutListActivity.
 * canNavigate lets only one launch through until onResume resets it. It also holds two
 * activity-result launchers. takeVideoResultLauncher passes a returned video URI to
 * MediaUtils.createTrimRequest, which starts trimming through videoTrimResultLauncher.
 * handleTrimResult then logs the output size in kilobytes.
 */
package com.video.converter.audio.mp3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;

import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import analytics.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import trimmer.MediaUtils;
import trimmer.ErrorLogger;
import trimmer.TrimCallback;

public class VideoAudioCutActivity extends AdActivity {
    private ImageView backButton;
    private LinearLayout videoCutButton;
    private LinearLayout audioCutButton;

    private boolean canNavigate = true;


    /**
     * Static because it reads only the result. A missing data intent or a non-OK code is reported
     * through ErrorLogger.
     */
    private static void handleTrimResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri resultUri = Uri.parse(MediaUtils.getUriFromIntent(result.getData()));
            File outputFile = new File(String.valueOf(resultUri));
            // File.length returns 0 for a path that does not exist. The division is integer, so
            // 1,536,000 bytes logs as 1500.
            long size = outputFile.length();
            Log.d(ImageLoader.TAG, "Video size:: " + size / 1024);

        } else {
            ErrorLogger.logError("videoTrimResultLauncher data is null");
        }
    }


    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> videoTrimResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            VideoAudioCutActivity::handleTrimResult
    );
    /**
     * Registered at construction like the trim launcher, which its handler uses to start trimming.
     */
    ActivityResultLauncher<Intent> takeVideoResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleTakeVideoResult
    );


    /**
     * Passes the returned video URI as a string to the trim request and sets a TrimCallback. A
     * null URI shows a toast, and a failed or empty result is logged.
     */
    private void handleTakeVideoResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent intentData = result.getData();
            Uri videoUri = intentData.getData();

            if (videoUri != null) {
                MediaUtils.createTrimRequest(String.valueOf(intentData.getData()))
                        .setCallback(new TrimCallback())
                        .launch(this, videoTrimResultLauncher);
            } else {
                Toast.makeText(this, "video uri is null", Toast.LENGTH_SHORT).show();
            }
        } else {
            ErrorLogger.logError("takeVideoResultLauncher data is null");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.videoAudioCutLayout);
        Analytics.logEvent(VideoAudioCutActivity.this, "videoaudio_cutter_view");
        backButton = findViewById(ViewIds.backButton);
        videoCutButton = findViewById(ViewIds.videoCutButton);
        audioCutButton = findViewById(ViewIds.audioCutButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(VideoAudioCutActivity.this, "videoaudio_cutter_video_cutter_click");
                // The click is logged before this check, so blocked taps are still counted. The
                // flag stays false until onResume.
                if (!canNavigate) return;
                canNavigate = false;
                Intent intent = new Intent(VideoAudioCutActivity.this, VideoCutListActivity.class);
                launchIntent(intent);
            }
        });
        audioCutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(VideoAudioCutActivity.this, "videoaudio_cutter_audio_cutter_click");
                // Uses the same guard as the video button, so one tap on either button blocks both
                // until the screen resumes.
                if (!canNavigate) return;
                canNavigate = false;
                Intent intent = new Intent(VideoAudioCutActivity.this, AudioCutListActivity.class);
                launchIntent(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables both buttons when the user returns from a launched screen.
        canNavigate = true;
    }
}
