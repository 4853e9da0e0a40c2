/*
 * Asks for media access and then moves on to the next screen. MEDIA_PERMISSIONS is fixed by SDK
 * level when the class loads. The sets actually checked and requested are mediaPermissions on API
 * 33 and up and storagePermissions below. The allow button requests access, or opens a dialog
 * pointing to app settings when a rationale is due; continue and close both call goToNextScreen.
 * Each onResume reloads the native ads and re-checks the grant, so the allow icon turns on once
 * access exists.
 */
package com.video.converter.audio.mp3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazic.ads.service.AdmobApi;
import com.amazic.ads.util.AppOpenManager;
import com.video.converter.audio.mp3.MainScreenActivity;
import com.video.converter.audio.mp3.interest.InterestActivity;

import analytics.Analytics;
import app.core.LocaleUtils;
import app.core.NetworkUtils;
import app.core.RemoteFillPrefs;
import app.core.ShareAndAppUtils;
import app.resources.AdActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class PermissionActivity extends AdActivity {

    public static final String[] MEDIA_PERMISSIONS;
    private ImageView closeButton;
    /**
     * Set to true once a grant is seen and never reset to false, so the allow icon stays on from
     * then on.
     */
    boolean permissionGranted = false;
    private RelativeLayout permissionLayout;
    private TextView continueText;
    private ImageView allowButton;
    private FrameLayout adContainer;
    private int requestAttempts = 0;
    private String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    private String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    static {
        // Evaluated once at class load. API 33 and later get the image and video media
        // permissions; earlier versions get read and write external storage.
        MEDIA_PERMISSIONS = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Returns true for a null context, a null array or an empty array. Otherwise returns false at
     * the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    private void setClickListeners() {
        allowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Analytics.logEvent(PermissionActivity.this, "permission_allow_click");
                requestMediaPermissions();
            }
        });
        continueText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goToNextScreen();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goToNextScreen();
            }
        });
    }

    private void initViews() {
        Analytics.logEvent(this, "permission_open");
        allowButton = findViewById(ViewIds.iv_allow);
        permissionLayout = findViewById(ViewIds.rl_ads);
        continueText = findViewById(ViewIds.tv_continue);
        adContainer = findViewById(ViewIds.fr_ads);
        closeButton = findViewById(ViewIds.iv_close);
        // The ad area is visible only with a network connection. INVISIBLE keeps its space in the
        // layout.
        if (NetworkUtils.isNetworkConnected(this)) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.INVISIBLE);
        }
        // Sets the starting icon before any listener exists: on when granted, off otherwise,
        // checking the set that matches the running SDK.
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasPermissions(this, mediaPermissions)) {
                allowButton.setImageResource(DrawableIds.ic_permission_on);
            } else {
                allowButton.setImageResource(DrawableIds.ic_permission_off);
            }
        } else if (hasPermissions(this, storagePermissions)) {
            allowButton.setImageResource(DrawableIds.ic_permission_on);
        } else {
            allowButton.setImageResource(DrawableIds.ic_permission_off);
        }
        setClickListeners();
        showPermissionNativeAd();
    }

    private void showPermissionNativeAd() {
        loadNativeAd(this, this, adContainer, AdmobApi.getInstance().getListIDNativePermission(), LayoutIds.layout_native_permission, LayoutIds.layout_native_shimmer, LayoutIds.layout_native_shimmer_large, RemoteFillPrefs.NATIVE_PERMISSION);
    }

    private void goToNextScreen() {
        Analytics.logEvent(this, "permission_continue_click");
        // finishAffinity closes this task's activities before the next screen starts, so back from
        // there does not return here. The TEST_INTEREST flag picks InterestActivity over
        // MainScreenActivity.
        finishAffinity();
        if (app.core.RemoteFillPrefs.getRemoteFlag(this, app.core.RemoteFillPrefs.TEST_INTEREST)) {
            startActivity(new Intent(this, InterestActivity.class));
        } else {
            startActivity(new Intent(this, MainScreenActivity.class));
        }
        finish();
    }

    // Shows the settings dialog instead of requesting when a rationale should be shown
    void requestMediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasPermissions(this, mediaPermissions)) {
                permissionGranted = true;
            } else {
                // On API 33 and later MEDIA_PERMISSIONS holds the same two permissions as
                // mediaPermissions, so the rationale is checked for exactly what would be
                // requested.
                for (String permission : MEDIA_PERMISSIONS) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showSettingsDialog(this);
                        return;
                    }
                }
                ActivityCompat.requestPermissions(this, mediaPermissions, 1111);
            }
        } else if (hasPermissions(this, storagePermissions)) {
            permissionGranted = true;
        } else {
            // Below API 33 MEDIA_PERMISSIONS holds the storage pair in the other order. Any one
            // that needs a rationale sends the user to the settings dialog instead of the system
            // prompt.
            for (String permission : MEDIA_PERMISSIONS) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    showSettingsDialog(this);
                    return;
                }
            }
            // The request only opens the system prompt. permissionGranted is unchanged here, and
            // the icon is updated by updatePermissionState on the next onResume.
            ActivityCompat.requestPermissions(this, storagePermissions, 1111);
        }
        if (permissionGranted) {
            allowButton.setImageResource(DrawableIds.ic_permission_on);
        }
    }

    void updatePermissionState() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasPermissions(this, mediaPermissions)) {
                permissionGranted = true;
            }
            // On API 33 and later the icon is set here and again by the check below, which also
            // covers earlier versions.
            if (permissionGranted) {
                allowButton.setImageResource(DrawableIds.ic_permission_on);
            }
        } else if (hasPermissions(this, storagePermissions)) {
            permissionGranted = true;
        }
        if (permissionGranted) {
            allowButton.setImageResource(DrawableIds.ic_permission_on);
        }
    }

    public void showSettingsDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutIds.dialog_permission_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(ViewIds.tv_settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disables app-open resume for this activity before leaving. It then opens this
                // app's details page in system settings, where access can be granted by hand.
                AppOpenManager.getInstance().disableAppResumeWithActivity(PermissionActivity.class);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                dialog.dismiss();
                reloadNativeAds();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process with System.exit instead of finishing the activity, so there
        // is no return to an earlier screen.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        setContentView(LayoutIds.activity_permission);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadNativeAds();
        // Runs on every resume, including the return from the system prompt or the settings page,
        // so a grant made there shows at once.
        updatePermissionState();
    }
}
