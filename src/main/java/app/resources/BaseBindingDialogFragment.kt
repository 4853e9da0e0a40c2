/*
 * Shows a dialog whose content comes from a view binding that a subclass supplies. onCreateView
 * applies the saved language, inflates the binding through inflateBinding, sets cancelability from
 * the constructor flag and then calls initViews. onViewCreated passes the dialog window to
 * ViewUtils.setupWindow.
 */
package app.resources

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import app.core.LocaleUtils

abstract class BaseBindingDialogFragment<T : ViewBinding>(private val cancelable: Boolean) : DialogFragment() {

    override fun getTheme() = DialogTheme.baseDialog

    /**
     * Assigned in onCreateView just before initViews, so subclasses may read it from initViews
     * onward; an earlier read throws.
     */
    lateinit var binding: T

    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LocaleUtils.applySavedLanguage(activity)
        binding = inflateBinding(inflater, container)
        isCancelable = cancelable
        initViews()
        return binding.root
    }

    override fun onDetach() {
        // Closes the visible dialog window first, then removes the fragment in a way that still
        // works after the activity has saved its state.
        dialog?.dismiss()
        // The activity may already have saved its state, as when it is recreated.
        dismissAllowingStateLoss()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { ViewUtils.setupWindow(it) }
    }
}
