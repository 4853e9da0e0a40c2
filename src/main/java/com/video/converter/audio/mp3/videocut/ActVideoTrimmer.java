/*
 * Lets the user trim a video and hands the cut to the processing screen. onCreate plays the video
 * and sets the seekbar's range from 0 to the video's whole seconds. Setting the listener fills
 * startSeconds and endSeconds, and every drag updates them again. The labels follow those values
 * and the video seeks to the start. saveCut reads the two fields and passes them on as a start and
 * a length.
 */
package com.video.converter.audio.mp3.videocut;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.video.converter.audio.mp3.activity.ProcessingActivity;
import com.video.converter.audio.mp3.videocut.seekbar.widgets.BubbleThumbRangeSeekbar;

import java.io.File;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * Trims the video of the "path" extra: it plays the video, the range seekbar picks the start and
 * the end in whole seconds, and save hands the cut to ProcessingActivity ("videocut"), which writes
 * it to the video cutter's folder.
 */
public class ActVideoTrimmer extends AdActivity {
    private VideoView videoView;
    private BubbleThumbRangeSeekbar rangeSeekbar;
    private TextView startText;
    private TextView endText;
    private String path;
    /**
     * Both fields are whole seconds. They are set only by the seekbar listener, which fires as
     * soon as it is attached.
     */
    private long startSeconds;
    private long endSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.actVideoTrimmer);
        path = getIntent().getStringExtra("path");

        videoView = findViewById(ViewIds.trimVideoView);
        rangeSeekbar = findViewById(ViewIds.rangeSeekbar);
        startText = findViewById(ViewIds.txtStartDuration);
        endText = findViewById(ViewIds.txtEndDuration);
        ImageView backButton = findViewById(ViewIds.backButton);
        TextView saveButton = findViewById(ViewIds.saveButton);

        videoView.setVideoPath(path);
        videoView.start();
        // The bounds are set before the listener is attached. Attaching it then reports the full
        // range at once, 0 to the duration, so the fields start covering the whole video.
        rangeSeekbar.setMinValue(0).setMaxValue(getDurationSeconds());
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            // longValue truncates the seekbar's float values, so a thumb at 15.7 gives 15.
            startSeconds = minValue.longValue();
            endSeconds = maxValue.longValue();
            startText.setText(DateUtils.formatElapsedTime(startSeconds));
            endText.setText(DateUtils.formatElapsedTime(endSeconds));
            // The video seeks to the start in milliseconds: 15 seconds becomes 15000.
            videoView.seekTo((int) (startSeconds * 1000));
        });

        backButton.setOnClickListener(v -> finish());
        saveButton.setOnClickListener(v -> saveCut());
    }

    /**
     * Duration metadata is in milliseconds and integer division drops the fraction, so 90500 ms
     * gives 90. A file that can't be read, or a missing duration (parseLong then throws), gives 0.
     * The seekbar then spans 0 to 0 and every save is refused as too short.
     */
    private long getDurationSeconds() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            // A failure while releasing is swallowed, so it can't replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void saveCut() {
        // A cut shorter than a second has nothing to write.
        if (endSeconds - startSeconds < 1) {
            Toast.makeText(this, getString(StringIds.trimTooShort), Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.pause();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                getString(StringIds.external_directory_name) + "/" + getString(StringIds.external_cutter_directory_name));
        // The result of mkdirs is ignored because the folder may already exist.
        folder.mkdirs();
        Intent intent = new Intent(this, ProcessingActivity.class);
        intent.putExtra("key", "videocut");
        intent.putExtra("oldPath", path);
        // The current time in the name gives each save its own file.
        intent.putExtra("newPath", new File(folder, "Video_cutter_" + System.currentTimeMillis() + ".mp4").getPath());
        // ffmpeg reads startTime with -ss and endTime with -t, so endTime is the cut's length.
        intent.putExtra("startTime", String.valueOf(startSeconds));
        // With start 15 and end 45, this passes "30".
        intent.putExtra("endTime", String.valueOf(endSeconds - startSeconds));
        launchIntent(intent);
    }
}
