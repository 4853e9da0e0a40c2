/*
 * Shows four tappable interest rows, each toggled between a selected and unselected look, plus a
 * native ad slot. Each row's handler flips that row's background, image and text color and moves a
 * shared counter of selected rows. That counter alone decides whether iconView is visible, and
 * tapping iconView opens MainScreenActivity. The ad is set up in onCreate and reloaded in every
 * onResume.
 */
package com.video.converter.audio.mp3.interest

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import analytics.Analytics
import app.core.InterstitialHelper
import app.core.LocaleUtils
import app.core.RemoteFillPrefs
import app.resources.AdActivity
import app.resources.ColorIds2
import app.resources.DrawableIds
import app.resources.LayoutIds
import com.amazic.ads.service.AdmobApi
import com.video.converter.audio.mp3.MainScreenActivity
import ui.binding.MainScreenBinding

/**
 * No field records which rows are selected; each toggle reads that back from the current text
 * color of the row's text view. For selectedCount, which starts at 0, to match, the layout must
 * begin with every row in its unselected color.
 */
class InterestActivity : AdActivity() {
    private lateinit var binding: MainScreenBinding
    /**
     * Number of rows now shown as selected; it only moves by one, in the direction matching the
     * color the toggle just read.
     */
    private var selectedCount = 0
    private val adHelper = InterstitialHelper()
    private val analyticsHelper = Analytics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is inflated, so any locale it applies is active when the layout's
        // strings are resolved.
        LocaleUtils.applySavedLanguage(this)
        val background = this.getResources().getDrawable(DrawableIds.windowBackground)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; with a
        // transparent bar, the window background shows behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent))
        window.setBackgroundDrawable(background)
        binding = MainScreenBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Starts MainScreenActivity and leaves this activity on the back stack.
        binding.iconView.setOnClickListener { v: View ->
            this.openMainScreen(
                this,
                v
            )
        }
        // Row names and handler names are crossed: rowTwo drives toggleChoiceOne, rowThree
        // toggleChoiceTwo, rowFour toggleChoiceThree and rowOne toggleChoiceFour.
        binding.rowTwo.setOnClickListener { v: View ->
            this.toggleChoiceOne(
                this, v
            )
        }
        binding.rowThree.setOnClickListener { v: View ->
            this.toggleChoiceTwo(
                this, v
            )
        }
        binding.rowFour.setOnClickListener { v: View ->
            this.toggleChoiceThree(
                this,
                v
            )
        }
        binding.rowOne.setOnClickListener { v: View ->
            this.toggleChoiceFour(
                this, v
            )
        }
        setupNativeAd()
    }

    /**
     * Does not call super, so back ends the whole process instead of finishing this screen, and
     * the selections made here are dropped.
     */
    override fun onBackPressed() {
        System.exit(0) // Chấm dứt toàn bộ ứng dụng
    }

    override fun onResume() {
        super.onResume()
        // Since onResume follows onCreate, the first launch runs setupNativeAd and then this
        // reload at once; later returns only run this reload.
        this.reloadNativeAds()
    }

    private fun setupNativeAd() {
        // The NATIVE_INTEREST key is used both to look up the id list and as the last argument to
        // loadNativeAd, so changing the slot means changing both uses.
        val nativeId =
            AdmobApi.getInstance()
                .getListIDByName(RemoteFillPrefs.NATIVE_INTEREST)

        this.loadNativeAd(
            this,
            this,
            binding.container,
            nativeId,
            LayoutIds.nativeLayout,
            LayoutIds.nativeLayoutSmall,
            LayoutIds.nativeLayoutLarge,
            RemoteFillPrefs.NATIVE_INTEREST
        )
    }

    private fun openMainScreen(activity: InterestActivity, view: View) {
        activity.startActivity(Intent(activity, MainScreenActivity::class.java))
    }

    private fun toggleChoiceOne(activity: InterestActivity, view: View) {
        // The text color acts as the flag. Example: the first tap on rowTwo finds the unselected
        // color, applies the selected look and raises selectedCount from 0 to 1, so iconView
        // becomes visible. A second tap finds selectedText, reverts the look and drops the count
        // to 0, hiding iconView.
        if (activity.binding.valueView.getCurrentTextColor() == ContextCompat.getColor(
                activity,
                ColorIds2.selectedText
            )
        ) {
            activity.binding.rowTwo.setBackgroundResource(DrawableIds.unselectedBackground)
            activity.binding.imageTwo.setImageResource(DrawableIds.choiceOneUnselected)
            activity.binding.valueView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.unselectedText
                )
            )
            activity.selectedCount--
        } else {
            activity.binding.rowTwo.setBackgroundResource(DrawableIds.selectedBackground)
            activity.binding.imageTwo.setImageResource(DrawableIds.choiceOneSelected)
            activity.binding.valueView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.selectedText
                )
            )
            activity.selectedCount++
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the rows do not shift when it
        // appears or disappears.
        if (activity.selectedCount != 0) {
            activity.binding.iconView.setVisibility(View.VISIBLE)
        } else {
            activity.binding.iconView.setVisibility(View.INVISIBLE)
        }
    }

    private fun toggleChoiceTwo(activity: InterestActivity, view: View) {
        // Same pattern, using captionView's color for rowThree. It shares selectedCount, so
        // selecting rowTwo and then rowThree gives 2, and unselecting rowTwo leaves 1 with
        // iconView still visible.
        if (activity.binding.captionView.getCurrentTextColor() == ContextCompat.getColor(
                activity,
                ColorIds2.selectedText
            )
        ) {
            activity.binding.rowThree.setBackgroundResource(DrawableIds.unselectedBackground)
            activity.binding.imageThree.setImageResource(DrawableIds.choiceTwoUnselected)
            activity.binding.captionView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.unselectedText
                )
            )
            activity.selectedCount--
        } else {
            activity.binding.rowThree.setBackgroundResource(DrawableIds.selectedBackground)
            activity.binding.imageThree.setImageResource(DrawableIds.choiceTwoSelected)
            activity.binding.captionView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.selectedText
                )
            )
            activity.selectedCount++
        }
        if (activity.selectedCount != 0) {
            activity.binding.iconView.setVisibility(View.VISIBLE)
        } else {
            activity.binding.iconView.setVisibility(View.INVISIBLE)
        }
    }

    private fun toggleChoiceThree(activity: InterestActivity, view: View) {
        // Same pattern for rowFour, with footerView's color as the flag and the choiceThree
        // images.
        if (activity.binding.footerView.getCurrentTextColor() == ContextCompat.getColor(
                activity,
                ColorIds2.selectedText
            )
        ) {
            activity.binding.rowFour.setBackgroundResource(DrawableIds.unselectedBackground)
            activity.binding.imageFour.setImageResource(DrawableIds.choiceThreeUnselected)
            activity.binding.footerView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.unselectedText
                )
            )
            activity.selectedCount--
        } else {
            activity.binding.rowFour.setBackgroundResource(DrawableIds.selectedBackground)
            activity.binding.imageFour.setImageResource(DrawableIds.choiceThreeSelected)
            activity.binding.footerView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.selectedText
                )
            )
            activity.selectedCount++
        }
        if (activity.selectedCount != 0) {
            activity.binding.iconView.setVisibility(View.VISIBLE)
        } else {
            activity.binding.iconView.setVisibility(View.INVISIBLE)
        }
    }

    private fun toggleChoiceFour(activity: InterestActivity, view: View) {
        // Same pattern for rowOne, with subtitleView's color as the flag. Because all four toggles
        // share one counter, iconView hides only when every row is back to the unselected color.
        if (activity.binding.subtitleView.getCurrentTextColor() == ContextCompat.getColor(
                activity,
                ColorIds2.selectedText
            )
        ) {
            activity.binding.rowOne.setBackgroundResource(DrawableIds.unselectedBackground)
            activity.binding.imageOne.setImageResource(DrawableIds.choiceFourUnselected)
            activity.binding.subtitleView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.unselectedText
                )
            )
            activity.selectedCount--
        } else {
            activity.binding.rowOne.setBackgroundResource(DrawableIds.selectedBackground)
            activity.binding.imageOne.setImageResource(DrawableIds.choiceFourSelected)
            activity.binding.subtitleView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorIds2.selectedText
                )
            )
            activity.selectedCount++
        }
        if (activity.selectedCount != 0) {
            activity.binding.iconView.setVisibility(View.VISIBLE)
        } else {
            activity.binding.iconView.setVisibility(View.INVISIBLE)
        }
    }
}
