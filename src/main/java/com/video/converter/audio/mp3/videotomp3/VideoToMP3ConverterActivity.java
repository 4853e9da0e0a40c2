/*
 * Plays a chosen video and converts it either to an audio file in a chosen format or to a GIF of a
 * chosen size, depending on the "from" extra. onCreate reads the path and the mode before
 * initViews binds views and listeners, because initViews and the option helpers branch on the
 * mode. The click handlers update the shared fields mode, optionsExpanded, outputFormat and the
 * GIF size. updateSizeLabel, updateOptionsVisibility and startConversion read those fields.
 * startConversion builds an output path under the public Music or Pictures folder and passes both
 * paths to a ConvertDialog through an Intent, while a self-reposting Runnable keeps the seek bar
 * in step with playback.
 */
package com.video.converter.audio.mp3.videotomp3;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.ShareAndAppUtils;

import converter.ConvertDialog;

import analytics.Analytics;

public class VideoToMP3ConverterActivity extends AdActivity {

    /**
     * Stays "" until onCreate replaces it with the "videopath" extra, which may be null; when it
     * is null, setVideoURI is skipped.
     */
    private String videoPath = "";
    /**
     * One flag serves both modes. It opens the audio format list in audio mode and the GIF size
     * list otherwise, so the toggles of either panel flip the same value.
     */
    private boolean optionsExpanded = false;
    /**
     * Shown as the type label and lowercased into the file extension, so "MP3" gives ".mp3".
     * Format option clicks replace it with the string resource for that format.
     */
    private String outputFormat = "MP3";
    /**
     * The defaults equal the landscape choice: width 960, height 540.
     */
    private int gifWidth = 960;
    private int gifHeight = 540;
    /**
     * onCreate overwrites this with the "from" extra. Only the exact value "audio" selects audio
     * conversion, and every other value takes the GIF branches.
     */
    private String mode = "gif";
    private LinearLayout audioOptions, gifOptions;
    private RelativeLayout optionsToggle, sizeToggle;
    private LinearLayout squareSizeOption, landscapeSizeOption;
    private TextView mp3Option, aacOption, wavOption, oggOption, m4aOption, amrOption, typeLabel, sizeLabel, titleView;
    private TextView fileNameView, durationView, currentTimeView, convertButton;
    private ImageView backButton, playIcon, optionsCloseIcon, sizeCloseIcon;
    private VideoView videoView;
    private SeekBar seekBar;
    private RelativeLayout playLayout;
    /**
     * Copies the playback position in milliseconds into the seek bar and reposts itself every
     * second while the video plays. Once playback stops it is not reposted, so the play handler
     * must run it again when playback restarts.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 1000L);
            }
        }
    };

    /**
     * Shows or hides only the panel that belongs to the current mode. INVISIBLE keeps the panel's
     * space in the layout, unlike GONE.
     */
    private void updateOptionsVisibility() {
        if (mode.equals("audio")) {
            if (optionsExpanded) {
                audioOptions.setVisibility(View.VISIBLE);
            } else {
                audioOptions.setVisibility(View.INVISIBLE);
            }
        } else {
            if (optionsExpanded) {
                gifOptions.setVisibility(View.VISIBLE);
            } else {
                gifOptions.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * In audio mode every call also logs the chosen format, including the first call made from
     * initViews. The GIF label reads width x height, e.g. "960 x 540" for landscape.
     */
    private void updateSizeLabel() {
        if (mode.equals("audio")) {
            typeLabel.setText(outputFormat);
            Bundle bundle = new Bundle();
            bundle.putString("convert_type", outputFormat);
            Analytics.logEventWithBundle(this, "video_to_audio_convert_type_click", bundle);
        } else {
            sizeLabel.setText(gifWidth + " x " + gifHeight);
        }
    }

    private void startConversion() {
        // While ConvertDialog.sRunning is true, the method returns without pausing, building a
        // path or opening a dialog.
        if (ConvertDialog.sRunning) {
            return;
        }
        
        // Pause video
        if (videoView != null && videoView.isPlaying()) {
            playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_play));
            videoView.pause();
        }

        // Prepare output path
        if (mode.equals("audio")) {
            Analytics.logEvent(VideoToMP3ConverterActivity.this, "video_to_audio_convert_click");
            // The current time in milliseconds keeps names apart, giving for example
            // Convert_audio_<millis>.mp3 when the format is "MP3".
            String fileName = "Convert_audio_" + System.currentTimeMillis() + "." + outputFormat.toLowerCase();
            // Concatenating with "" turns the File into its path string.
            String musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "";
            String appFolder = getResources().getString(StringIds.app_folder_name);
            String audioFolder = getResources().getString(StringIds.audio_folder_name);

            // Builds Music/<app folder>/<audio folder>/ from string resources, and mkdirs creates
            // any missing parent folders.
            File folder = new File(musicDir + "/" + appFolder + "/" + audioFolder + "/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File outputFile = new File(folder, fileName);
            String outputPath = outputFile.getAbsolutePath();

            // The dialog receives its job through this Intent: key names the conversion kind,
            // oldPath the source video and newPath the target file.
            Intent intent = new Intent();
            intent.putExtra("key", "audio");
            intent.putExtra("oldPath", videoPath);
            intent.putExtra("newPath", outputPath);
            ConvertDialog dialog = new ConvertDialog(this, this, intent);
            dialog.displayDialog();
        } else {
            Analytics.logEvent(VideoToMP3ConverterActivity.this, "video_to_gif_convert_click");
            String fileName = "Convert_gift_" + System.currentTimeMillis();
            String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
            String appFolder = getResources().getString(StringIds.app_folder_name);
            String gifFolder = getResources().getString(StringIds.gif_folder_name);

            File folder = new File(picturesDir + "/" + appFolder + "/" + gifFolder + "/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // GIF output goes to Pictures/<app folder>/<gif folder>/Convert_gift_<millis>.gif,
            // with the extension added here rather than in fileName.
            File outputFile = new File(folder, fileName + ".gif");
            String outputPath = outputFile.getAbsolutePath();

            Intent intent = new Intent();
            intent.putExtra("key", "gif");
            intent.putExtra("oldPath", videoPath);
            intent.putExtra("newPath", outputPath);
            // Width and height come from the last size choice: 960 x 540 by default, or 540 x 540
            // after the square option.
            intent.putExtra("width", gifWidth);
            intent.putExtra("height", gifHeight);
            ConvertDialog dialog = new ConvertDialog(this, this, intent);
            dialog.displayDialog();
        }
    }

    private void initViews() {
        // Any exception while binding views or listeners is caught and printed, and every step
        // after the failing one is skipped, so later listeners stay unset.
        try {
            videoView = findViewById(ViewIds.converter_videoView);
            seekBar = findViewById(ViewIds.converter_seeking);
            playLayout = findViewById(ViewIds.converter_play);
            playIcon = findViewById(ViewIds.converter_play_img);
            currentTimeView = findViewById(ViewIds.converter_videotime);
            durationView = findViewById(ViewIds.converter_videoduration);

            audioOptions = findViewById(ViewIds.converter_audio_option);
            optionsToggle = findViewById(ViewIds.converter_audioOptionToggle);
            optionsCloseIcon = findViewById(ViewIds.converter_optiondropImg);
            mp3Option = findViewById(ViewIds.converter_audio_mp3);
            aacOption = findViewById(ViewIds.converter_audio_aac);
            wavOption = findViewById(ViewIds.converter_audio_wav);
            oggOption = findViewById(ViewIds.converter_audio_ogg);
            m4aOption = findViewById(ViewIds.converter_audio_m4a);
            amrOption = findViewById(ViewIds.converter_audio_amr);
            typeLabel = findViewById(ViewIds.converter_audio_label);
            fileNameView = findViewById(ViewIds.converter_select_file_name);
            backButton = findViewById(ViewIds.btn_listservices_back);
            convertButton = findViewById(ViewIds.converter_video_btnconverter);
            gifOptions = findViewById(ViewIds.converter_gif_option);
            sizeCloseIcon = findViewById(ViewIds.converter_gif_sizeDropImg);
            landscapeSizeOption = findViewById(ViewIds.converter_gif_landscape);
            squareSizeOption = findViewById(ViewIds.converter_gif_square);
            sizeToggle = findViewById(ViewIds.converter_gif_sizeOptionToggle);
            sizeLabel = findViewById(ViewIds.converter_gif_label);
            titleView = findViewById(ViewIds.mVlp_listService_titleTv);

            // Hides the other mode's panel and its toggle, so only one set of options can ever be
            // opened.
            if (mode.equals("audio")) {
                gifOptions.setVisibility(View.INVISIBLE);
                sizeToggle.setVisibility(View.INVISIBLE);
                titleView.setText(getString(StringIds.str_audio_conver));
                Analytics.logEvent(VideoToMP3ConverterActivity.this, "video_to_audio_view");
            } else {
                audioOptions.setVisibility(View.INVISIBLE);
                optionsToggle.setVisibility(View.INVISIBLE);
                titleView.setText(getString(StringIds.module_gif));
                Analytics.logEvent(VideoToMP3ConverterActivity.this, "video_to_gif_view");
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Only the last path segment is shown, so /sdcard/DCIM/clip.mp4 displays as clip.mp4.
            File videoFile = new File(videoPath);
            fileNameView.setText(videoFile.getName());

            // Each format option sets outputFormat, refreshes the label (which also logs the
            // choice in audio mode) and then collapses the list.
            mp3Option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.mp3);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            aacOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.aac);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            wavOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.wav);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            oggOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.ogg);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            m4aOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.m4a);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            amrOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outputFormat = getString(StringIds.amr);
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            // Sets the initial label from the default format and size before any option is chosen.
            updateSizeLabel();

            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting playback also reruns progressUpdater, because it stops reposting
                    // itself whenever the video is not playing.
                    if (videoView.isPlaying()) {
                        playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_play));
                        videoView.pause();
                    } else {
                        playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_pause));
                        videoView.start();
                        progressUpdater.run();
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the user's drags seek the video. Progress set by progressUpdater also
                    // arrives here, but it just refreshes the time text.
                    if (fromUser) {
                        videoView.seekTo(progress);
                    }
                    currentTimeView.setText(formatDuration(videoView.getCurrentPosition()));
                    // The duration is read from file metadata on every progress change.
                    // getDurationMetadata yields "0" when the file has no duration.
                    durationView.setText(formatDuration(Long.parseLong(getDurationMetadata(new File(videoPath)))));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            optionsToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared flag, so a second tap collapses the list again.
                    optionsExpanded = !optionsExpanded;
                    updateOptionsVisibility();
                }
            });

            optionsCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            sizeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent(VideoToMP3ConverterActivity.this, "video_to_gif_convert_size_click");
                    // Toggles the same flag as the audio toggle, which here opens or closes the
                    // GIF size list.
                    optionsExpanded = !optionsExpanded;
                    updateOptionsVisibility();
                }
            });

            sizeCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            landscapeSizeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the landscape shape, labelled "960 x 540" (width x height).
                    gifHeight = 540;
                    gifWidth = 960;
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            squareSizeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The square choice sets both sides to 540, so the label reads "540 x 540".
                    gifHeight = 540;
                    gifWidth = 540;
                    updateSizeLabel();
                    optionsExpanded = false;
                    updateOptionsVisibility();
                }
            });

            convertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses first so the icon shows play while the conversion dialog is open.
                    if (videoView.isPlaying()) {
                        playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_play));
                        videoView.pause();
                    }
                    startConversion();
                }
            });

            // Applies the collapsed state once all views are bound, so both option panels start
            // hidden.
            updateOptionsVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and prints hours only when they are
     * nonzero, so 75000 gives "01:15" and 3725000 gives "01:02:05". Hours wrap at 24, so 25 hours
     * show as 01.
     */
    public String formatDuration(long duration) {
        try {
            int seconds = (int) ((duration / 1000) % 60);
            int minutes = (int) ((duration / (1000 * 60)) % 60);
            int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
            return hours == 0 ? String.format("%02d:%02d", minutes, seconds) :
                    String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while ShareAndAppUtils.enabled is true.
        if (!ShareAndAppUtils.enabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_converter_video);
        Intent intent = getIntent();
        // Both extras are read before initViews, which branches on mode and reads videoPath for
        // the file name.
        videoPath = intent.getStringExtra("videopath");
        mode = intent.getStringExtra("from");
        initViews();

        if (videoPath != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
        }

        // Playback starts at once with the pause icon shown, and the prepared listener below then
        // sizes the seek bar.
        videoView.start();
        playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_pause));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // The seek bar's maximum is the duration in milliseconds, so its progress is a
                // playback position that seekTo can take directly.
                seekBar.setMax(videoView.getDuration());
                // Starts the progress loop one second after the video is prepared.
                seekBar.postDelayed(progressUpdater, 1000L);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume seeks to 1 ms, so the video returns to its start when the activity comes
        // back to the foreground.
        videoView.seekTo(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when the activity is no longer visible and shows the play icon to match.
        videoView.pause();
        playIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_play));
    }

    /**
     * Returns the duration in milliseconds as text, or "0" if the file has none or reading it throws.
     */
    public String getDurationMetadata(File videoFile) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever is released once the duration string has been read, before the null
            // check picks the result.
            retriever.release();
            return duration != null ? duration : "0";
        } catch (Exception e) {
            return "0";
        }
    }
}
