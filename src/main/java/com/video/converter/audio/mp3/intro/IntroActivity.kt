/*
 * Runs an onboarding pager of three or four pages that shows a native ad and, on leaving, an
 * interstitial before moving on. onCreate binds the views, sizes the page list from a remote flag,
 * attaches the adapter and registers a listener, so that each page change goes through
 * updateControls. updateControls refreshes the ad, the button label, the view event and the skip
 * button. The next button and next text step forward through goToNextPage. The start button, the
 * skip layout and next on the last page all go through showInterstitialAd, whose callback calls
 * openNextScreen to choose the following activity and finish this one.
 */
package com.video.converter.audio.mp3.intro

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.InterstitialHelper
import app.core.LocaleUtils
import app.core.RemoteFillPrefs.INTER_INTRO
import app.core.RemoteFillPrefs.TEST_INTRO
import app.core.RemoteFillPrefs.TEST_INTRO_SKIP
import app.core.RemoteFillPrefs.NATIVE_INTRO
import app.core.RemoteFillPrefs.getRemoteDelayMillis
import app.core.RemoteFillPrefs.getRemoteFlag
import app.resources.AdActivity
import app.resources.R
import app.resources.setSafeClick
import com.amazic.ads.service.AdmobApi
import com.rd.PageIndicatorView
import com.video.converter.audio.mp3.MainScreenActivity
import com.video.converter.audio.mp3.activity.PermissionActivity
import adapter.IntroPagerAdapter
import analytics.Analytics

class IntroActivity : AdActivity() {

    private var adapter: IntroPagerAdapter? = null
    private lateinit var viewPager: ViewPager
    private lateinit var adsContainer: FrameLayout
    private lateinit var skipLayout: RelativeLayout
    private lateinit var introLayout: RelativeLayout
    private var fromSplash: Boolean = false

