/*
 * Lets the user pick a section of an audio file on a scrollable waveform, preview it with a
 * MediaPlayer, set an output volume and pass the selection to ConvertDialog, which saves it into a
 * cutter or ringtone folder under the public Music directory. onCreate reads the path and mode
 * extras. initViews wires the controls and starts a one-second UI tick, then loadSoundFile decodes
 * the file on a background thread behind a progress dialog and posts onSoundFileLoaded to the UI
 * thread. Marker positions, scroll offset and playback bounds live in shared fields measured in
 * waveform pixels. The waveform and marker callbacks change these fields, and refreshDisplay turns
 * them into drawing parameters and view margins. startPlayback, stopPlayback and refreshDisplay
 * all synchronize on the activity instance.
 */
package com.video.converter.audio.mp3.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.converter.audio.mp3.waveform.MarkerView;
import com.video.converter.audio.mp3.waveform.WaveformView1;

import converter.ConvertDialog;

import com.video.converter.audio.mp3.waveform.SoundFile;

import app.resources.AdActivity;
import app.resources.DialogTheme;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;

import analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * Serves as listener for both the marker views and the waveform view; their touch, zoom and layout
 * callbacks further down update the shared pixel fields.
 */
public class AudioCutActivity
        extends AdActivity
        implements MarkerView.Listener, WaveformView1.Listener {

    /* ===================== CONSTANTS ===================== */
    private static final int RESET_REQUEST_CODE = 1;
    /**
     * Path from the "path" extra; sourceFile and audioFile are both built from it, so decoding and
     * playback read the same file.
     */
    private String filePath = "";
    /**
     * "cut" selects the audio cutter title, analytics events and output folder; any other value is
     * handled as ringtone mode and also sets ShareAndAppUtils.pendingFlag.
     */
    private String sourceMode = "";
    /**
     * Output volume in percent; it is shown as text and sent to the converter as a factor, such as
     * "1.0" for 100.
     */
    private int volumeLevel = 100;

    /* ===================== UI VIEWS (Manual References) ===================== */
    private ImageView playButton, backButton;
    private TextView saveButton, headerText, volumeText, fileNameText;
    private RelativeLayout playLayout;
    private SeekBar volumeSeekBar;
    private TextView startText, endText, currentTimeText;
    private WaveformView1 waveformView;
    private MarkerView startMarker, endMarker, playheadMarker;

    /* ===================== MEDIA ===================== */
    private MediaPlayer mediaPlayer;
    AudioManager audioManager;

    /* ===================== AUDIO DATA ===================== */
    private SoundFile soundFile;
    /**
     * Same path as audioFile; this is the file decoded for the waveform, while audioFile feeds the
     * player and the save step.
     */
    private File sourceFile;
    private File audioFile;

    /* ===================== THREADS ===================== */
    private Thread loadThread;
    private Thread saveThread;
    private Thread playerThread;

    /* ===================== DIALOGS ===================== */
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /* ===================== HANDLER ===================== */
    private Handler uiHandler;

    /* ===================== STATE FLAGS ===================== */
    private boolean loadingActive;
    /**
     * Set only by the progress dialog's cancel listener; when the load thread ends with
     * loadingActive cleared, this decides whether the activity finishes.
     */
    private boolean cancelRequested;
    /**
     * Whether preview playback is running; the play icon, refreshDisplay and the tap, rewind and
     * forward handlers branch on it, so every start or pause path also updates it.
     */
    private boolean isPlaying;
    /**
     * True between a marker nudge and its release or refocus; while set, onWaveformLayout does not
     * refresh just to finish easing the scroll.
     */
    private boolean markerDragging;
    /**
     * Tracks whether the marker currently has alpha 1, so refreshDisplay changes alpha only on a
     * transition.
     */
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    /**
     * True while a finger drags the waveform or a marker; scroll easing, fling steps and
     * setClampedOffset all hold off while it is set.
     */
    private boolean isScrolling;

    /* ===================== POSITIONS (PIXELS) ===================== */
    private int startPos;
    /**
     * startPos and endPos are the selection bounds in waveform pixels at the current zoom, kept
     * within 0 to maxPixels by the clamps; zoom changes reload them from the waveform view.
     */
    private int endPos;
    /**
     * Full waveform width in pixels at the current zoom, read from waveformView.maxPos().
     */
    private int maxPixels;
    /**
     * Waveform pixel shown at the view's left edge; refreshDisplay moves it toward targetOffset by
     * a tenth of the gap per call, or by fling steps.
     */
    private int scrollOffset;
    private int targetOffset;
    /**
     * Remaining fling speed; each refresh scrolls by a thirtieth of it and pulls it 80 toward
     * zero.
     */
    private int flingVelocity;
    /**
     * Measured width of the waveform view, set in onWaveformLayout; half of it is used to centre
     * markers and the playhead and to limit how far the view scrolls.
     */
    private int viewWidth;

    /* ===================== TOUCH TRACKING ===================== */
    private float touchStartX;
    /**
     * Offset when the current scroll began; onScrollMove adds the finger's total travel to this
     * instead of accumulating small moves.
     */
    private int scrollStartOffset;
    /**
     * Marker positions when a marker drag began; onMarkerDrag adds the total drag distance to
     * these.
     */
    private int startMarkerDragStart;
    private int endMarkerDragStart;
    /**
     * Time of the last scroll start from nowMillis; a release within 300 ms of it is handled as a
     * tap.
     */
    private long scrollStartTime;
    /**
     * Time of the last progress dialog update, used to limit updates to about ten a second.
     */
    private long lastProgressTime;

    /* ===================== DISPLAY ===================== */
    private float screenDensity;
    /**
     * Insets applied to marker positions during layout, 46 and 48 dp scaled by density; at density
     * 2 they are 92 and 96 pixels.
     */
    private int markerLeftInset, markerRightInset;
    private int gapTopPx, gapBottomPx;

    /* ===================== TEMP / DEBUG ===================== */
    private String errorDetails;
    /**
     * Summary of type, sample rate, bitrate and length, filled by onSoundFileLoaded.
     */
    private String fileInfo = "";

    /* ===================== TIME ===================== */
    private long durationMs = 0;
    /**
     * Position that playback rewinds to on stop or pause; it is not reassigned in this class, so
     * every stop returns to the start of the file.
     */
    private long resumePositionMs = 0;
    // Last values in textbox
    private int lastStartValue, lastEndValue;
    // Playback
    private int playbackStart, playbackEnd;
    // Guards against opening the save dialog twice
    private boolean saveDialogShowing = false;

    /* ===================== UI HANDLER TASK ===================== */
    // updateDisplay Handler for 1 second
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {

            // Runs on the UI thread once a second. It shows the current playback time, advances
            // scroll easing or fling the same way refreshDisplay does, moves the playhead marker
            // and its time label, and rewrites the start and end time fields when the markers have
            // moved.
            if (mediaPlayer != null) {
                int totalSeconds = mediaPlayer.getCurrentPosition() / 1000;
                currentTimeText.setText(formatDurationMs(mediaPlayer.getCurrentPosition()));
                if (isPlaying) {
                    mediaPlayer.getCurrentPosition();
                }
                if (!isScrolling) {
                    if (flingVelocity != 0) {
                        // For example, a fling velocity of 400 scrolls 13 pixels and leaves 320
                        // for the next tick; any velocity within 80 of zero stops after this step.
                        int step = flingVelocity / 30;
                        if (flingVelocity > 80) {
                            flingVelocity -= 80;
                        } else if (flingVelocity < -80) {
                            flingVelocity += 80;
                        } else {
                            flingVelocity = 0;
                        }

                        scrollOffset += step;
                        // Keeps half a view of waveform visible: with maxPixels 1000 and viewWidth
                        // 600, the offset stops at 700.
                        if (scrollOffset + viewWidth / 2 > maxPixels) {
                            scrollOffset = maxPixels - (viewWidth / 2);
                            flingVelocity = 0;
                        }
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                            flingVelocity = 0;
                        }
                        targetOffset = scrollOffset;
                    } else {
                        // Eases toward targetOffset: a gap of 55 moves 5 pixels, and gaps of 10 or
                        // less move one pixel, so the offset still lands exactly on the target.
                        int delta = targetOffset - scrollOffset;
                        if (delta > 10)
                            scrollOffset += delta / 10;
                        else if (delta > 0)
                            scrollOffset += 1;
                        else if (delta < -10)
                            scrollOffset += delta / 10;
                        else if (delta < 0)
                            scrollOffset -= 1;
                    }
                }
                // Playhead x within the visible area: the pixel of the current whole second, minus
                // the scroll and the same left inset used for the start marker.
                int playheadX = secondsToPixels(mediaPlayer.getCurrentPosition() / 1000) -
                        scrollOffset -
                        markerLeftInset;
                // At second 0 the marker and label keep their previous layout.
                if (mediaPlayer.getCurrentPosition() / 1000 > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(playheadX, 0, 0, dpToPx(20));
                    playheadMarker.setLayoutParams(params);
                    TextPaint paint = new TextPaint();
                    Rect bounds = new Rect();
                    // Measures "00:00:00" with a default TextPaint; twice that width plus 5 dp is
                    // the gap between a marker and its time label, the same rule refreshDisplay
                    // uses for the start and end labels.
                    paint.getTextBounds("00:00:00", 0, "00:00:00".length(), bounds);
                    int textWidth = bounds.width();
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(playheadX + textWidth * 2 + dpToPx(5), 0, 0, 0);
                    currentTimeText.setLayoutParams(params2);
                }
                Log.e("TAG", "run: " + (secondsToPixels(mediaPlayer.getCurrentPosition() / 1000)) + "/" + endPos);
            }

            // Time TextBox Start Marker Code
            if (startPos != lastStartValue) {
                // A field the user is typing in is left alone, and lastStartValue keeps its old
                // value, so the field updates once focus leaves.
                if (!startText.hasFocus()) {
                    startText.setText(formatPixelTime(startPos));
                    lastStartValue = startPos;
                }
            }
            // Time TextBox End Marker Code
            if (endPos != lastEndValue) {
                if (!endText.hasFocus()) {
                    endText.setText(formatPixelTime(endPos));
                    lastEndValue = endPos;
                }
            }
            // Reposts itself; onDestroy removes it.
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Pauses the preview and returns the player and playhead to rest. It holds the activity lock,
     * the same lock that the synchronized startPlayback and refreshDisplay take, so a stop cannot
     * interleave with a start or a refresh. The lock is reentrant, so refreshDisplay can call this
     * method. The marker, label and seek steps run only when the player is actually playing. The
     * last lines run on every call, so the waveform playback line and the button always end in the
     * stopped state.
     */
    private void stopPlayback() {
        synchronized (AudioCutActivity.this) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (isPlaying) {
                    int pos = mediaPlayer.getCurrentPosition();
                    int pixelPos = waveformView.millisecsToPixels(pos);
                }
                if (!isScrolling) {
                    if (flingVelocity != 0) {
                        int step = flingVelocity / 30;
                        if (flingVelocity > 80) {
                            flingVelocity -= 80;
                        } else if (flingVelocity < -80) {
                            flingVelocity += 80;
                        } else {
                            flingVelocity = 0;
                        }
                        scrollOffset += step;
                        if (scrollOffset + viewWidth / 2 > maxPixels) {
                            scrollOffset = maxPixels - (viewWidth / 2);
                            flingVelocity = 0;
                        }
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                            flingVelocity = 0;
                        }
                        targetOffset = scrollOffset;
                    } else {
                        int delta = targetOffset - scrollOffset;
                        if (delta > 10)
                            scrollOffset += delta / 10;
                        else if (delta > 0)
                            scrollOffset += 1;
                        else if (delta < -10)
                            scrollOffset += delta / 10;
                        else if (delta < 0)
                            scrollOffset -= 1;
                    }
                }
                // Parks the playhead at the start marker's screen position.
                int playheadX = startPos - scrollOffset - markerLeftInset;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(playheadX, 0, 0, dpToPx(20));
                playheadMarker.setLayoutParams(params);
                TextPaint paint = new TextPaint();
                Rect bounds = new Rect();
                paint.getTextBounds("00:00:00", 0, "00:00:00".length(), bounds);
                int textWidth = bounds.width();
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins(playheadX + textWidth * 2 + dpToPx(5), 0, 0, 0);
                currentTimeText.setLayoutParams(params2);
                currentTimeText.setText(formatDurationMs(0));
                // Rewinds to resumePositionMs before pausing, so the next play picks up from a
                // known point.
                mediaPlayer.seekTo((int) resumePositionMs);
                mediaPlayer.pause();
                isPlaying = false;
                updatePlayButton();
            }
            waveformView.setPlayback(-1);
            isPlaying = false;
            updatePlayButton();
        }
    }

    /**
     * Routes the on-screen back button through onBackPressed, so it is blocked under the same
     * condition as the system back key.
     */
    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView and after audioFile is set, because it shows audioFile's name.
     * It resets the player, dialog and thread fields, calls setupMarkers, starts the one-second
     * updateTask and then starts loading. setupMarkers has to come first because it looks up the
     * waveform and marker views that the load and the tick read.
     */
    private void initViews() {
        backButton = findViewById(ViewIds.backButton);
        playButton = findViewById(ViewIds.playButton);
        saveButton = findViewById(ViewIds.saveButton);
        fileNameText = findViewById(ViewIds.fileNameText);
        volumeText = findViewById(ViewIds.volumeText);
        playLayout = findViewById(ViewIds.playLayout);
        volumeSeekBar = findViewById(ViewIds.volumeSeekBar);
        currentTimeText = findViewById(ViewIds.currentTimeText);
        playheadMarker = findViewById(ViewIds.playheadMarker);
        headerText = findViewById(ViewIds.headerText);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeText.setText(volumeLevel + "%");
        fileNameText.setText(audioFile.getName());
        volumeSeekBar.setProgress(volumeLevel);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only stores the percentage; the save dialog reads it when it builds the volume
                // factor.
                volumeLevel = progress;
                volumeText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Both modes use the same save label. They differ in the title, the analytics event and
        // pendingFlag, which later lets a very short file go straight to ringtone settings.
        if (sourceMode.equals("cut")) {
            saveButton.setText(getString(StringIds.saveLabel));
            headerText.setText(getString(StringIds.audioCutter));
            ShareAndAppUtils.pendingFlag = false;
            Analytics.logEvent(AudioCutActivity.this, "audio_cutter_view");
        } else {
            saveButton.setText(getString(StringIds.saveLabel));
            headerText.setText(getString(StringIds.ringtoneMakerTitle));
            ShareAndAppUtils.pendingFlag = true;
            Analytics.logEvent(AudioCutActivity.this, "ringtone_maker_view");
        }
        mediaPlayer = null;
        isPlaying = false;
        alertDialog = null;
        progressDialog = null;
        loadThread = null;
        saveThread = null;
        playerThread = null;
        soundFile = null;
        loadingActive = false;

        uiHandler = new Handler();

        // Setup pixels and markers
        setupMarkers();

        uiHandler.postDelayed(updateTask, 1000);
        loadSoundFile();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });

    }

    /**
     * Decodes the file for the waveform on loadThread while a horizontal progress dialog shows. On
     * success, the same thread prepares and starts the player and posts onSoundFileLoaded to the
     * UI thread. On failure it posts an error dialog whose OK button finishes the activity.
     */
    private void loadSoundFile() {
        SoundFile.ProgressListener progressListener = new SoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                // Updates the dialog at most once per 100 ms; for example, 0.42 of a maximum of
                // 100 shows 42. The return value is loadingActive, which onDestroy and the cancel
                // listener clear.
                long now = nowMillis();
                if (now - lastProgressTime > 100) {
                    progressDialog.setProgress((int) (progressDialog.getMax() * fractionComplete));
                    lastProgressTime = now;
                }
                return loadingActive;
            }
        };

        sourceFile = new File(filePath);
        lastProgressTime = nowMillis();
        loadingActive = true;

        cancelRequested = false;
        progressDialog = new ProgressDialog(AudioCutActivity.this, DialogTheme.progressDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(AudioCutActivity.this.getDrawable(DrawableIds.progressBarDrawable));
        // Back presses and outside touches do not cancel the dialog.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(AudioCutActivity.this.getDrawable(DrawableIds.dialogBackground));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadingActive = false;
                cancelRequested = true;
            }
        });
        progressDialog.setTitle(StringIds.loadingTitle);
        progressDialog.show();

        loadThread = new Thread() {
            public void run() {
                try {
                    soundFile = SoundFile.create(
                            sourceFile.getAbsolutePath(),
                            progressListener);

                    if (soundFile == null) {
                        progressDialog.dismiss();
                        String errorMessage;
                        // The last dot-separated piece names the extension in the message:
                        // "song.ogg" yields "ogg", while "track" has one piece and gets the
                        // no-extension text.
                        String[] components = sourceFile.getName().toLowerCase().split("\\.");
                        if (components.length < 2) {
                            errorMessage = getResources().getString(
                                    StringIds.noExtensionError);
                        } else {
                            errorMessage = getResources().getString(
                                    StringIds.unsupportedExtensionError)
                                    +
                                    " " + components[components.length - 1];
                        }

                        Runnable runnable = new Runnable() {
                            public void run() {
                                // A fresh Exception is passed so that showResultDialog picks the
                                // error title and the cancelled result.
                                showResultDialog(new Exception(), errorMessage);
                            }
                        };
                        uiHandler.post(runnable);
                        return;
                    }
                    // Playback starts as soon as the file decodes, from resumePositionMs; a
                    // prepare failure is only logged.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(AudioCutActivity.this, Uri.fromFile(audioFile));
                        mediaPlayer.prepare();
                        mediaPlayer.seekTo((int) resumePositionMs);
                        mediaPlayer.start();
                        isPlaying = true;
                    } catch (IOException e) {
                        Log.e("LOG_TAG", "prepare() failed");
                    }
                } catch (final Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    errorDetails = e.toString();

                    Runnable runnable = new Runnable() {
                        public void run() {
                            showResultDialog(e, getResources().getText(StringIds.readError));
                        }
                    };
                    uiHandler.post(runnable);

                    return;
                }
                progressDialog.dismiss();

                // If loadingActive is still true, nobody cancelled. Otherwise the activity closes
                // only when the dialog was cancelled, not when onDestroy cleared the flag.
                if (loadingActive) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            onSoundFileLoaded();
                        }
                    };
                    uiHandler.post(runnable);
                } else {
                    if (cancelRequested) {
                        AudioCutActivity.this.finish();
                    }
                }
            }
        };
        loadThread.start();
    }

    /**
     * Resolves the waveform, marker and time-field views and computes display constants. It runs
     * at startup and again after every configuration change, so it must be safe to repeat. The
     * sound file is pushed into the waveform here only when one is loaded and the view does not
     * hold it yet.
     */
    private void setupMarkers() {
        audioFile = new File(filePath);
        // Duration comes from the media metadata and is 0 if it cannot be read.
        durationMs = readDurationMs(audioFile);

        fileNameText.setText(audioFile.getName());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        markerLeftInset = (int) (46 * screenDensity);
        markerRightInset = (int) (48 * screenDensity);
        gapTopPx = (int) (10 * screenDensity);
        gapBottomPx = (int) (10 * screenDensity);
        startText = findViewById(ViewIds.startText);
        startText.addTextChangedListener(timeTextWatcher);
        endText = findViewById(ViewIds.endText);
        endText.addTextChangedListener(timeTextWatcher);
        playLayout.setOnClickListener(playClickListener);
        updatePlayButton();

        waveformView = findViewById(ViewIds.waveformView);
        waveformView.setListener(this);

        // 0 until the waveform has its data; after a configuration change it keeps the loaded width.
        maxPixels = waveformView.maxPos();
        // -1 differs from every marker position, which forces the next tick to rewrite both time
        // fields.
        lastStartValue = -1;
        lastEndValue = -1;

        if (soundFile != null && !waveformView.hasSoundFile()) {

            waveformView.setSoundFile(soundFile);
            waveformView.applyDensity(screenDensity);
            maxPixels = waveformView.maxPos();
        }

        startMarker = findViewById(ViewIds.startMarker);
        startMarker.setListener(this);
        startMarker.setAlpha(1f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = findViewById(ViewIds.endMarker);
        endMarker.setListener(this);
        endMarker.setAlpha(1f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        playheadMarker.setListener(this);
        playheadMarker.setAlpha(1f);
        playheadMarker.setFocusable(true);
        playheadMarker.setFocusableInTouchMode(true);

        refreshDisplay();
    }

    /**
     * Reads whichever time field has focus and moves that marker. The tick sets text only on
     * unfocused fields, so its updates do not feed back here. Text that does not parse, such as an
     * empty field, is ignored until it becomes valid.
     */
    private TextWatcher timeTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (startText.hasFocus()) {
                try {
                    // Seconds go through the waveform's own conversion, so the pixel matches the
                    // current zoom.
                    startPos = waveformView.secondsToPixels(parseTimeField(startText.getText().toString()));
                    refreshDisplay();
                } catch (NumberFormatException e) {
                }
            }
            if (endText.hasFocus()) {
                try {
                    endPos = waveformView.secondsToPixels(parseTimeField(endText.getText().toString()));
                    refreshDisplay();
                } catch (NumberFormatException e) {
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /* ===================== BUTTON CLICK LISTENERS ===================== */

    private synchronized void startPlayback(int newPosition) {
        // Works as a play/pause toggle: a call while playing stops instead. newPosition is a
        // waveform pixel. It and endPos are converted to milliseconds to bound playback, and
        // refreshDisplay enforces the bound by stopping once the position reaches playbackEnd.
        if (isPlaying) {
            stopPlayback();
            return;
        }

        // Until the load thread creates the player, presses do nothing.
        if (mediaPlayer == null) {
            return;
        }

        try {
            playbackStart = waveformView.pixelsToMillisecs(newPosition);
            playbackEnd = waveformView.pixelsToMillisecs(endPos);

            // Reaching the natural end of the file also goes through stopPlayback, so state and
            // button reset.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer anotherMediaPlayer) {
                    stopPlayback();
                }
            });

            // Set before start, so the refreshDisplay call right after already tracks the
            // playhead.
            isPlaying = true;

            mediaPlayer.seekTo(playbackStart);
            mediaPlayer.start();
            refreshDisplay();
            updatePlayButton();
            Log.e("TAG", "onPlay: " + playbackStart);
            Log.e("TAG", "onPlay: " + startPos);
            Log.e("TAG", "onPlay: " + endPos);
        } catch (Exception e) {
            // The error dialog's OK button finishes the activity.
            showErrorDialog(e, StringIds.playError);
            return;
        }
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // Play always starts from the start marker, not from where the last preview stopped.
            startPlayback(startPos);
        }
    };

    private View.OnClickListener rewindClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // While playing, jumps back 5 s but not before playbackStart; for example, at 12 s
            // with a start of 10 s it seeks to 10 s. When idle, it focuses the start marker
            // instead.
            if (isPlaying) {
                int newPosition = mediaPlayer.getCurrentPosition() - 5000;
                if (newPosition < playbackStart)
                    newPosition = playbackStart;
                mediaPlayer.seekTo(newPosition);
                return;
            }
            startMarker.requestFocus();
            markerFocusSet(startMarker);
        }
    };

    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // Mirror of rewind: jumps ahead 5 s, capped at playbackEnd, or focuses the end marker
            // when idle.
            if (isPlaying) {
                int newPosition = mediaPlayer.getCurrentPosition() + 5000;
                if (newPosition > playbackEnd) {
                    newPosition = playbackEnd;
                }
                mediaPlayer.seekTo(newPosition);
                return;
            }

            endMarker.requestFocus();
            markerFocusSet(endMarker);
        }
    };

    private View.OnClickListener setStartClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // Moves the start marker to the playing position; ignored when idle.
            if (isPlaying) {
                startPos = waveformView.millisecsToPixels(mediaPlayer.getCurrentPosition());
                refreshDisplay();
            }
        }
    };

    private View.OnClickListener setEndClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // Moves the end marker to the playing position and stops, since playback has reached
            // the new end.
            if (isPlaying) {
                endPos = waveformView.millisecsToPixels(mediaPlayer.getCurrentPosition());
                refreshDisplay();
                stopPlayback();
            }
        }
    };

    private void resetMarkers() {
        // Puts the start marker at time 0 and places the end marker through secondsToPixels;
        // onSoundFileLoaded then caps endPos at maxPixels.
        startPos = waveformView.secondsToPixels(0);
        endPos = waveformView.secondsToPixels(maxPixels);
    }

    // Scroll
    private void scrollToAndRefresh(int pos) {
        setClampedOffset(pos);
        refreshDisplay();
    }

    private void scrollToEndMarker() {
        // Aims to centre the end marker: the target offset is the marker minus half the view
        // width, and the scroll eases there over later refreshes.
        int pos = endPos - (viewWidth / 2);
        scrollToAndRefresh(pos);
    }

    private void setOffsetToEndMarker() {
        // Sets the same target as scrollToEndMarker without refreshing at once; markerFocusSet
        // refreshes shortly after.
        int pos = endPos - (viewWidth / 2);
        setClampedOffset(pos);
    }

    private void setClampedOffset(int pos) {
        // Sets only the target, never scrollOffset, and does nothing during a drag so the finger
        // keeps control. The upper limit keeps the right half of the view over the waveform. The
        // lower limit is applied last, so a waveform narrower than half the view always gives 0.
        if (isScrolling)
            return;
        targetOffset = pos;
        // Limit Safety
        if (targetOffset + (viewWidth / 2) > maxPixels) {
            targetOffset = maxPixels - (viewWidth / 2);
        }
        if (targetOffset < 0) {
            targetOffset = 0;
        }
    }

    private void scrollToStartMarker() {
        int pos = startPos - (viewWidth / 2);
        scrollToAndRefresh(pos);
    }

    private void setOffsetToStartMarker() {
        int pos = startPos - (viewWidth / 2);
        setClampedOffset(pos);
    }

    /**
     * Shows the confirm dialog. Confirm builds the output path and an intent of conversion
     * parameters and passes it to ConvertDialog. Every dismiss path, including the one confirm
     * takes, reaches the dismiss listener that resets the guard flag.
     */
    private void showSaveDialog() {

        // If already showing, ignore
        if (saveDialogShowing)
            return;

        saveDialogShowing = true;

        Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.saveDialogLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(false);

        TextView cancel = dialog.findViewById(ViewIds.cancelButton);
        TextView confirm = dialog.findViewById(ViewIds.confirmButton);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // setOnDismissListener will fire
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a conversion is running, the tap is ignored and the dialog stays open.
                if (ConvertDialog.sRunning)
                    return;

                dialog.dismiss();
                // The extension is the text after the last dot of the name, for example song.flac
                // gives flac.
                String extension = audioFile.getName().substring(audioFile.getName().lastIndexOf('.') + 1);
                // The millisecond timestamp keeps names from colliding between saves.
                String fileName = "Audio_cutter_" + System.currentTimeMillis() + '.' + extension;
                File sdCardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                StringBuilder sb = new StringBuilder();
                // Output goes to the public Music directory, then the app folder, then the cutter
                // or ringtone folder; missing directories are created.
                sb.append(sdCardDirectory).append("/").append(getResources().getString(StringIds.app_folder_name)).append("/");
                if (sourceMode.equals("cut")) {
                    sb.append(getResources().getString(StringIds.cutterFolderName));
                    Analytics.logEvent(AudioCutActivity.this, "audio_cutter_save_click");
                } else {
                    sb.append(getResources().getString(StringIds.ringtoneFolderName));
                    Analytics.logEvent(AudioCutActivity.this, "ringtone_maker_save_edit_ringtone_click");
                }
                sb.append("/");
                File directory = new File(sb.toString());
                if (!directory.exists())
                    directory.mkdirs();
                File outputFile = new File(directory, fileName);

                String outputPath = outputFile.getAbsolutePath();


                // Converts percent to a factor with one decimal; for example, 100 gives "1.0" and
                // 50 gives "0.5".
                String volumeFactor = String.format("%.1f", volumeLevel / 100f);


                Intent intent = new Intent();
                intent.putExtra("key", "audiocut");
                intent.putExtra("oldPath", audioFile.getPath());
                intent.putExtra("newPath", outputPath);
                // startTime is the start marker in seconds. endTime is converted from the pixel
                // width between the markers, so it carries the selection's length rather than its
                // end position.
                intent.putExtra("startTime", String.valueOf(waveformView.pixelsToSeconds(startPos)));
                intent.putExtra("endTime", String.valueOf(waveformView.pixelsToSeconds(endPos - startPos)));
                intent.putExtra("volume", volumeFactor);
                Log.e("TAG", "onClick: " + audioFile.getPath());
                Log.e("TAG", "onClick2: " + outputPath);
                ConvertDialog convertDialog = new ConvertDialog(AudioCutActivity.this, AudioCutActivity.this, intent);
                convertDialog.displayDialog();
            }
        });

        // Reset flag when dialog closes
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveDialogShowing = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                saveDialogShowing = false;
            }
        });

        dialog.show();
    }

    private void showErrorDialog(Exception exception, int messageId) {
        showResultDialog(exception, getResources().getText(messageId));
    }

    /**
     * Shows a blocking dialog whose only button finishes the activity. A non-null exception
     * selects the error title, logs the message and stack trace, and sets RESULT_CANCELED; null
     * means success.
     */
    private void showResultDialog(Exception exception, CharSequence message) {
        CharSequence title;
        if (exception != null) {
            Log.e("Ringdroid", "Error: " + message);
            Log.e("Ringdroid", stackTraceToString(exception));
            title = getResources().getText(StringIds.errorTitle);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            Log.v("Ringdroid", "Success: " + message);
            title = getResources().getText(StringIds.successTitle);
        }
        new AlertDialog.Builder(AudioCutActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringIds.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dia, int which) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Clamps a marker or scroll pixel into 0 to maxPixels; for example, -20 gives 0, and 1200 with
     * a maximum of 1000 gives 1000.
     */
    private int clampToMaxPixels(int px) {
        if (px < 0)
            return 0;
        return px > maxPixels ? maxPixels : px;
    }

    /**
     * Central redraw: it tracks playback, advances scroll easing, pushes the markers and offset
     * into the waveform, then positions the marker views and their time labels by margins. Any
     * exception, for example before the views are measured, is printed and that frame is skipped.
     */
    private synchronized void refreshDisplay() {

        try {
            if (isPlaying) {
                int now = mediaPlayer.getCurrentPosition();
                int playbackPixel = waveformView.millisecsToPixels(now);
                waveformView.setPlayback(playbackPixel);
                // While playing, the view aims to keep the playhead centred, and reaching
                // playbackEnd ends the preview.
                setClampedOffset(playbackPixel - (viewWidth / 2));
                if (now >= playbackEnd) {
                    stopPlayback();
                }
            }
            if (!isScrolling) {
                if (flingVelocity != 0) {
                    int step = flingVelocity / 30;
                    if (flingVelocity > 80) {
                        flingVelocity -= 80;
                    } else if (flingVelocity < -80) {
                        flingVelocity += 80;
                    } else {
                        flingVelocity = 0;
                    }
                    scrollOffset += step;
                    // A fling ends early when it hits either scroll limit.
                    if (scrollOffset + viewWidth / 2 > maxPixels) {
                        scrollOffset = maxPixels - (viewWidth / 2);
                        flingVelocity = 0;
                    }
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                        flingVelocity = 0;
                    }
                    targetOffset = scrollOffset;
                } else {
                    int delta = targetOffset - scrollOffset;
                    if (delta > 10)
                        scrollOffset += delta / 10;
                    else if (delta > 0)
                        scrollOffset += 1;
                    else if (delta < -10)
                        scrollOffset += delta / 10;
                    else if (delta < 0)
                        scrollOffset -= 1;
                }
            }
            // The waveform draws the selection and scroll from these pixel values, and invalidate
            // schedules the redraw.
            waveformView.setParameters(startPos, endPos, scrollOffset);
            waveformView.invalidate();

            // ContentDescription for accessibility
            startMarker
                    .setContentDescription(getResources().getText(StringIds.startMarkerDescription) + " " + formatPixelTime(startPos));
            endMarker
                    .setContentDescription(getResources().getText(StringIds.endMarkerDescription) + " " + formatPixelTime(endPos));

            //Calculate Marker Position
            int sx = startPos - scrollOffset - markerLeftInset;
            if (sx + startMarker.getWidth() >= 0) {
                if (!startMarkerVisible) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            startMarkerVisible = true;
                            startMarker.setAlpha(1f);
                        }
                    };
                    // Showing the marker again is posted to the handler rather than done inline.
                    uiHandler.postDelayed(runnable, 0);
                }
            } else {
                if (startMarkerVisible) {
                    startMarker.setAlpha(0f);
                    startMarkerVisible = false;
                }
                sx = 0;
            }
            // The end marker's x subtracts its own width and adds the right inset, so the marker's
            // right side lines up relative to endPos.
            int ex = endPos - scrollOffset - endMarker.getWidth() + markerRightInset;
            if (ex + endMarker.getWidth() >= 0) {
                if (!endMarkerVisible) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            endMarkerVisible = true;
                            endMarker.setAlpha(1f);
                        }
                    };
                    uiHandler.postDelayed(runnable, 0);
                }
            } else {
                if (endMarkerVisible) {
                    endMarker.setAlpha(0f);
                    endMarkerVisible = false;
                }
                ex = 0;
            }


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Markers are placed by left margin, 20 dp from the top.
            params.setMargins(sx, dpToPx(20), -startMarker.getWidth(), 0);
            startMarker.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params1.setMargins(ex, dpToPx(20), -startMarker.getWidth(), 0);
            endMarker.setLayoutParams(params1);

            TextPaint paint = new TextPaint();
            Rect bounds = new Rect();
            paint.getTextBounds("00:00:00", 0, "00:00:00".length(), bounds);
            int textWidth = bounds.width();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each time label sits twice the width of "00:00:00" plus 5 dp to the right of its
            // marker's x.
            params2.setMargins(sx + textWidth * 2 + dpToPx(5), 0, 0, 0);
            startText.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(ex + textWidth * 2 + dpToPx(5), 0, 0, 0);
            endText.setLayoutParams(params3);
            Log.e("TAG", "updateDisplay11: " + textWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRingtoneSettings() {
        // In ringtone mode only, passes the file path to SetRingActivity and closes this screen;
        // onSoundFileLoaded calls this when the waveform is under 100 pixels wide.
        if (ShareAndAppUtils.pendingFlag == true) {
            Intent intent = new Intent(AudioCutActivity.this, SetRingActivity.class);
            intent.putExtra("path", filePath);
            intent.putExtra("key", "ring");
            launchIntent(intent);
            finish();
        }
    }

    private void joinThread(Thread t) {
        // Blocks the caller until the thread ends; null or finished threads return at once, and an
        // interrupt just stops the wait.
        if (t != null) {
            if (t.isAlive()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private int dpToPx(int dp) {
        // Converts dp to whole pixels with rounding; at density 2.625, 20 dp is 52.5 and rounds to
        // 53.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void updatePlayButton() {
        // Shows pause while playing and play otherwise; call after every change to isPlaying.
        if (isPlaying) {
            playButton.setImageResource(DrawableIds.pauseIcon);
        } else {
            playButton.setImageResource(DrawableIds.playIcon);
        }
    }

    /**
     * Runs on the UI thread after a successful load. It gives the waveform its data, reads the
     * full width, resets scroll, fling and marker state, and redraws.
     */
    private void onSoundFileLoaded() {
        waveformView.setSoundFile(soundFile);
        waveformView.applyDensity(screenDensity);
        maxPixels = waveformView.maxPos();
        Log.e("TAG", "updateDisplay: " + maxPixels);
        lastStartValue = -1;
        lastEndValue = -1;
        isScrolling = false;
        scrollOffset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        resetMarkers();
        // Keeps the end marker inside the waveform.
        if (endPos > maxPixels)
            endPos = maxPixels;
        fileInfo = soundFile.getFileType() + ", "
                + soundFile.getSampleRate() + " Hz, "
                + soundFile.getAvgBitrateKbps() + " kbps, "
                + formatPixelTime(maxPixels)+" "+ getResources().getString(StringIds.timeUnitLabel);
        // Waveforms under 100 pixels go straight to ringtone settings when pendingFlag is set; in
        // cut mode nothing happens.
        if (maxPixels < 100) {
            openRingtoneSettings();
        }
        refreshDisplay();
    }

    /**
     * Reads a time field as written by formatPixelTime ("HH:MM:SS") or as plain seconds; throws
     * NumberFormatException on other text.
     */
    private static double parseTimeField(String text) {
        double seconds = 0;
        for (String part : text.trim().split(":")) {
            // Each colon piece multiplies the running total by 60: "01:02:03" gives (1*60+2)*60+3
            // = 3723 s, and "90" gives 90. Fractions such as "1.5" are kept.
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    private String formatSeconds(final double seconds) {
        // Truncates to whole milliseconds, so 2.9999 s becomes 2999 ms and displays as 00:00:02.
        long milliseconds = (long) (seconds * 1000);
        return formatDurationMs(milliseconds);
    }

    private int secondsToPixels(double s) {
        // Returns 0 until the waveform is initialized, so the tick can run before loading
        // finishes.
        if (waveformView != null && waveformView.isInitialized()) {
            return waveformView.secondsToPixels(s);
        } else {
            return 0;
        }
    }

    private String formatPixelTime(int pixels) {
        // Gives empty text until the waveform is initialized; otherwise converts pixels to seconds
        // at the current zoom, then formats them as HH:MM:SS.
        if (waveformView != null && waveformView.isInitialized()) {
            double secondsOffset = waveformView.pixelsToSeconds(pixels);
            return formatSeconds(secondsOffset);
        } else {
            return "";
        }
    }

    /**
     * Formats milliseconds as two-digit hours, minutes and seconds. For example, 125000 ms gives
     * "00:02:05". The minutes are taken within the hour and the seconds are total seconds minus
     * whole minutes, so both stay within 0 to 59.
     */
    public static String formatDurationMs(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private long nowMillis() {
        // Milliseconds from the monotonic nano clock, so intervals do not jump when the wall clock
        // changes; only differences between values are meaningful.
        return System.nanoTime() / 1000000;
    }

    private long readDurationMs(File file) {
        // Duration in milliseconds from the file's metadata; any failure, including a missing
        // duration key that makes parsing throw, returns 0.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    private String stackTraceToString(Exception e) {
        // Renders the full stack trace into a string for logging.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("Ringdroid", "EditActivity onActivityResult");
        // Any result for RESET_REQUEST_CODE closes this screen; other codes are ignored here.
        if (requestCode == RESET_REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while ShareAndAppUtils.enabled is true.
        if (ShareAndAppUtils.enabled)
            return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When this callback runs, the activity is kept rather than recreated, so setupMarkers
        // re-resolves the views. The zoom level is saved before that. One second later it is
        // restored, density is reapplied, the start marker is focused and the display is redrawn.
        Log.v("Ringdroid", "EditActivity onConfigurationChanged");
        int zoomLevel = waveformView.getZoomLevel();
        super.onConfigurationChanged(newConfig);
        setupMarkers();
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                startMarker.requestFocus();
                markerFocusSet(startMarker);
                waveformView.setZoomLevel(zoomLevel);
                waveformView.applyDensity(screenDensity);
                refreshDisplay();
            }
        }, 1000);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        // The saved language is applied and the system UI hidden before the layout is set. The
        // "path" and "from" extras are required, because initViews dereferences both, and
        // audioFile must be set before initViews shows its name.
        super.onCreate(icicle);
        LocaleUtils.applySavedLanguage(this);

        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.audioCutLayout);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("path");
        sourceMode = intent.getStringExtra("from");
        audioFile = new File(filePath);

        initViews();
        setupBackButton();
    }

    @Override
    protected void onDestroy() {

        Log.v("Ringdroid", "EditActivity OnDestroy");

        // Clearing loadingActive first makes the progress listener return false and keeps a
        // finishing load from posting onSoundFileLoaded. Then the tick is removed, the background
        // threads are joined on this thread, the dialogs are dismissed and the player is released.
        loadingActive = false;
        uiHandler.removeCallbacks(updateTask);

        joinThread(loadThread);
        joinThread(saveThread);
        joinThread(playerThread);
        loadThread = null;
        saveThread = null;
        playerThread = null;


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Space toggles preview from the start marker, the same as the play button.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            startPlayback(startPos);
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onStop() {
        // Leaving the screen pauses the preview and rewinds to resumePositionMs; the icon is
        // swapped directly here.
        super.onStop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo((int) resumePositionMs);
                mediaPlayer.pause();
                isPlaying = false;
                playButton.setImageDrawable(getResources().getDrawable(DrawableIds.playIcon));
            }
        }
    }

    @Override
    public void onWaveformLayout() {
        // Each layout records the view width and refreshes only while something is still moving:
        // the scroll easing toward its target when no marker is being nudged, playback, or a
        // fling.
        viewWidth = waveformView.getMeasuredWidth();
        if (targetOffset != scrollOffset && !markerDragging) {
            refreshDisplay();
        } else if (isPlaying) {
            refreshDisplay();
        } else if (flingVelocity != 0) {
            refreshDisplay();
        }
    }

    @Override
    public void onWaveformIdle() {
    }

    @Override
    public void onWaveformTap() {
        // Ends any scroll and treats the touch as a tap only if it came within 300 ms of
        // onScrollStart. The tapped waveform pixel is the touch x plus scrollOffset. While
        // playing, a tap inside the playback range seeks there and a tap outside it stops; when
        // idle, a tap starts playback from that pixel.
        isScrolling = false;
        targetOffset = scrollOffset;

        long elapsedMs = nowMillis() - scrollStartTime;
        if (elapsedMs < 300) {
            if (isPlaying) {
                int seekMs = waveformView.pixelsToMillisecs(
                        (int) (touchStartX + scrollOffset));

                if (seekMs >= playbackStart && seekMs < playbackEnd) {
                    mediaPlayer.seekTo(seekMs);
                } else {
                    stopPlayback();
                }

            } else {
                startPlayback(((int) (touchStartX + scrollOffset)));
            }
        }
    }

    @Override
    public void onZoomIn() {
        // After zooming, every pixel quantity is reread from the waveform, which has rescaled
        // them; setting targetOffset equal to scrollOffset means no easing runs.
        waveformView.zoomIn();
        startPos = waveformView.getStart();
        endPos = waveformView.getEnd();
        maxPixels = waveformView.maxPos();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        refreshDisplay();
    }

    @Override
    public void onZoomOut() {
        // Same resync as onZoomIn, after zooming out.
        waveformView.zoomOut();
        startPos = waveformView.getStart();
        endPos = waveformView.getEnd();
        maxPixels = waveformView.maxPos();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        refreshDisplay();
    }

    @Override
    public void onScrollMove(float x) {
        // The offset is the start offset plus the finger's travel reversed: from 200, with the
        // touch moving from 300 to 250, it becomes 250, clamped to 0 to maxPixels.
        scrollOffset = clampToMaxPixels((int) (scrollStartOffset + (touchStartX - x)));
        refreshDisplay();
    }

    @Override
    public void onScrollStart(float x) {
        // Records the touch origin and time and stops any fling; isScrolling then blocks easing
        // and target changes.
        isScrolling = true;
        touchStartX = x;
        scrollStartOffset = scrollOffset;
        flingVelocity = 0;
        scrollStartTime = nowMillis();
    }

    @Override
    public void onFling(float velocity) {
        // The velocity is negated, so a leftward fling, which has a negative velocity, scrolls
        // toward later audio. Clearing isScrolling lets refreshDisplay run the fling.
        isScrolling = false;
        targetOffset = scrollOffset;
        flingVelocity = (int) (-velocity);
        refreshDisplay();
    }

    @Override
    public void onMarkerTouchEnd(MarkerView marker) {
        // After a marker touch ends, the view eases to centre on that marker.
        isScrolling = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void onMarkerReleased() {
        markerDragging = false;
        refreshDisplay();
    }

    @Override
    public void onMarkerNudgeBack(MarkerView marker, int distancePixels) {
        // Nudging the start marker back moves the whole selection and keeps its length unless the
        // start stops at 0: start 50, end 300 and distance 80 give start 0, change 50 and end 250.
        markerDragging = true;
        /* Start Marker Estimate */
        if (marker == startMarker) {
            int startOld = startPos;
            startPos = clampToMaxPixels(startOld - distancePixels);
            int change = startOld - startPos;
            endPos = clampToMaxPixels(endPos - change);
            scrollToStartMarker();
        }

        /* End Marker Estimate */
        if (marker == endMarker) {
            // When the two markers coincide, the end marker pulls the start back with it.
            if (endPos == startPos) {
                startPos = clampToMaxPixels(startPos - distancePixels);
                endPos = startPos;
            } else {
                endPos = clampToMaxPixels(endPos - distancePixels);
            }
            scrollToEndMarker();
        }
        refreshDisplay();
    }

    @Override
    public void onMarkerNudgeForward(MarkerView marker, int distancePixels) {

        // Forward nudges shift the selection too, but the end is capped on its own, so near the
        // end the selection shrinks: start 900, end 980, maximum 1000 and distance 50 give 950 and
        // 1000.
        markerDragging = true;
        /* Start Marker Estimate */
        if (marker == startMarker) {
            int startOld = startPos;
            startPos += distancePixels;
            if (startPos > maxPixels) {
                startPos = maxPixels;
            }

            int change = startPos - startOld;
            endPos = endPos + change;
            if (endPos > maxPixels) {
                endPos = maxPixels;
            }
            scrollToStartMarker();
        }

        /* End Marker Estimate */
        if (marker == endMarker) {
            endPos += distancePixels;
            if (endPos > maxPixels) {
                endPos = maxPixels;
            }
            scrollToEndMarker();
        }

        refreshDisplay();
    }

    @Override
    public void markerFocusSet(MarkerView marker) {
        // Aims the scroll at the focused marker and refreshes 100 ms later.
        markerDragging = false;
        if (marker == startMarker) {
            setOffsetToStartMarker();
        } else {
            setOffsetToEndMarker();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refreshDisplay();
            }
        };
        uiHandler.postDelayed(runnable, 100);
    }

    @Override
    public void markerDragStart(MarkerView marker, float x) {
        // Snapshots both markers and the touch x; setting isScrolling here also pauses scroll
        // easing for the drag.
        isScrolling = true;
        touchStartX = x;
        startMarkerDragStart = startPos;
        endMarkerDragStart = endPos;
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float x) {
        // Positions come from the snapshot plus the total drag, so rounding does not accumulate;
        // dragging the start marker moves both markers.
        float delta = x - touchStartX;

        if (marker == startMarker) {
            startPos = clampToMaxPixels((int) (startMarkerDragStart + delta));
            endPos = clampToMaxPixels((int) (endMarkerDragStart + delta));
        } else {
            endPos = clampToMaxPixels((int) (endMarkerDragStart + delta));
            // The end cannot pass the start: if it would, it stops at the start and the start
            // moves 15 pixels back. For example, start 200 with the end dragged to 150 leaves end
            // 200 and start 185.
            if (endPos < startPos) {
                endPos = startPos;
                startPos = startPos - 15;
            }
        }

        refreshDisplay();
    }

    @Override
    public void onMarkerIdle(MarkerView marker) {
    }
}
