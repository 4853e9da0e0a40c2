/*
 * Shows the result screen after a conversion or cut, driven by the "song" path and the
 * "typeConvert" number in the launching intent's extras. onCreate sets the saved language and the
 * layout, then initViews reads the extras and asks the media scanner to index the new file. It
 * then looks up the file's length or size through MediaStore and picks the icon, title and visible
 * controls for the type. The view-file button goes through showAdThenOpenFile, which hands
 * openPreviewScreen to an interstitial helper as its callback, and openPreviewScreen sends the
 * path to an audio player, video preview or GIF preview screen. convertType, songPath and extras
 * are fields because click handlers and callbacks read them after initViews returns.
 */
package com.video.converter.audio.mp3;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazic.ads.util.AdsConsentManager;
import com.video.converter.audio.mp3.activity.VideoPreviewActivity;
import com.video.converter.audio.mp3.network.ApiInterface;
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity;
import com.video.converter.audio.mp3.videotomp3.AudioPlayerScreenActivity;

import java.io.File;

import app.core.InterstitialHelper;
import app.core.LocaleUtils;
import app.core.RemoteFillPrefs;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import kotlin.Unit;

import utils.TimeFormatter;
import analytics.Analytics;

/**
 * Type codes as handled here: 0, 2 and 4 are audio results, 3 is a video, and any other value,
 * including 1, takes the GIF branch in both initViews and openPreviewScreen.
 */
public class ConvertSuccessActivity extends AdActivity {
    TextView titleText, actionButton, pathText;
    ImageView iconImage, backButton;
    /**
     * Path of the produced file; it stays empty when the intent has no extras.
     */
    String songPath = "";
    LinearLayout buttonsLayout;
    /**
     * Stays 0 when there are no extras, so the click handlers then treat the result as type 0.
     */
    int convertType = 0;
    /**
     * Kept from the intent so openPreviewScreen can read the "isfrom" flag when the preview is
     * opened later.
     */
    Bundle extras;
    private ApiInterface apiService = ApiInterface.Companion.create();

