/*
 * Runs the app start: consent, ad SDK setup, remote config, an organic check, ad API init and a
 * splash ad, then routes to a file screen or the language screen. Each step starts the next from
 * its callback: requestUMP leads to fetchRemoteConfig, its callback calls checkTechResult, whose
 * callback inits AdmobApi, whose onReady calls initAndShowSplashAd. The splash ad returns control
 * through adCallback or interCallback, and both call handleLaunchIntent. That method is also
 * reached directly when requestUMP passes false or splash setup throws. Ad settings are shared
 * through RemoteFillPrefs: remote values are written first, may then be forced off, and are read
 * back to pick ads.
 */
package com.video.converter.audio.mp3

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import app.core.LastAdTimer
import app.core.LocaleUtils
import app.core.NetworkUtils
import app.core.RemoteConfigHelper
import app.core.RemoteFillPrefs
import app.core.ShareAndAppUtils
import app.resources.AdActivity
import app.resources.AppState
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.StringIds
import com.amazic.ads.callback.AdCallback
import com.amazic.ads.callback.ApiCallBack
import com.amazic.ads.callback.InterCallback
import com.amazic.ads.organic.TechManager
import com.amazic.ads.service.AdmobApi
import com.amazic.ads.util.Admob
import com.amazic.ads.util.AdsConsentManager
import com.amazic.ads.util.AdsSplash
import com.amazic.ads.util.AppOpenManager
import com.video.converter.audio.mp3.languageactivity.LanguageStartActivity
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity
import com.video.converter.audio.mp3.videotomp3.AudioPlayerScreenActivity
import analytics.Analytics
import java.io.File
import java.io.IOException

class SplashActivity : AdActivity() {

