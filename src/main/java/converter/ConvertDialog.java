/*
 * Runs one FFmpeg media job inside a full-screen dialog that the user cannot dismiss by tapping
 * outside it. The constructor reads the job kind and the paths from the intent. Two seconds later
 * it builds the argument list for audio extraction, an audio cut, a video cut or a GIF conversion.
 * executeCommand starts the job asynchronously and forwards statistics to the main thread as a
 * percentage of the duration it was given. On completion the dialog opens a result screen, or it
 * shows a failure toast and dismisses. The cancel button, the delayed start, the callbacks and
 * dismiss share the cancelled, executionId and tempCopy state, while displayDialog and dismiss set
 * and clear sRunning.
 */
package converter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazic.ads.util.AdsConsentManager;
import com.amazic.ads.util.AppOpenManager;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.video.converter.audio.mp3.ConvertSuccessActivity;
import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.activity.SetRingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

import app.core.LocaleUtils;
import app.core.RemoteFillPrefs;
import app.core.ShareAndAppUtils;
import navigation.IntentLauncher;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class ConvertDialog extends Dialog {
    private Activity activity;
    /**
     * Elapsed-realtime milliseconds of the last accepted start in extractAudio or
     * convertVideoToGif; a second call within 1000 ms of it returns without running anything.
     */
    private long lastClickTime = 0;
    /**
     * Filled from the "oldPath" and "newPath" extras; the output path is also what the cancel
     * button deletes and what the result screen receives as the song path.
     */
    private String inputPath = "", outputPath = "";
    /**
     * Defaults of 540x960 that only the GIF branch overwrites from the intent; they become the
     * "-s" argument, for example "540x960".
     */
    private int width = 540;
    private int height = 960;
    /**
     * Duration in milliseconds that progress percentages are divided by; set by executeCommand
     * before the job starts.
     */
    private int totalDuration;
    /**
     * Stays 0 until executeAsync returns an id, so the cancel button only calls FFmpeg.cancel once
     * a job has been started.
     */
    private long executionId;
    private Statistics statistics;
    /**
     * startTime and endTime are passed unchanged as the "-ss" and "-t" arguments, and endTime is
     * also parsed as seconds to get the progress duration.
     */
    private String songName = "", action = "", startTime = "", endTime = "";
    /**
     * Static, so other classes can read it without a dialog instance; it is true between
     * displayDialog and dismiss.
     */
    public static boolean sRunning = false;
    private TextView progressText;
    private ImageView cancelButton;
    /**
     * Read by the delayed start and by the completion callback so that a cancelled dialog neither
     * starts a job nor navigates afterwards.
     */
    private boolean cancelled;
    /**
     * The hidden copy created by resolvePath, if any; dismiss deletes it.
     */
    private File tempCopy;

    public ConvertDialog(final Context context, Activity activity, Intent intent) {
        super(context);
        // App-open resume stays disabled for the whole job; dismiss turns it back on only when the
        // remote flag and consent allow it.
        AppOpenManager.getInstance().disableAppResume();
        try {
            this.activity = activity;
            LocaleUtils.applySavedLanguage(activity);
            ShareAndAppUtils.hideSystemUi(activity);
            setContentView(LayoutIds.convertDialog);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setCancelable(false);
            action = intent.getStringExtra("key");
            // Without a "key" extra the constructor stops here, so no cancel listener is attached
            // and no job is scheduled.
            if (action == null) return;
            if (action.equals("audio")) {
                inputPath = intent.getStringExtra("oldPath");
                outputPath = intent.getStringExtra("newPath");
            } else if (action.equals("audiocut")) {
                inputPath = intent.getStringExtra("oldPath");
                outputPath = intent.getStringExtra("newPath");
                startTime = intent.getStringExtra("startTime");
                endTime = intent.getStringExtra("endTime");
            } else if (action.equals("videocut")) {
                inputPath = intent.getStringExtra("oldPath");
                outputPath = intent.getStringExtra("newPath");
                startTime = intent.getStringExtra("startTime");
                endTime = intent.getStringExtra("endTime");
            } else {
                // Any other non-null key selects GIF conversion, which is the only branch that
                // reads width and height.
                inputPath = intent.getStringExtra("oldPath");
                outputPath = intent.getStringExtra("newPath");
                width = intent.getIntExtra("width", 540);
                height = intent.getIntExtra("height", 960);
            }
            prepareLayout();
            // The job starts 2000 ms later on the looper of the thread that built the dialog, and
            // a cancel tap during that window sets cancelled so that run returns.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (cancelled) return;
                    if (action.equals("audio"))
                        extractAudio();
                    else if (action.equals("audiocut"))
                        cutAudio(intent);
                    else if (action.equals("videocut"))
                        convertVideoToMp4(intent);
                    else
                        convertVideoToGif();
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareLayout() {
        cancelButton = findViewById(ViewIds.backButton);
        progressText = findViewById(ViewIds.progressText);
        cancelButton.setOnClickListener(v -> {
            // The partial output is deleted, the job (if started) is cancelled, and the dialog closes.
            File file = new File(outputPath);
            if (file.exists()) file.delete();
            if (executionId != 0) FFmpeg.cancel(executionId);
            cancelled = true;
            ShareAndAppUtils.enabled = false;
            dismiss();
        });
    }

    /**
     * Values above 100 are ignored, which happens when the reported time passes totalDuration; for
     * example, 4000 ms of 3000 gives 133, and the label keeps its last text.
     */
    public void setProgress(final int progress) {
        if (progress <= 100) {
            progressText.setText(getContext().getString(StringIds.converting) + "..." + progress + "%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the parent folders and an empty destination, then copies the whole source in one
     * transferFrom starting at position 0. Files not ending in .jpg, .png or .jpeg are reported to
     * the media scanner as video/mp4.
     */
    public static void copyFile(File src, File dst, Context context) throws IOException {
        if (!dst.getParentFile().exists()) dst.getParentFile().mkdirs();
        if (!dst.exists()) dst.createNewFile();
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            if (!src.getPath().endsWith(".jpg") && !src.getPath().endsWith(".png") && !src.getPath().endsWith(".jpeg")) {
                MediaScannerConnection.scanFile(context, new String[]{dst.getPath()}, new String[]{"video/mp4"}, null);
                Log.v("pathhh", dst.getPath());
                inChannel.close();
            } else {
                Log.v("pathhh", dst.getPath());
            }
        } finally {
            // Both channels are closed here whether or not the transfer throws.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Sets typeConvert to 2 for an audio cut, 3 for a video cut, 0 for an audio conversion, and 1
     * otherwise.
     */
    private void openResultScreen() {
        if (action.equals("audiocut")) {
            // When this shared flag is set, the cut file goes to the ringtone screen with key
            // "pos" instead of the success screen.
            if (ShareAndAppUtils.pendingFlag) {
                Intent intent = new Intent(activity, SetRingActivity.class);
                intent.putExtra("path", songName);
                intent.putExtra("key", "pos");
                startNextActivity(intent);
            } else {
                // This branch calls launchIntent directly, without the startActivityForResult
                // fallback, so it needs the activity to implement IntentLauncher.
                Intent intent = new Intent(activity, ConvertSuccessActivity.class);
                intent.putExtra("song", songName);
                intent.putExtra("typeConvert", 2);
                intent.putExtra("isfrom", false);
                ((IntentLauncher) activity).launchIntent(intent);
                dismiss();
            }
        } else if (action.equals("videocut")) {
            Intent intent = new Intent(activity, ConvertSuccessActivity.class);
            intent.putExtra("song", songName);
            intent.putExtra("typeConvert", 3);
            intent.putExtra("isfrom", false);
            startNextActivity(intent);
            Log.e("TAG", "CommandDialog: sucess");
        } else if (action.equals("audio")) {
            Intent intent = new Intent(activity, ConvertSuccessActivity.class);
            intent.putExtra("song", songName);
            intent.putExtra("typeConvert", 0);
            intent.putExtra("isfrom", false);
            startNextActivity(intent);
        } else {
            Intent intent = new Intent(activity, ConvertSuccessActivity.class);
            intent.putExtra("song", songName);
            intent.putExtra("typeConvert", 1);
            intent.putExtra("isfrom", false);
            startNextActivity(intent);
        }
    }

    /**
     * totalDuration must be nonzero because BigDecimal division by zero throws. Worked example: a
     * time of 1234 ms out of 5000 gives 123400 / 5000 = 24.68, which rounds half up to 25, so the
     * label shows "...25%". Non-positive times are skipped, so the label does not change before
     * the first real report.
     */
    private Object updateProgress(Statistics statistics) {
        this.statistics = statistics;
        int timeInMilliseconds = statistics.getTime();
        if (timeInMilliseconds > 0) {
            // Percentage of the total duration, rounded half up
            setProgress(Integer.parseInt(String.format("%s", new BigDecimal(timeInMilliseconds)
                    .multiply(new BigDecimal(100))
                    .divide(new BigDecimal(totalDuration), 0, BigDecimal.ROUND_HALF_UP).toString())));
        }
        return null;
    }

    private void dispatchStatistics(Statistics statistics) {
        // Progress is applied through MainScreenActivity.runOnMainThread rather than on the callback's
        // thread.
        MainScreenActivity.runOnMainThread(()-> updateProgress(statistics));
    }

    /**
     * Activities that implement IntentLauncher receive the intent through launchIntent; any other
     * activity gets startActivityForResult with request code 1001. The dialog is dismissed in both
     * cases.
     */
    private void startNextActivity(Intent intent) {
        if (activity instanceof IntentLauncher) {
            ((IntentLauncher) activity).launchIntent(intent);
        } else {
            activity.startActivityForResult(intent, 1001);
        }
        dismiss();
    }

    private void setupStatistics() {
        enableStatisticsCallback();
    }

    public void executeCommand(String[] command, String label, float duration, String path) {
        // The order matters: old statistics are cleared and the callback is registered before
        // songName and totalDuration are set and the job is started, so the first progress report
        // divides by the new duration. The label parameter is not read.
        resetSession();
        setupStatistics();
        songName = path;
        // The float is truncated toward zero, so 12500.9 ms becomes 12500.
        totalDuration = (int) duration;
        try {
            executionId = FFmpeg.executeAsync(command, new ExecuteCallback() {
                private Object onComplete(int rc) {
                    // After a cancel the dialog is already dismissed, so returning here avoids
                    // opening a result screen or showing a toast.
                    if (cancelled) return null;
                    // A return code of 0 means FFmpeg succeeded, and any other code is reported as
                    // a failure.
                    if (rc == 0) {
                        ShareAndAppUtils.enabled = false;
                        openResultScreen();
                    } else {
                        ShareAndAppUtils.enabled = false;
                        Toast.makeText(activity, activity.getString(StringIds.convertFailed), Toast.LENGTH_SHORT).show();
                        dismiss();
                        Log.e("TAG", "CommandDialog: fail");
                    }
                    return null;
                }

                @Override
                public void apply(long id, int rc) {
                    // Prints FFmpeg's last output to the log at INFO before the result is handled
                    // on the main thread.
                    Config.printLastCommandOutput(Log.INFO);
                    MainScreenActivity.runOnMainThread(()-> onComplete(rc));
                }
            });
        } catch (Exception exception) {
            Log.e("TAG", "CommandDialog: " + exception);
            // Reached when the job cannot be started at all; the user sees the same toast as for a
            // failed run.
            fail();
        }
    }

    private void fail() {
        ShareAndAppUtils.enabled = false;
        Toast.makeText(activity, activity.getString(StringIds.convertFailed), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    public void resetSession() {
        // Posts MainScreenActivity's hide runnable on its handler after 250 ms, then clears this
        // dialog's and FFmpeg's statistics.
        MainScreenActivity.handler.postDelayed(MainScreenActivity.hideRunnable, 250);
        statistics = null;
        Config.resetStatistics();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared on every dismiss path: cancel, success navigation and failure.
        sRunning = false;
        // The hidden copy that resolvePath made for the job is no longer needed.
        if (tempCopy != null) tempCopy.delete();
        // App-open resume is re-enabled only when the remote flag is on and consent was obtained;
        // otherwise it stays disabled after the job.
        if (RemoteFillPrefs.getRemoteFlag(activity, RemoteFillPrefs.APPOPEN_RESUME)) {
            if (AdsConsentManager.getConsentResult(activity)) {
                AppOpenManager.getInstance().enableAppResume();
            }
        }
    }

    public void enableStatisticsCallback() {
        try {
            // The callback is registered globally in FFmpeg's Config rather than for one
            // execution.
            Config.enableStatisticsCallback(statistics -> dispatchStatistics(statistics));
        } catch (Exception e) {
            Log.e("TAG", "enableStatisticsCallback: " + e);
        }
    }

    public void cutAudio(Intent intent) {
        // endTime is a length in seconds, so "12.5" gives a progress duration of 12500 ms.
        float duration = Float.parseFloat(endTime) * 1000;
        String adjustedVolume = "volume=" + intent.getStringExtra("volume");
        // A comma used as decimal separator is turned into a dot for the filter
        if (adjustedVolume.contains(",")) {
            // For example, "volume=0,8" becomes "volume=0.8"; only the first two parts are joined.
            String[] parts = adjustedVolume.split(",");
            adjustedVolume = parts[0] + "." + parts[1];
        }
        // With -ss and -t after -i, both apply to the output. -y overwrites an existing file and
        // -vn drops any video stream.
        String[] complexCommand = {"-y", "-i", resolvePath(inputPath), "-af", adjustedVolume, "-ss", startTime, "-t", endTime, "-vn", outputPath};
        Log.e("TAG", "fromCutAudio: 1" + complexCommand[2]);
        Log.e("TAG", "fromCutAudio: 2" + adjustedVolume);
        Log.e("TAG", "fromCutAudio: 3" + startTime);
        Log.e("TAG", "fromCutAudio: 4" + endTime);
        Log.e("TAG", "fromCutAudio: 5" + outputPath);
        executeCommand(complexCommand, "Audio", duration, outputPath);
    }

    public void convertVideoToMp4(Intent intent) {
        Log.e("TAG", "fromVideoToGift: " + startTime);
        Log.e("TAG", "fromVideoToGift: " + endTime);
        // Like cutAudio, the "-t" length in seconds is turned into milliseconds for progress.
        float duration = Float.parseFloat(endTime) * 1000;
        String adjustedVolume = intent.getStringExtra("volume");
        int frameRate = 15;
        int videoBitrate = 2048 * 1024;
        int audioBitrate = 48000;
        int audioChannels = 2;
        int audioQuality = 22050;
        // Here -ss comes before -i, so the input is seeked; the input path is used as given rather
        // than through resolvePath. The fixed settings give 15 fps mpeg4 video at 2048 * 1024 =
        // 2097152 bit/s, "-b:a" 48000, two channels and a 22050 Hz sample rate.
        String[] complexCommand = {"-ss", startTime, "-i", inputPath, "-r", "" + frameRate, "-vcodec", "mpeg4",
                "-b:v", "" + videoBitrate, "-b:a", "" + audioBitrate, "-ac", "" + audioChannels, "-ar", "" + audioQuality, "-t", "" + endTime, outputPath};
        executeCommand(complexCommand, "audio", duration, outputPath);
    }

    public void extractAudio() {
        try {
            File file = new File(inputPath);
            // This guard also returns silently, leaving the dialog open with no job running.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // getDuration returns "" or null on failure, and parsing that throws. The exception is
            // caught below, so no command runs and the dialog closes with the failure toast.
            float duration = Float.parseFloat(getDuration(file));
            // The AMR-NB encoder takes only 8000 Hz mono, which ffmpeg does not choose by itself.
            String[] complexCommand = outputPath.endsWith(".amr") ? new String[]{"-y", "-i", resolvePath(inputPath), "-vn", "-ar", "8000", "-ac", "1", outputPath}
                    : new String[]{"-y", "-i", resolvePath(inputPath), "-vn", outputPath};
            // The metadata duration is already in milliseconds, so it is passed to executeCommand
            // unchanged.
            executeCommand(complexCommand, "Audio", duration, outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    public void convertVideoToGif() {
        try {
            File file = new File(inputPath);
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The metadata duration is in milliseconds, so a clip of 8450 ms gives a time of
            // "8.45" seconds.
            float duration = Float.parseFloat(getDuration(file));
            String size = (width + "") + "x" + (height + "");
            String start = String.valueOf(0);
            String time = String.valueOf(duration / 1000);
            int bitrate = 2000;
            int fps = 5;
            // Writes a GIF at 2000k bitrate and 5 fps, scaled to width x height; -ss 0 and -t
            // before -i apply to the input.
            String[] complexCommand = {"-y", "-ss", start, "-t", time, "-i", resolvePath(inputPath), "-f", "gif", "-b", bitrate + "k", "-r", fps + "", "-s", size, outputPath};
            executeCommand(complexCommand, "Audio", duration, outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    /**
     * Returns the container's duration in milliseconds as a string, or "" when reading the file
     * throws. The retriever is released in finally, and any error from the release is swallowed.
     */
    public String getDuration(File file) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(file.getPath());
            return metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Paths containing spaces or dashes are copied to a hidden temporary file first
    public String resolvePath(String inPath) {
        File src, dst;
        src = new File(inPath);
        // The name comes from the current time in ms, and the leading dot hides the file. The copy
        // is removed when the dialog is dismissed.
        dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + "." + System.currentTimeMillis() + ".mp4");
        try {
            // Only paths that contain a space or a dash are copied. tempCopy is set before
            // copying, so even a partly written copy is deleted on dismiss.
            if (inPath.contains(" ") || inPath.contains("-")) {
                tempCopy = dst;
                copyFile(src, dst, activity);
                return dst.getAbsolutePath();
            } else {
                return src.getAbsolutePath();
            }
        } catch (Exception e) {
            return inPath;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting any dismiss listener also clears the shared enabled flag.
        ShareAndAppUtils.enabled = false;
    }

    public void displayDialog() {
        // Sets the shared enabled flag and sRunning around show(); dismiss and the job callbacks
        // reset them.
        ShareAndAppUtils.enabled = true;
        Toast.makeText(activity, activity.getString(StringIds.convertStarted), Toast.LENGTH_SHORT).show();
        show();
        sRunning = true;
    }
}