    private void initViews() {
        iconImage = findViewById(ViewIds.imgIcon);
        titleText = findViewById(ViewIds.tvTitle);
        actionButton = findViewById(ViewIds.btnAction);
        buttonsLayout = findViewById(ViewIds.layoutButtons);
        pathText = findViewById(ViewIds.tvPath);
        // All file-dependent setup is skipped when the intent carries no extras; the views then
        // keep their layout defaults, but the click listeners below are still attached.
        extras = getIntent().getExtras();
        if (extras != null) {
            songPath = extras.getString("song");
            convertType = extras.getInt("typeConvert");
            File songFile = new File(songPath);
            // The scan request is broadcast before the MediaStore lookup in showFileInfo so that
            // the new file can be indexed in the media tables.
            scanMediaFile(songFile);
            showFileInfo(songPath);
            String f_name = (new File(songPath)).getName();
            TextView songName = findViewById(ViewIds.tvSongName);
            songName.setText(f_name);
            pathText.setText(getString(StringIds.pathLabel) + ": " + songPath);
            Log.e("pathh", songPath);
            // Types 0, 2 and 3 differ only in event name and title; each shows the path and the
            // view/home buttons and hides the single action button.
            if (convertType == 0) {
                Analytics.logEvent(this, "video_to_audio_success_view");
                iconImage.setImageResource(DrawableIds.icConvertSuccess);
                titleText.setText(getString(StringIds.videoToAudioSuccess));
                actionButton.setVisibility(View.INVISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);
            } else if (convertType == 2) {
                Analytics.logEvent(this, "audio_cutter_success_view");
                iconImage.setImageResource(DrawableIds.icConvertSuccess);
                titleText.setText(getString(StringIds.audioCutterSuccess));
                actionButton.setVisibility(View.INVISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);
            } else if (convertType == 3) {
                Analytics.logEvent(this, "video_cutter_video_success_view");
                iconImage.setImageResource(DrawableIds.icConvertSuccess);
                titleText.setText(getString(StringIds.videoCutterSuccess));
                actionButton.setVisibility(View.INVISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);
            } else if (convertType == 4) {
                // A ringtone result reverses the layout: only the action button is shown, and its
                // handler below acts like Back.
                Analytics.logEvent(this, "ringtone_cutter_success_view");
                iconImage.setImageResource(DrawableIds.icConvertSuccess);
                titleText.setText(getString(StringIds.ringtoneSuccess));
                actionButton.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.INVISIBLE);
                pathText.setVisibility(View.INVISIBLE);
            } else {
                // Any other value, 1 included, is treated as a GIF result and gets the GIF icon.
                Analytics.logEvent(this, "video_to_gif_success_view");
                iconImage.setImageResource(DrawableIds.icGifSuccess);
                titleText.setText(getString(StringIds.videoToGifSuccess));
                actionButton.setVisibility(View.INVISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);
            }
            Log.e("typee", String.valueOf(convertType));
        }
        // The action button is visible only for type 4 and leaves by the same route as the Back
        // key.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backButton = findViewById(ViewIds.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Logs only for types 0 and 1, then starts the main screen with NEW_TASK and CLEAR_TASK so
        // the screens stacked in the old task are removed.
        findViewById(ViewIds.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convertType == 0) {
                    Analytics.logEvent(ConvertSuccessActivity.this, "video_to_audio_success_home_click");
                } else if (convertType == 1) {
                    Analytics.logEvent(ConvertSuccessActivity.this, "video_to_gif_success_home_click");
                }
                Intent i = new Intent(ConvertSuccessActivity.this, MainScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finishAfterTransition();
                launchIntent(i);
            }
        });
        // Logs for types 0 and 1 only, then leaves the decision about showing an ad to
        // showAdThenOpenFile.
        findViewById(ViewIds.btnViewFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convertType == 0) {
                    Analytics.logEvent(ConvertSuccessActivity.this, "video_to_audio_success_viewfile_click");
                } else if (convertType == 1) {
                    Analytics.logEvent(ConvertSuccessActivity.this, "video_to_gif_success_viewfile_click");
                }
                showAdThenOpenFile();
            }
        });
    }

    // Opens the preview; used as the ad helper's callback
    private Unit openPreviewWithResult() {
        // Adapts openPreviewScreen to the Kotlin function shape that showInterstitial takes as its
        // callback.
        openPreviewScreen();
        return null;
    }


    /**
     * This screen finishes before each launch, so Back from the preview does not return here.
     */
    private void openPreviewScreen() {
        if (convertType == 0 || convertType == 2 || convertType == 4) {
            // Reads the flag from the incoming extras field; the local Bundle declared next
            // shadows that field for the rest of this branch.
            boolean isfrom = extras.getBoolean("isfrom");
            Intent i = new Intent(ConvertSuccessActivity.this, AudioPlayerScreenActivity.class);
            Bundle extras = new Bundle();
            extras.putString("song", songPath);
            extras.putBoolean("isfrom", isfrom);
            i.putExtras(extras);
            finishAfterTransition();
            launchIntent(i);
        } else if (convertType == 3) {
            Intent i = new Intent(ConvertSuccessActivity.this, VideoPreviewActivity.class);
            i.putExtra("path", songPath);
            finishAfterTransition();
            launchIntent(i);
        } else {
            // The GIF preview gets the same flag under a different key, "isfrommain", and the path
            // under "videourl".
            boolean isfrom = extras.getBoolean("isfrom");
            Intent i = new Intent(ConvertSuccessActivity.this, GIFPreviewActivity.class);
            i.putExtra("videourl", songPath);
            i.putExtra("isfrommain", isfrom);
            finishAfterTransition();
            launchIntent(i);
        }

    }

    private void scanMediaFile(File file) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(file);

        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);

    }


    // Whether the interstitial for the current conversion type is enabled and consent was given
    private boolean hasRequiredPermission() {
        // Type 4 and any unknown type reach the default and get no interstitial; types 0 to 3 each
        // need their own remote flag plus a positive stored consent result.
        switch (convertType) {

            case 0:
                return RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_COVERTAUDIO) && AdsConsentManager.getConsentResult(this);
            case 1:
                return RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CONVERTGIF) && AdsConsentManager.getConsentResult(this);
            case 2:
                return RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CUTAUDIO) && AdsConsentManager.getConsentResult(this);
            case 3:
                return RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CUTVIDEO) && AdsConsentManager.getConsentResult(this);
            default:
                return false;
        }
    }

    private void showAdThenOpenFile() {
        // The helper is called even when the flag is false; it receives the preview callback in
        // both cases.
        boolean hasPermission = hasRequiredPermission();
        InterstitialHelper adHelper = new InterstitialHelper();
        adHelper.showInterstitial(hasPermission, this, this::openPreviewWithResult);
    }

    /**
     * Writes the length for audio types or the size in KB for the others into the info text;
     * nothing is written when no row matches.
     */
    public void showFileInfo(String fileName) {

        Uri extStore;
        String[] proj;

        if (convertType == 0 || convertType == 2 || convertType == 4) {
            extStore = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            proj =
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DURATION};
        } else {
            // A cut video (type 3) is in the video table.
            extStore = convertType == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            proj =
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.SIZE};
        }

        // Matches any row whose stored path contains fileName, e.g. "/storage/x/a.mp3" becomes the
        // pattern "%/storage/x/a.mp3%"; the DATA and _ID constants resolve to the same column
        // names in the audio, video and image tables.
        String selection = MediaStore.Audio.Media.DATA + "  like ?";
        String[] selectionArgs = new String[]{"%" + fileName + "%"};

        // Highest IDs first, so moveToFirst below takes the newest match when several rows contain
        // the path.
        String sortOrder = MediaStore.Audio.Media._ID + " DESC";
        // managedQuery ties the cursor to this activity's lifecycle, which is why it is not closed
        // here.
        Cursor cursor = managedQuery(extStore, proj, selection, selectionArgs, sortOrder);

        int cnt = cursor.getCount();
        Log.e("", "count" + cnt);
        if (cnt > 0) {
            cursor.moveToFirst();
            if (convertType == 0 || convertType == 2 || convertType == 4) {
                // DURATION is in milliseconds and goes straight to TimeFormatter.formatDuration.
                long duration = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                TextView fileInfoText = findViewById(ViewIds.tvFileInfo);
                String formattedDuration = TimeFormatter.formatDuration(duration);
                fileInfoText.setText("Length: " + formattedDuration);
            } else {
                int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                // Integer division truncates to whole kilobytes: 2,560,000 bytes shows as "2500
                // KB", and anything under 1024 bytes as "0 KB".
                String size =
                        cursor.getLong(sizeColumn) / 1024
                                + " " + "KB";
                TextView fileInfoText = findViewById(ViewIds.tvFileInfo);
                fileInfoText.setText("Size: " + size);
            }


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before setContentView so the layout is inflated
        // afterwards, and initViews must run after setContentView because it looks views up by ID.
        super.onCreate(savedInstanceState);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activityConvertSuccess);
        ShareAndAppUtils.incrementCounts(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's Up item behaves like Back; other items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
