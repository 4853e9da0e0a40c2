/*
 * Saves the first frame of the given video as a JPEG and then shows it. saveFrame builds the
 * output path and starts ffmpeg without blocking. The completion callback passes the output file
 * and return code to showFrame, which shows the image only on success and only while the screen
 * still exists.
 */
package com.video.converter.audio.mp3.videotoimg;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import app.core.LocaleUtils;
import app.resources.AdActivity;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * Video to image: saves the first frame of the "videouri" video as a JPEG in
 * Pictures/<app folder>/<image folder> with ffmpeg, then shows it with its name.
 */
public class VideoToImageActivity extends AdActivity {
    private ImageView frameImage;
    private TextView nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        setContentView(LayoutIds.activityVideoToImage);
        frameImage = findViewById(ViewIds.imageFrame);
        nameText = findViewById(ViewIds.imageName);
        findViewById(ViewIds.imageBack).setOnClickListener(v -> finish());
        saveFrame(getIntent().getStringExtra("videouri"));
    }

    private void saveFrame(String videoPath) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + getString(StringIds.app_folder_name) + "/" + getString(StringIds.imageFolder));
        folder.mkdirs();
        // The current time in the name keeps each frame from overwriting an earlier one.
        File output = new File(folder, "Convert_image_" + System.currentTimeMillis() + ".jpg");
        // -y overwrites an existing file, and -frames:v 1 stops after writing a single video
        // frame.
        String[] command = {"-y", "-i", videoPath, "-frames:v", "1", output.getAbsolutePath()};
        Toast.makeText(this, getString(StringIds.convertStarted), Toast.LENGTH_SHORT).show();
        // The callback arrives on the main thread.
        FFmpeg.executeAsync(command, (executionId, rc) -> showFrame(output, rc));
    }

    private void showFrame(File output, int rc) {
        // The conversion can finish after the user has left the screen, and then nothing is
        // touched.
        if (isDestroyed()) return;
        // A return code of 0 means ffmpeg succeeded. Any other code shows the failure message and
        // leaves the image empty.
        if (rc != 0) {
            Toast.makeText(this, getString(StringIds.convertFailed), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output));
        // Asks the media scanner to index the new file so galleries list it.
        sendBroadcast(scanIntent);
        frameImage.setImageBitmap(BitmapFactory.decodeFile(output.getAbsolutePath()));
        nameText.setText(output.getName());
    }
}
