/*
 * Shows a preview screen for one audio file named by the "path" intent extra, plays it through a
 * MediaPlayer created on the first tap, and passes the file to
 * WriteSettingsDialog.setRingtoneOrPrompt. onCreate reads the extras and the file's duration
 * before initViews, because initViews sizes the seek bar and total-time label from that duration.
 * While playing, progressRunnable reposts itself on the handler every 200 ms to move the seek bar,
 * and a user drag on the bar seeks the player. When the key is "pos", leaving through back or
 * close deletes the file. A local "done" broadcast finishes the screen; its receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.video.converter.audio.mp3.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.converter.audio.mp3.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.core.WriteSettingsDialog;

import analytics.Analytics;

public class SetRingActivity extends AdActivity {
    private ImageView closeButton;
    private ImageView playButton;
    private TextView fileNameView;
    private RelativeLayout playLayout;
    private CustomTextView currentTimeView;
    private CustomTextView totalTimeView;
    private SeekBar seekBar;
    private LinearLayout setRingtoneLayout;
    private File audioFile;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    private long duration = 0;
    /**
     * Replaced in onCreate by the "key" extra; the value "pos" marks the file as one to delete
     * when the screen is left.
     */
    private String key = "pos";


    /**
     * Finishes the screen when a local broadcast with action "done" arrives.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


   /**
    * Runs only while the player is playing and reposts itself only in that case, so a pause ends
    * the loop. togglePlayback posts it again on each start.
    */
   Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                currentTimeView.setText(formatTime(currentPosition));
                // Only an exact match with the metadata duration resets the UI here. An ordinary
                // end of playback is handled by the completion listener set in togglePlayback.
                if (currentPosition == duration) {
                    seekBar.setProgress(0);
                    playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));
                    currentTimeView.setText(formatTime(0));
                    handler.removeCallbacks(progressRunnable);
                } else {
                    handler.postDelayed(progressRunnable, 200);
                }
            }
        }
    };

    /**
     * Formats as hours:minutes:seconds, minutes and seconds taken modulo 60. For example,
     * 125,000 ms gives "00:02:05" and 3,725,000 ms gives "01:02:05".
     */
    public static String formatTime(long milliseconds) {
        // Seconds are total seconds minus whole minutes in seconds. For 125,000 ms that is 125 −
        // 120 = 5.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60,
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    /**
     * Returns the metadata duration in milliseconds. Any failure gives 0, including a missing
     * duration key where parseLong receives null. A 0 leaves the seek bar max at 0 and the total
     * time at "00:00:00".
     */
    private long extractDuration(File audioFile) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(audioFile.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Needs audioFile, key and duration already set, so onCreate calls it last among the setup
     * steps that read the extras.
     */
    private void initViews() {
        closeButton = findViewById(ViewIds.backButton);
        playButton = findViewById(ViewIds.playButton);
        fileNameView = findViewById(ViewIds.fileNameView);
        playLayout = findViewById(ViewIds.playLayout);
        setRingtoneLayout = findViewById(ViewIds.setRingtoneLayout);
        currentTimeView = findViewById(ViewIds.currentTimeView);
        totalTimeView = findViewById(ViewIds.totalTimeView);
        seekBar = findViewById(ViewIds.seekBar);

        // The pause icon marks the idle state here and on every stop path. The play icon is shown
        // only while the player runs.
        playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));
        totalTimeView.setText(formatTime(duration));
        // The bar's max is in milliseconds, the same unit as getCurrentPosition and seekTo, so
        // progress values pass between them unchanged.
        seekBar.setMax((int) duration);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same deletion rule as onBackPressed before closing.
                if (key.equals("pos") && audioFile.exists()) {
                    audioFile.delete();
                }
                finish();
            }
        });
        fileNameView.setText(audioFile.getName());
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressRunnable's setProgress calls also reach this listener. Without the
                // fromUser check, every tick would seek the player to its own position. Before the
                // first play the player is null, so a drag only moves the bar.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    currentTimeView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(SetRingActivity.this, "ringtone_maker_set_ringtone_click");
                // Pauses playback before the ringtone step.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));
                }
                WriteSettingsDialog.setRingtoneOrPrompt(audioFile.getPath(), SetRingActivity.this, 2);
            }
        });


    }

    /**
     * Handles three cases. A playing player is paused. A paused or completed player is resumed and
     * the progress loop restarts. With no player, one is created, prepared synchronously and
     * started from 0.
     */
    private void togglePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playButton.setImageDrawable(getDrawable(DrawableIds.playIcon));
                handler.postDelayed(progressRunnable, 200);
            } else {

                mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(this, Uri.fromFile(audioFile));
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    playButton.setImageDrawable(getDrawable(DrawableIds.playIcon));
                    handler.postDelayed(progressRunnable, 200);
                } catch (IOException e) {
                    Log.e("LOG_TAG", "prepare() failed");
                    // The unprepared player is dropped, so the next tap tries afresh.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

        }
        // The listeners are attached after start and set again on every toggle, each call
        // replacing the previous ones. A player error closes the screen.
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    finish();
                    return true;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });

            // Resets the bar and label but keeps the player, so the next tap takes the start()
            // branch.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekBar.setProgress(0);
                    playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));
                    currentTimeView.setText(formatTime(0));
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // A file opened with key "pos" is discarded when leaving the screen
        if (key.equals("pos") && audioFile.exists()) {
            audioFile.delete();
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.setRingLayout);
        Analytics.logEvent(SetRingActivity.this, "ringtone_maker_edit_saved_view");
        Intent intent = getIntent();
        // Reads the "path" extra; audioFile is used by every later step.
        audioFile = new File(intent.getStringExtra("path"));
        key = intent.getStringExtra("key");
        // Must come before initViews, which reads duration.
        duration = extractDuration(audioFile);
        Log.e("TAG", "onCreate: "+audioFile.getPath() );
        initViews();
        // Sets the shared static screenMode to the same value 2 that the ringtone button passes to
        // setRingtoneOrPrompt.
        WriteSettingsDialog.screenMode = 2;
        LocalBroadcastManager.getInstance(SetRingActivity.this).registerReceiver(finishReceiver, new IntentFilter("done"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The player is stopped if running and then
        // released so its resources are freed with the screen.
        LocalBroadcastManager.getInstance(SetRingActivity.this).unregisterReceiver(finishReceiver);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing here also ends progressRunnable's loop, because its isPlaying check then fails.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageDrawable(getDrawable(DrawableIds.pauseIcon));

        }
    }
}