    private lateinit var startButton: ImageView
    private lateinit var nextButton: ImageView
    private lateinit var nextText: TextView
    private lateinit var pageIndicator: PageIndicatorView
    /**
     * The list size sets how many pages the pager has and which index counts as the last.
     * bindViews may add a fourth entry before the adapter is built.
     */
    private var pages = arrayListOf<String>("", "", "")
    private val permissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )
    private val interstitialHelper = InterstitialHelper()


    @SuppressLint("SetTextI18n")
    private fun updateControls() {
        // The native ad in adsContainer is reloaded on every page change, not just once for the
        // screen.
        reloadNativeAdNow(adsContainer)
        Log.e("setReloadNativexxx ", "setReloadNative " + viewPager.currentItem)

        // With three pages, indices 0 and 1 show the next label and index 2 shows the watch label.
        // With four pages the switch moves to index 3.
        if (viewPager.currentItem < pages.size - 1) {
            nextText.text = getString(R.string.str_next)
        } else {
            nextText.text = getString(R.string.watch_now)
        }

        // Each branch logs the same one-based pattern, so index 2 gives "Onboarding3_view".
        // Indices above 3 log nothing.
        when (viewPager.currentItem) {
            0 -> Analytics.logEvent(this, "Onboarding" + (viewPager.currentItem + 1) + "_view")

            1 -> Analytics.logEvent(this, "Onboarding" + (viewPager.currentItem + 1) + "_view")

            2 -> Analytics.logEvent(this, "Onboarding" + (viewPager.currentItem + 1) + "_view")

            3 -> Analytics.logEvent(this, "Onboarding" + (viewPager.currentItem + 1) + "_view")
        }

        // The remote value decides from which page the skip button is shown
        when (getRemoteDelayMillis(this, TEST_INTRO_SKIP)) {
            // A value of 0 hides the skip layout and frees its space.
            0L -> {
                skipLayout.visibility = View.GONE
            }

            // 1000 shows it on every page, since the current index is never negative.
            1000L -> {
                if (viewPager.currentItem >= 0) {
                    skipLayout.visibility = View.VISIBLE
                }
            }

            // 2000 hides it on the first page while keeping its space, and shows it from the
            // second page on. Any other value leaves the visibility as it was.
            2000L -> {
                if (viewPager.currentItem >= 1) {
                    skipLayout.visibility = View.VISIBLE
                } else {
                    skipLayout.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun openNextScreen() {
        val settings = this.getSharedPreferences("PREF_NAME", MODE_PRIVATE)
        val installed = settings.getBoolean("installedApp", false)
        // Both branches finish this activity after starting the next one, so the intro does not
        // stay on the back stack. A missing "installedApp" entry counts as false and leads to the
        // permission screen.
        if (installed) {
            startActivity(Intent(this, MainScreenActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, PermissionActivity::class.java))
            finish()
        }
    }

    /**
     * This must run after setContentView, because the lookups need the inflated layout. It must
     * also run before the adapter is built in onCreate, because the extra page only counts if
     * pages grows first.
     */
    private fun bindViews() {
        viewPager = findViewById(R.id.vpIntroViewPage)
        adsContainer = findViewById(R.id.contRootNativeAd)
        skipLayout = findViewById(R.id.rlSkipLayout)
        introLayout = findViewById(R.id.rlIntroLayout)
        startButton = findViewById(R.id.ivStartButton)
        nextButton = findViewById(R.id.ivNextBtn)
        nextText = findViewById(R.id.tvNextText)
        pageIndicator = findViewById(R.id.pageIndicatorView)

        if (getRemoteFlag(this, TEST_INTRO)) { pages.add("") }
    }

    private fun loadIntroAd() {
        // The native ad ids come from AdmobApi, and the three layouts and the NATIVE_INTRO key are
        // handed to loadNativeAd of AdActivity, which makes the choice among them.
        loadNativeAd(this, this, adsContainer, AdmobApi.getInstance().listIDNativeIntro, R.layout.layout_banner_meta_intro, R.layout.layout_native_intro_admod, R.layout.layout_native_intro, NATIVE_INTRO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleUtils.applySavedLanguage(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val background: android.graphics.drawable.Drawable = resources.getDrawable(R.drawable.gradient_background)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(background)
        // The first page is logged here because the listener registered below only reacts to page
        // changes.
        Analytics.logEvent(this, "Onboarding" + (1) + "_view")
        setContentView(R.layout.activity_intro)
        bindViews()
        fromSplash = intent.getBooleanExtra("INTRO_FROM_SPLASH", false)
        adapter = IntroPagerAdapter(this, pages)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateControls()
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })


        // This sets the skip layout for the starting page with the same rules as updateControls,
        // which first runs only after a page change.
        when (getRemoteDelayMillis(this, TEST_INTRO_SKIP)) {
            0L -> {
                skipLayout.visibility = View.GONE
                Log.e("vpIntroViewPage.currentItem ", "0000000000000000")


            }
            1000L -> {
                if (viewPager.currentItem >= 0) {
                    skipLayout.visibility = View.VISIBLE
                }
                Log.e("vpIntroViewPage.currentItem ", "111111111111111")
            }
            2000L -> {
                if (viewPager.currentItem >= 1) {
                    skipLayout.visibility = View.VISIBLE
                } else {
                    skipLayout.visibility = View.INVISIBLE
                }
                Log.e("vpIntroViewPage.currentItem ", "2222222222222222")
            }
        }

        pageIndicator.setRadius(10f)
        nextButton.setOnClickListener {
            // The same step as the next text.
            goToNextPage()
            Log.e("vpIntroViewPage.currentItem ", viewPager.currentItem.toString())

        }
        // The start button and the skip layout pass over the remaining pages and go straight to
        // the interstitial step.
        startButton.setOnClickListener {
            showInterstitialAd()
        }
        skipLayout.setSafeClick {
            showInterstitialAd()
        }
        nextText.setSafeClick {
            goToNextPage()
        }

        loadIntroAd()
        // This preload is on the same helper instance that showInterstitialAd later uses.
        interstitialHelper.preload(this)
    }

    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        // Back ends the whole process instead of returning to a previous screen.
        System.exit(0)
    }

    /**
     * Before the last page, advances one page and logs the new index, which equals the 1-based
     * number of the page just left (index 0 to 1 logs "onboarding1_next_click"). On the last page
     * it leaves the intro; the index is not advanced there, so 1 is added to keep the same
     * numbering.
     */
    private fun goToNextPage() {
        if (viewPager.currentItem < pages.size - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
            Analytics.logEvent(this, "onboarding" + (viewPager.currentItem) + "_next_click")
        } else {
            showInterstitialAd()
            Analytics.logEvent(this, "onboarding" + (viewPager.currentItem + 1) + "_next_click")
        }
    }

    private fun showInterstitialAd() {
        // The INTER_INTRO remote flag is passed along with the activity, and openNextScreen is the
        // callback. This means every way of leaving the intro ends in the same screen choice.
        interstitialHelper.showInterstitial(
            getRemoteFlag(this, INTER_INTRO),
            this
        ) {
            openNextScreen()
        }
    }

    override fun onResume() {
        // This runs on every resume, including the first one right after onCreate and its
        // loadIntroAd call.
        super.onResume()
        reloadNativeAds()
    }
}