    /**
     * Created only in initAndShowSplashAd and null until then, so onResume's call on it does
     * nothing before that point.
     */
    private var splashAd: AdsSplash? = null
    /**
     * Back does nothing while the start sequence runs.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(this, "splash_open")
        LastAdTimer.lastTime = System.currentTimeMillis()
        setContentView(LayoutIds.activitySplash)


        // A launcher tap when the app already has a task would stack a second splash on top of it,
        // so finishing here returns the user to the existing task instead.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null && intent.action == Intent.ACTION_MAIN
        ) {
            finish()
            return
        }

        // Keeps the app-open resume ad off this screen; the same call is repeated after consent
        // and in onResume.
        AppOpenManager.getInstance().disableAppResumeWithActivity(SplashActivity::class.java)
        ShareAndAppUtils.enabled = false

        val splashBackground = resources.getDrawable(DrawableIds.splashBackground)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to apply, so the splash
        // drawable shows behind a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(splashBackground)

        // Everything after this runs from callbacks, so onCreate returns before any ad or routing
        // step.
        requestConsent()
    }

    /** Request UMP consent to decide Ads */
    private fun requestConsent() {
        AdsConsentManager(this).requestUMP { openActivity ->
            AppOpenManager.getInstance()
                .disableAppResumeWithActivity(SplashActivity::class.java)
            // On true the ad SDK and app-open manager are set up before remote config; on false
            // neither is set up, and after 3500 ms routing starts through interCallback with no ad
            // steps.
            if (openActivity) {
                Admob.getInstance().initAdmod(this@SplashActivity.baseContext)

                AppOpenManager.getInstance().init(
                    this@SplashActivity.application,
                    getString(StringIds.appOpenResumeId)
                )
                fetchRemoteConfig()
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    interCallback.onNextAction()
                }, 3500)
            }
        }
    }

    /** After consent, get Remote Config */
    private fun fetchRemoteConfig() {
        // The fetch result decides only whether prefs are refreshed: on failure or a false result
        // the stored values stay, and the sequence continues either way.
        RemoteConfigHelper.fetchRemoteConfig { task ->
            if (task.isSuccessful && task.result == true) {
                saveRemoteConfig()
            }

            // Called after saveRemoteConfig, so resetAdFlags in its callback overrides flags that
            // were just written.
            checkTechResult()

            // Read from prefs rather than from the fetch, so a failed fetch still applies the last
            // saved interval.
            val interInterval =
                RemoteFillPrefs.get_config_long(this, RemoteFillPrefs.INTERVAL_BETWEEN_INTERSTITIAL)
            Log.d("AdmobLog", "interInterval: $interInterval")
            Admob.getInstance().setTimeInterval(interInterval)

            // Debug dump of each stored setting; these logs don't change the flow.
            Log.d("CHECK_REMOTE_CONFIG", "appopen_resume: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.APPOPEN_RESUME)}")
            Log.d("CHECK_REMOTE_CONFIG", "banner_all: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.BANNER_ALL)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_convertgif: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CONVERTGIF)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_covertaudio: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_COVERTAUDIO)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_cutaudio: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CUTAUDIO)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_cutvideo: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_CUTVIDEO)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_intro: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_INTRO)}")
            Log.d("CHECK_REMOTE_CONFIG", "inter_splash: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_SPLASH)}")
            Log.d("CHECK_REMOTE_CONFIG", "interval_between_interstitial: ${RemoteFillPrefs.get_config_long(this, RemoteFillPrefs.INTERVAL_BETWEEN_INTERSTITIAL)}")
            Log.d("CHECK_REMOTE_CONFIG", "interval_interstitial_from_start: ${RemoteFillPrefs.get_config_long(this, RemoteFillPrefs.INTERVAL_INTERSTITIAL_FROM_START)}")
            Log.d("CHECK_REMOTE_CONFIG", "native_intro: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.NATIVE_INTRO)}")
            Log.d("CHECK_REMOTE_CONFIG", "native_lang: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.NATIVE_LANG)}")
            Log.d("CHECK_REMOTE_CONFIG", "native_permission: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.NATIVE_PERMISSION)}")
            Log.d("CHECK_REMOTE_CONFIG", "open_splash: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.OPEN_SPLASH)}")
            Log.d("CHECK_REMOTE_CONFIG", "rate_aoa_inter_splash: ${RemoteFillPrefs.getRemoteText(this, RemoteFillPrefs.RATE_AOA_INTER_SPLASH)}")
            Log.d("CHECK_REMOTE_CONFIG", "native_interest: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.NATIVE_INTEREST)}")
            Log.d("CHECK_REMOTE_CONFIG", "native_wb: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.NATIVE_WB)}")
            Log.d("CHECK_REMOTE_CONFIG", "test_intro: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.TEST_INTRO)}")
            Log.d("CHECK_REMOTE_CONFIG", "test_intro_skip: ${RemoteFillPrefs.get_config_long(this, RemoteFillPrefs.TEST_INTRO_SKIP)}")
            Log.d("CHECK_REMOTE_CONFIG", "test_interest: ${RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.TEST_INTEREST)}")
        }
    }

    /** Save remote config to prefs */
    private fun saveRemoteConfig() {
        // Each name passed to RemoteConfigHelper must match the remote parameter exactly as
        // spelled, and each value goes into a pref of the same type: boolean, long or string.
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.APPOPEN_RESUME, RemoteConfigHelper.getRemoteBoolean("appopen_resume"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.BANNER_ALL, RemoteConfigHelper.getRemoteBoolean("banner_all"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CONVERTGIF, RemoteConfigHelper.getRemoteBoolean("inter_convertgif"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_COVERTAUDIO, RemoteConfigHelper.getRemoteBoolean("inter_covertaudio"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CUTAUDIO, RemoteConfigHelper.getRemoteBoolean("inter_cutaudio"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CUTVIDEO, RemoteConfigHelper.getRemoteBoolean("inter_cutvideo"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_INTRO, RemoteConfigHelper.getRemoteBoolean("inter_intro"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_SPLASH, RemoteConfigHelper.getRemoteBoolean("inter_splash"))

        RemoteFillPrefs.putRemoteLong(this, RemoteFillPrefs.INTERVAL_BETWEEN_INTERSTITIAL, RemoteConfigHelper.getRemoteLong("interval_between_interstitial"))

        RemoteFillPrefs.putRemoteLong(this, RemoteFillPrefs.INTERVAL_INTERSTITIAL_FROM_START, RemoteConfigHelper.getRemoteLong("interval_interstitial_from_start"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_INTRO, RemoteConfigHelper.getRemoteBoolean("native_intro"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_LANG, RemoteConfigHelper.getRemoteBoolean("native_lang"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_PERMISSION, RemoteConfigHelper.getRemoteBoolean("native_permission"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.OPEN_SPLASH, RemoteConfigHelper.getRemoteBoolean("open_splash"))

        RemoteFillPrefs.putRemoteString(this, RemoteFillPrefs.RATE_AOA_INTER_SPLASH, RemoteConfigHelper.getRemoteString("rate_aoa_inter_splash"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_INTEREST, RemoteConfigHelper.getRemoteBoolean("native_interest"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_WB, RemoteConfigHelper.getRemoteBoolean("native_wb"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.TEST_INTEREST, RemoteConfigHelper.getRemoteBoolean("test_interest"))

        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.TEST_INTRO, RemoteConfigHelper.getRemoteBoolean("test_intro"))

        RemoteFillPrefs.putRemoteLong(this, RemoteFillPrefs.TEST_INTRO_SKIP, RemoteConfigHelper.getRemoteLong("test_intro_skip"))
    }

    /** Checks the organic result, then initializes the ads API */
    private fun checkTechResult() {
        // When the result reports organic, resetAdFlags turns nine ad flags off over their remote
        // values; the ad API is set up in both cases.
        TechManager.getInstance().getResult(false, this, getString(StringIds.techManagerKey)) { hasOrganic ->
            if (hasOrganic) {
                resetAdFlags()
            }

            // Only onReady moves the flow on to the splash ad, since no other ApiCallBack method
            // is overridden here.
            AdmobApi.getInstance().init(
                this@SplashActivity, getString(StringIds.admobApiServer), getString(StringIds.admobApiAppId),
                object : ApiCallBack() {
                    override fun onReady() {
                        super.onReady()
                        initAndShowSplashAd()
                    }
                }
            )
        }
    }

    private fun initAndShowSplashAd() {
        try {
            // An empty stored rate falls back to the default string below before it is passed to
            // AdsSplash.
            var rate = RemoteFillPrefs.getRemoteText(this, RemoteFillPrefs.RATE_AOA_INTER_SPLASH)
            if (rate.isEmpty()) rate = "30_70"

            // Each splash ad type needs both its remote flag and the consent result, so
            // OPEN_SPLASH true with consent false gives isShowOpenSplash false.
            val isShowOpenSplash = RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.OPEN_SPLASH) &&
                    AdsConsentManager.getConsentResult(this)
            val isShowInterSplash = RemoteFillPrefs.getRemoteFlag(this, RemoteFillPrefs.INTER_SPLASH) &&
                    AdsConsentManager.getConsentResult(this)

            splashAd = AdsSplash.init(isShowInterSplash, isShowOpenSplash, rate)
            // AdsSplash gets both callbacks, and each leads to handleLaunchIntent, so routing is
            // the same whichever one it calls.
            splashAd?.showAdsSplashApi(this, adCallback, interCallback)

            Log.d("AdmobLog", "isShowOpenSplash: $isShowOpenSplash")
            Log.d("AdmobLog", "isShowInterSplash: $isShowInterSplash")
        } catch (e: Exception) {
            // Any exception in building or showing the splash ad skips to routing.
            e.printStackTrace()
            // Without a splash ad the start moves on, as it does without consent.
            interCallback.onNextAction()
        }
    }

    /**
     * Routes after the splash: an intent carrying data is opened as a file, and any other start
     * goes to the language screen.
     */
    private fun handleLaunchIntent() {
        val data = intent.data
        if (data != null) {
            try {
                // A copy of zero length ends the activity with no next screen and no message.
                if (LocaleUtils.copyUriToCacheFile(this, data).length() == 0L) {
                    finish()
                    return
                }
                var file: File? = null
                try {
                    // The uri is copied again, and this copy's path is what the next screen
                    // receives.
                    file = LocaleUtils.copyUriToCacheFile(this, data)
                    Log.e("TAG", "onCreate1: ${file.path}")
                    // Only a path ending in .gif opens the GIF preview; any other file goes to the
                    // audio player. Each branch sets its own AppState.mode and extras and then
                    // finishes the splash.
                    if (file.path.endsWith(".gif")) {
                        Log.e("TAG", "onCreate: GIFF")
                        AppState.mode = 12
                        val intent = Intent(this, GIFPreviewActivity::class.java)
                        intent.putExtra("videourl", file.path)
                        intent.putExtra("isfrommain", true)
                        intent.putExtra("videoId", file.path)
                        intent.putExtra("checkBackFromOpenFile", true)
                        startActivity(intent)
                        finish()
                    } else {
                        AppState.mode = 3
                        val intent = Intent(this, AudioPlayerScreenActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("song", file.path)
                        Log.e("TAG", "onCreate: ${file.path}")
                        bundle.putBoolean("isfrom", true)
                        bundle.putInt("deleteItem", 0)
                        bundle.putBoolean("checkBackFromOpenFile", true)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    }
                } catch (e: IOException) {
                    Log.e("TAG", "onCreate2: $e")
                    e.printStackTrace()
                    // Rethrown so that the outer catch finishes the activity and shows the error
                    // toast.
                    throw e
                }
                // Reached only after a copy with no exception, so file is set here.
                Log.e("xxx", file!!.absolutePath)
            } catch (ex: IOException) {
                finish()
                Toast.makeText(
                    this@SplashActivity,
                    getString(StringIds.fileOpenError), Toast.LENGTH_SHORT
                ).show()
                ex.printStackTrace()
            }
        } else {
            // Without network the language screen still opens, but 3000 ms later.
            val isNetworkConnected = NetworkUtils.isNetworkConnected(this)
            if (isNetworkConnected) {
                openLanguageScreen()
            } else {
                startLanguageDelayed()
            }
        }
    }

    /**
     * Both callbacks are properties built at construction, so they exist before onCreate starts
     * the flow. Each calls super.onNextAction before routing.
     */
    private val adCallback = object : AdCallback() {
        override fun onNextAction() {
            super.onNextAction()
            handleLaunchIntent()
        }
    }

    private val interCallback = object : InterCallback() {
        override fun onNextAction() {
            super.onNextAction()
            handleLaunchIntent()
        }
    }

    override fun onResume() {
        super.onResume()
        AppOpenManager.getInstance().disableAppResumeWithActivity(SplashActivity::class.java)
        // Passed the same callbacks as the first show, so any outcome from here also routes
        // through handleLaunchIntent.
        splashAd?.onCheckShowSplashWhenFail(this, adCallback, interCallback)
    }

    private fun openLanguageScreen() {
        val intent = Intent(this, LanguageStartActivity::class.java)
        // The extra tells the language screen it came from splash; finishing keeps back from
        // returning here.
        intent.putExtra("INTRO_FROM_SPLASH", true)
        startActivity(intent)
        finish()
    }

    private fun startLanguageDelayed() {
        // Handler() takes the calling thread's looper, here the main one, so openLanguageScreen
        // runs on the UI thread.
        Handler().postDelayed({
            openLanguageScreen()
        }, 3000)
    }

    /**
     * Forces nine flags off. BANNER_ALL, INTER_INTRO, INTER_SPLASH, OPEN_SPLASH and NATIVE_LANG
     * keep their remote values, so the splash ads are still decided by remote config.
     */
    private fun resetAdFlags() {
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.APPOPEN_RESUME, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CONVERTGIF, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_COVERTAUDIO, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CUTAUDIO, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.INTER_CUTVIDEO, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_INTRO, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_PERMISSION, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_INTEREST, false)
        RemoteFillPrefs.putRemoteBoolean(this, RemoteFillPrefs.NATIVE_WB, false)
    }
}
