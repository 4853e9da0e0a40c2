/*
 * Base activity that keeps the window in sticky immersive mode, sets up a banner ad once per
 * instance and lets subclasses attach a native ad, all gated on a remote flag plus ad consent.
 * launchIntent starts activities with request code 1001, which onCreate adds to
 * reloadRequestCodes. When a result for such a code comes back, onActivityResult asks the banner
 * manager to reload, or the native manager if the layout has no banner container. A result for
 * request 1002 sets ShareAndAppUtils.canShare, and onResume turns on the app-open resume ad for
 * this activity class when its flag and consent allow.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import app.core.LocaleUtils;
import app.core.RemoteFillPrefs;
import app.core.ShareAndAppUtils;

import com.amazic.ads.service.AdmobApi;
import com.amazic.ads.util.AdsConsentManager;
import com.amazic.ads.util.AppOpenManager;
import com.amazic.ads.util.manager.banner.BannerBuilder;
import com.amazic.ads.util.manager.banner.BannerManager;
import com.amazic.ads.util.manager.native_ad.NativeBuilder;
import com.amazic.ads.util.manager.native_ad.NativeManager;
import com.video.converter.audio.mp3.ExitDialogFragment;

import java.util.ArrayList;
import java.util.List;

import navigation.IntentLauncher;

/**
 * Activity that manages ads (banner and native), immersive mode, and activity results behavior
 */
public abstract class AdActivity extends AppCompatActivity implements IntentLauncher {

    /**
     * Null whenever banners are off for this activity, which turns reloadBannerAds into a no-op.
     */
    private BannerManager bannerManager;
    /**
     * Only the manager from the most recent loadNativeAd call is kept; it is null when that call
     * found native ads off.
     */
    private NativeManager nativeManager;
    /**
     * Guards onStart so the banner is set up on the first start only, not on every return from the
     * background.
     */
    private boolean adsStarted = false;
    /**
     * Raw list of boxed Integer request codes; onActivityResult unboxes each one while matching.
     */
    private final List reloadRequestCodes = new ArrayList<>();
    ExitDialogFragment exitDialog;

    private void loadBannerInto(Activity activity, LifecycleOwner lifecycleOwner,
                                FrameLayout bannerContainer) {
        // Banners need both the BANNER_ALL remote flag and ad consent; if either is false the
        // container is emptied.
        boolean shouldShow = RemoteFillPrefs.getRemoteFlag(activity, RemoteFillPrefs.BANNER_ALL)
                && AdsConsentManager.getConsentResult(activity);
        if (!shouldShow) {
            bannerContainer.removeAllViews();
            bannerManager = null;
            return;
        }
        bannerManager = new BannerManager(activity, lifecycleOwner,
                new BannerBuilder().isIdApi());
    }

    private void setupBannerAd() {
        // ViewIds.bannerContainer is a fixed number; in a layout without a view carrying it, this
        // returns null and no banner work is done.
        FrameLayout bannerContainer = findViewById(ViewIds.bannerContainer);
        if (bannerContainer != null) {
            loadBannerInto(this, this, bannerContainer);
            // Repeats the flag and consent check to choose between hiding the container and asking
            // AdmobApi to load the banner.
            if (!RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.BANNER_ALL)
                    || !AdsConsentManager.getConsentResult(this)) {
                bannerContainer.setVisibility(View.GONE);
            } else {
                AdmobApi.getInstance().loadBanner(this);
            }
        }
    }

    /**
     * Applies immersive mode (immersive, sticky) to the window
     */
    public void applyImmersiveMode(Window window) {
        if (window != null) {
            fullScreenImmersive(window.getDecorView());
        }
    }

    @Override
    public void onAdStateChanged(boolean isLoading) {

    }

    /**
     * Sets up the native ad manager for the container, or clears the container when ads are off
     */
    protected void loadNativeAd(Activity activity, LifecycleOwner lifecycleOwner, FrameLayout container,
                                List idApi, int width, int height, int templateType, String remoteKey) {
        // A null remoteKey skips the remote flag, so consent alone decides: with remoteKey null
        // and consent given the ad is set up, while a non-null key whose flag is off clears the
        // container even with consent.
        boolean shouldShow = (remoteKey == null || RemoteFillPrefs.getRemoteFlag(activity, remoteKey))
                && AdsConsentManager.getConsentResult(activity);
        if (!shouldShow) {
            container.removeAllViews();
            nativeManager = null;
            return;
        }
        // The builder gets the application context, while the manager below is tied to the given
        // lifecycle owner.
        NativeBuilder nativeBuilder = new NativeBuilder(activity.getApplicationContext(),
                container, width, height, templateType);
        nativeBuilder.setListIdAd(idApi);
        // Replaces any earlier native manager, so reloadNativeAds and reloadNativeAdNow act on
        // this one only.
        nativeManager = new NativeManager(activity, lifecycleOwner, nativeBuilder);
    }

    /* package */ void reloadBannerAds() {
        if (bannerManager != null) {
            bannerManager.setReloadAds();
        }
    }

    protected void reloadNativeAds() {
        if (nativeManager != null) {
            nativeManager.setReloadAds();
        }
    }

    protected void reloadNativeAdNow(FrameLayout container) {
        if (nativeManager != null) {
            nativeManager.reloadAdNow();
        }
    }

    @Override
    public void launchIntent(Intent intent) {
        // Because 1001 is in reloadRequestCodes, returning from this launch reloads ads.
        startActivityForResult(intent, 1001);
    }

    /**
     * Hides the status and navigation bars and lets the layout extend under them; with the sticky
     * flag, a swipe shows the bars briefly without clearing the flags.
     */
    public void fullScreenImmersive(View decorView) {
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from request 1002 enables sharing
        if (requestCode == 1002) {
            ShareAndAppUtils.canShare = true;
        }

        FrameLayout bannerContainer = findViewById(ViewIds.bannerContainer);
        View nativeContainer = findViewById(ViewIds.nativeAdContainer);
        // Skips the reload loop entirely when the current layout has neither ad container.
        if (bannerContainer != null || nativeContainer != null) {
            for (Object code : reloadRequestCodes) {
                int reloadRequestCode = (int) code;
                if (requestCode == reloadRequestCode) {
                    // The banner wins when its container exists: for request 1001 in a layout with
                    // both containers, only reloadBannerAds runs and the native ad is not
                    // reloaded.
                    if (!(bannerContainer != null)) {
                        reloadNativeAds();
                    } else {
                        reloadBannerAds();
                    }
                    // Stops at the first matching code, so a duplicate code in the list cannot
                    // trigger a second reload.
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the dialog already exists during whatever the
        // superclass does there.
        exitDialog = new ExitDialogFragment();
        super.onCreate(savedInstanceState);
        // Sets a partial set of immersive flags early; fullScreenImmersive later adds the
        // fullscreen and layout flags once the window gains focus.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        LocaleUtils.applySavedLanguage(this);
        ShareAndAppUtils.hideSystemUi(this);
        // Request codes whose results trigger an ad reload
        reloadRequestCodes.add(1001);
        Log.d("CHECK_ACTIVITY", getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app-open resume ad is enabled for this activity class, and the flag and consent are
        // checked again on each resume.
        if (RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.APPOPEN_RESUME)
                && AdsConsentManager.getConsentResult(this)) {
            AppOpenManager.getInstance().enableAppResumeWithActivity(getClass());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!adsStarted) {
            setupBannerAd();
            adsStarted = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, so a change made while
        // it was unfocused, for example under a dialog, does not stick.
        if (hasFocus) {
            applyImmersiveMode(getWindow());
        }
    }
}
