package com.video.converter.audio.mp3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.video.converter.audio.mp3.activity.LibraryActivity;
import com.video.converter.audio.mp3.activity.RingtoneMakerActivity;
import com.video.converter.audio.mp3.activity.SettingActivity;
import com.video.converter.audio.mp3.activity.VideoAudioCutActivity;
import com.video.converter.audio.mp3.videotogif.ListVideoAndMyAlbumActivity;
import com.video.converter.audio.mp3.videotomp3.ListVideoAndMyMusicActivity;

import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.AppState;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import kotlin.jvm.functions.Function0;

/**
 * The home screen: each entry opens its feature's first screen, with the module code that the
 * feature reads (3 = audio, 12 = GIF, 7 = image). Reaching it ends the first run. Its statics let
 * background jobs post work to the main thread.
 */
public class MainScreenActivity extends AdActivity {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Runnable hideRunnable = () -> { };

    public static void runOnMainThread(Function0<?> block) {
        handler.post(block::invoke);
    }

    private void openFeature(int viewId, Class<?> screen, int mode) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mode != 0) {
                    AppState.mode = mode;
                }
                launchIntent(new Intent(MainScreenActivity.this, screen));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main_screen);
        ShareAndAppUtils.hideSystemUi(this);
        // The first run ends here: the intro goes straight to this screen from now on.
        getSharedPreferences("PREF_NAME", MODE_PRIVATE).edit().putBoolean("installedApp", true).apply();

        openFeature(ViewIds.tvVideoToAudio, ListVideoAndMyMusicActivity.class, 3);
        openFeature(ViewIds.tvVideoToGif, ListVideoAndMyMusicActivity.class, 12);
        openFeature(ViewIds.tvVideoToImage, ListVideoAndMyAlbumActivity.class, 7);
        openFeature(ViewIds.tvCutter, VideoAudioCutActivity.class, 0);
        openFeature(ViewIds.tvRingtoneMaker, RingtoneMakerActivity.class, 0);
        openFeature(ViewIds.tvLibrary, LibraryActivity.class, 0);
        openFeature(ViewIds.ivSetting, SettingActivity.class, 0);
    }

    @Override
    public void onBackPressed() {
        new ExitDialogFragment().show(getSupportFragmentManager(), "exit");
    }
}
