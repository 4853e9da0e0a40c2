/*
 * Shows a dialog whose confirm button dismisses it, starts ExitAppActivity and finishes the host
 * activity.
 */
package com.video.converter.audio.mp3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources.BaseBindingDialogFragment
import app.resources.ViewUtils
import ui.binding.ButtonRowBinding

class ExitDialogFragment : BaseBindingDialogFragment<ButtonRowBinding>(true) {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ButtonRowBinding {
        return ButtonRowBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        ViewUtils.onClick(binding.confirmButton) {
            dismiss()
            context?.let { ExitAppActivity.start(it) }
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Set after super.onStart so that the dialog exists, and back presses or outside taps
        // can't close it.
        dialog?.setCancelable(false)
    }
}
