package app.resources

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.LocaleUtils
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity
import com.video.converter.audio.mp3.videotomp3.AudioPlayerScreenActivity
import ui.binding.SummaryRowBinding

class ExitConfirmDialogFragment(private val handle: DialogActionHandler?) :
    BaseBindingDialogFragment<SummaryRowBinding>(true) {

    // The framework recreates a shown dialog through this after a configuration change or a
    // process restore; the handler is gone then, so onCreate closes the dialog.
    constructor() : this(null)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SummaryRowBinding {
        return SummaryRowBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        try {
            // Each button shows the overlay again on the screen that opened this dialog (12 = GIF, 3 = audio)
            ViewUtils.setSafeOnClickListener(binding.imageView5) {
                Log.e("ClickCancle", AppState.mode.toString() + "")
                if (AppState.mode == 12) {
                    GIFPreviewActivity.loadingOverlay?.visibility = View.VISIBLE
                } else if (AppState.mode == 3) {
                    AudioPlayerScreenActivity.bannerContainer.visibility = View.VISIBLE
                }
                this.dismiss()
            }
            ViewUtils.setSafeOnClickListener(binding.imageView6) {
                if (AppState.mode == 12) {
                    GIFPreviewActivity.loadingOverlay?.visibility = View.VISIBLE
                } else if (AppState.mode == 3) {
                    AudioPlayerScreenActivity.bannerContainer.visibility = View.VISIBLE
                }
                // Dismisses before notifying the handler, so onDeleteConfirmed runs while the dialog
                // is already closing.
                this.dismiss()
                this.handle?.onDeleteConfirmed()
            }

            ViewUtils.setSafeOnClickListener(binding.icClose) {
                // Unlike the other two buttons, any source screen other than 12 shows the audio
                // overlay here, when a player screen was opened.
                if (AppState.mode == 12) {
                    GIFPreviewActivity.loadingOverlay?.visibility = View.VISIBLE
                } else {
                    AudioPlayerScreenActivity.bannerContainer?.visibility = View.VISIBLE
                }
                dismiss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the saved language before any view is inflated.
        LocaleUtils.applySavedLanguage(requireContext())
        if (handle == null) dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handle?.let {
            // Passes the dismissal on to the handler when it implements the listener.
            if (it is DialogInterface.OnDismissListener) {
                it.onDismiss(dialog)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Runs after the base has set cancelable to true, so back presses and outside taps don't
        // close the dialog.
        dialog?.setCancelable(false)
    }

}
