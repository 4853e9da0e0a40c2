/*
 * Runs one FFmpeg job, chosen by the "key" extra: extracting audio, cutting audio with a volume
 * filter, cutting video, or rendering a GIF. onCreate reads the paths and options from the intent,
 * then after a delay calls one builder method, which assembles the argument array and hands it to
 * executeCommand. executeCommand resets and re-registers the statistics callback, stores the
 * output path and the expected length in ms, and starts the job asynchronously. Statistics updates
 * become a percentage on the main thread. On return code 0 a follow-up screen opens with the
 * output path, otherwise a toast is shown, and in both cases this screen finishes.
 */
package com.video.converter.audio.mp3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.bumptech.glide.Glide;
import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.MainScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

import app.core.LocaleUtils;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class ProcessingActivity extends AdActivity {
    private ImageView cancelButton;
    private TextView progressText;

    /**
     * Last statistics delivered by FFmpeg; cancelExecution clears it before each new job.
     */
    private Statistics statistics;
    /**
     * Id returned by FFmpeg.executeAsync; it stays 0 until a job has started, which the cancel
     * button checks before cancelling.
     */
    private long executionId;

    private String inputPath = "";
    private ImageView previewImage;
    private String outputPath = "";
    private String songPath = "";

    private String type = "";
    /**
     * Hidden copy made by resolvePath for paths with spaces or dashes, deleted in onDestroy; only
     * the most recent copy is referenced here.
     */
    private File tempCopy;
    /**
     * Both times arrive as strings from the intent and go to FFmpeg as they are; endTime is also
     * parsed as seconds for the progress total.
     */
    private String startTime = "";
    private String endTime = "";
    private int width = 540;
    private int height = 960;
    /**
     * Expected job length in ms, the divisor of the progress percentage.
     */
    private int totalDuration;
    /**
     * Time of the last conversion start from SystemClock.elapsedRealtime; a second start within
     * 1000 ms is dropped.
     */
    private long lastRunTime = 0;

    // Copies src to dst; copies that are not images are registered with the media scanner.
    public static void copyFile(File src, File dst, Context context) throws IOException {
        // Parent folders and the target file are created first so the output stream can open the
        // target.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            // The whole source is transferred in one call, written from position 0 of the target.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // The extension check is case-sensitive, so a ".JPG" source is scanned too; every
            // scanned copy is registered as video/mp4.
            if (!src.getPath().endsWith(".jpg") && !src.getPath().endsWith(".png") && !src.getPath().endsWith(".jpeg")) {
                MediaScannerConnection.scanFile(context,
                        new String[]{dst.getPath()}, new String[]{"video/mp4"}, null);
                Log.v("pathhh", dst.getPath());
            } else {
                Log.v("pathhh", dst.getPath());
            }
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    private void initViews() {
        cancelButton = findViewById(ViewIds.backButton);
        progressText = findViewById(ViewIds.progressText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any partly written output is removed, and only when a job was started is it
                // cancelled by its id and then through the no-argument cancel as well.
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
                if (executionId != 0) {
                    FFmpeg.cancel(executionId);
                    FFmpeg.cancel();
                }
                finish();
            }
        });
    }

    private Object updateProgress(Statistics statistics) {
        this.statistics = statistics;
        // getTime is the encoded position in ms; percentage = time * 100 / totalDuration rounded
        // half up to a whole number, so 4500 of 9000 ms gives 50. Nothing is shown until the time
        // is positive.
        int progressTimeMs = statistics.getTime();
        if (progressTimeMs > 0) {
            String percentageProgress = String.format("%s", new BigDecimal(progressTimeMs).multiply(new BigDecimal(100)).divide(
                    new BigDecimal(totalDuration), 0, BigDecimal.ROUND_HALF_UP).toString());
            setProgressText(Integer.parseInt(percentageProgress));
        }
        return null;
    }

    private void handleStatistics(Statistics statistics) {
        // FFmpeg calls back with statistics, and the text view is only updated through
        // runOnMainThread.
        MainScreenActivity.runOnMainThread(() -> updateProgress(statistics));
    }

    private void enableStatistics() {
        registerStatisticsCallback();
    }

    public void executeCommand(String[] command, String song, float totalTime, String newPath) {
        // Clears the previous job's statistics before the new callback is registered, so progress
        // starts fresh.
        cancelExecution();

        enableStatistics();
        songPath = newPath;
        // The float length is truncated to whole ms.
        totalDuration = (int) totalTime;

        try {
            // The call returns at once with the job id; the callback below runs when the job ends
            // and posts all screen changes to the main thread.
            executionId = FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long id, int returnCode) {
                    Config.printLastCommandOutput(Log.INFO);
                    MainScreenActivity.runOnMainThread(() -> {
                        // Return code 0 means success; every other code takes the failure branch
                        // with a toast.
                        if (returnCode == 0) {
                            // Disabled so the finished output can no longer be deleted through the
                            // cancel button.
                            cancelButton.setEnabled(false);
                            if (type.equals("audiocut")) {
                                // With ShareAndAppUtils.pendingFlag set, an audio cut goes to
                                // SetRingActivity instead of the result screen.
                                if (ShareAndAppUtils.pendingFlag) {
                                    Intent intent = new Intent(ProcessingActivity.this, SetRingActivity.class);
                                    intent.putExtra("path", songPath);
                                    intent.putExtra("key", "pos");
                                    launchIntent(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ProcessingActivity.this, ConvertSuccessActivity.class);
                                    intent.putExtra("song", songPath);
                                    intent.putExtra("typeConvert", 2);
                                    intent.putExtra("isfrom", false);
                                    launchIntent(intent);
                                    finish();
                                }
                            } else if (type.equals("videocut")) {
                                Intent intent = new Intent(ProcessingActivity.this, ConvertSuccessActivity.class);
                                intent.putExtra("song", songPath);
                                intent.putExtra("typeConvert", 3);
                                intent.putExtra("isfrom", false);
                                launchIntent(intent);
                                finish();
                                Log.e("TAG", "CommandDialog: sucess");
                            } else {
                                // typeConvert is 2 for audiocut, 3 for videocut, and 0 or 1 for
                                // the rest, depending on AppState.mode.
                                if (AppState.mode == 3) {
                                    Intent intent = new Intent(ProcessingActivity.this, ConvertSuccessActivity.class);
                                    intent.putExtra("song", songPath);
                                    intent.putExtra("typeConvert", 0);
                                    intent.putExtra("isfrom", false);
                                    launchIntent(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ProcessingActivity.this, ConvertSuccessActivity.class);
                                    intent.putExtra("song", songPath);
                                    intent.putExtra("typeConvert", 1);
                                    intent.putExtra("isfrom", false);
                                    launchIntent(intent);
                                    finish();
                                }
                            }
                        } else {
                            Toast.makeText(ProcessingActivity.this,
                                    getString(StringIds.commandFailed), Toast.LENGTH_SHORT).show();
                            finish();
                            Log.e("TAG", "CommandDialog: fail");
                        }
                        return null;
                    });
                }
            });
        } catch (Exception ae) {
            // A failure to start is only logged, and the screen is not closed.
            Log.e("TAG", "CommandDialog: " + ae);
        }
    }

    /**
     * Called before each job: clears stored statistics, resets FFmpeg's counters and schedules
     * MainScreenActivity.hideRunnable 250 ms later.
     */
    public void cancelExecution() {
        MainScreenActivity.handler.postDelayed(MainScreenActivity.hideRunnable, 250);
        statistics = null;
        Config.resetStatistics();
    }

    public void registerStatisticsCallback() {
        try {
            // A registration failure is only logged, so the job still starts, just without
            // progress text.
            Config.enableStatisticsCallback(statistics -> handleStatistics(statistics));
        } catch (Exception ae) {
            Log.e("TAG", "enableStatisticsCallback: " + ae);
        }
    }

    public void cutAudio(Intent intent) {
        // endTime is read as seconds and converted to ms for the progress total: "12.5" gives
        // 12500.
        float totalTime = Float.parseFloat(endTime) * 1000;
        String volume = intent.getStringExtra("volume");
        volume = "volume=" + volume;
        if (volume.contains(",")) {
            // a comma decimal separator is turned into a dot
            String[] parts = volume.split(",");
            // Only the text around the first comma is kept: "volume=0,8" becomes "volume=0.8".
            volume = parts[0] + "." + parts[1];
        }
        // endTime goes to -t, which FFmpeg reads as a length counted from startTime, not an end
        // point; -y overwrites an existing output and -vn drops any video stream.
        String complexCmd[] = {"-y", "-i", resolvePath(inputPath), "-af", volume, "-ss", startTime, "-t", endTime, "-vn", outputPath};
        Log.e("TAG", "fromCutAudio: 1" + complexCmd[2]);
        Log.e("TAG", "fromCutAudio: 2" + volume);
        Log.e("TAG", "fromCutAudio: 3" + startTime);
        Log.e("TAG", "fromCutAudio: 4" + endTime);
        Log.e("TAG", "fromCutAudio: 5" + outputPath);
        executeCommand(complexCmd, "Audio", totalTime, outputPath);
    }

    public void cutVideo(Intent intent) {
        Log.e("TAG", "fromVideoToGift: " + startTime);
        Log.e("TAG", "fromVideoToGift: " + endTime);
        float totalTime = Float.parseFloat(endTime) * 1000;
        String volume = intent.getStringExtra("volume");
        // -ss before -i makes FFmpeg seek in the input before decoding, and the input path is used
        // as given, not passed through resolvePath. Frame rate 15, MPEG-4 video at 2097152 bit/s
        // and stereo 22050 Hz audio at 48000 bit/s are fixed.
        String cutVideoCommand[] = new String[]{"-ss", startTime, "-i", inputPath, "-r", "15", "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-t", endTime, outputPath};
        executeCommand(cutVideoCommand, "audio", totalTime, outputPath);
    }

    public void convertAudio() {
        File file = new File(inputPath);
        // Debounce: a call within 1000 ms of the last start returns without doing anything.
        if ((SystemClock.elapsedRealtime() - lastRunTime) < 1000) {
            return;
        }
        lastRunTime = SystemClock.elapsedRealtime();
        String total = getDuration(file);
        // getDuration returns an empty string or null when the file can't be read; the job then
        // fails as a failed command does.
        if (total == null || total.isEmpty()) {
            Toast.makeText(this, getString(StringIds.commandFailed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The metadata duration is already in ms, so it serves directly as the progress total.
        float totalTime = Float.parseFloat(total);
        // -vn drops the video stream, and FFmpeg picks the output format from outputPath's
        // extension.
        String convertCMD[] = {"-y", "-i", resolvePath(inputPath), "-vn", outputPath};
        executeCommand(convertCMD, "Audio", totalTime, outputPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activityProcessing);
        Intent intent = getIntent();
        // type selects both the extras read below and the job started later; each branch reads
        // oldPath and newPath.
        type = intent.getStringExtra("key");
        if (type.equals("audio")) {
            inputPath = intent.getStringExtra("oldPath");
            outputPath = intent.getStringExtra("newPath");
        } else if (type.equals("audiocut")) {
            inputPath = intent.getStringExtra("oldPath");
            outputPath = intent.getStringExtra("newPath");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
        } else if (type.equals("videocut")) {
            inputPath = intent.getStringExtra("oldPath");
            outputPath = intent.getStringExtra("newPath");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
        } else {
            inputPath = intent.getStringExtra("oldPath");
            outputPath = intent.getStringExtra("newPath");
            // Only the fallback branch reads an output size; the other types keep 540 by 960.
            width = intent.getIntExtra("width", 540);
            height = intent.getIntExtra("height", 960);
        }
        previewImage = findViewById(ViewIds.previewImage);
        Glide.with(ProcessingActivity.this).load(DrawableIds.placeholder).into(previewImage);
        final Window window = getWindow();
        if (window != null) {
            final Drawable colorDrawable = getResources().getDrawable(DrawableIds.windowBackground);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(colorDrawable);
        }

        initViews();
        // The job starts 2000 ms after the screen is created, unless the screen was closed first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (type.equals("audio")) {
                    convertAudio();
                } else if (type.equals("audiocut")) {
                    cutAudio(intent);
                } else if (type.equals("videocut")) {
                    cutVideo(intent);
                } else {
                    // Any other key value, including an unknown one, runs the GIF render.
                    convertToGif();
                }
            }
        }, 2000);
    }

    public void convertToGif() {
        File file = new File(inputPath);
        // Same 1000 ms debounce as convertAudio, sharing lastRunTime.
        if ((SystemClock.elapsedRealtime() - lastRunTime) < 1000) {
            return;
        }
        lastRunTime = SystemClock.elapsedRealtime();
        String total = getDuration(file);
        if (total == null || total.isEmpty()) {
            Toast.makeText(this, getString(StringIds.commandFailed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        float totalTime = Float.parseFloat(total);
        // Size string for -s, e.g. "540x960" with the defaults.
        String scale = width + "x" + height;
        // The GIF starts at 0 and spans the whole length: 8000 ms of metadata becomes -t "8.0".
        String startTime = String.valueOf(0);
        String endTime = String.valueOf(totalTime / 1000);
        // -f gif forces GIF output at 5 frames per second, whatever extension outputPath has.
        String command[] = new String[]{"-y", "-ss", startTime, "-t", endTime, "-i", resolvePath(inputPath), "-f", "gif", "-b", "2000k", "-r", "5", "-s", scale, outputPath};
        executeCommand(command, "Audio", totalTime, outputPath);
    }

    public String getDuration(File file) {
        // Stays an empty string when the retriever throws; otherwise it holds the length in ms as
        // text from extractMetadata.
        String duration = "";
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (Exception e) {
        }
        return duration;
    }

    // Paths containing spaces or dashes are first copied to a hidden file in the Movies folder,
    // which is removed when the screen is destroyed.
    public String resolvePath(String path) {
        File file = new File(path);
        // The copy is named after the current time in ms with a leading dot, which hides it.
        File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/." + System.currentTimeMillis() + ".mp4");
        try {
            if (path.contains(" ") || path.contains("-")) {
                tempCopy = newFile;
                // tempCopy is set before copying, so even a partly written copy is deleted in
                // onDestroy.
                copyFile(file, newFile, this);
                path = newFile.getAbsolutePath();
            } else {
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {

        }
        return path;
    }

    public void setProgressText(int progress) {
        // Values over 100 are ignored, so the text never shows more than 100%.
        if (progress <= 100) {
            progressText.setText(getString(StringIds.converting) + "..." + progress + "%");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the hidden copy made by resolvePath, if one was made.
        if (tempCopy != null) tempCopy.delete();
        super.onDestroy();
    }
}
