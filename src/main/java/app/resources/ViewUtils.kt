/*
 * setupWindow gives a dialog window a transparent background, full width and content height. The
 * three click helpers end in one DebouncedClickListener; onClick and the View.setSafeClick
 * extension just forward to setSafeOnClickListener.
 */
package app.resources

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** Window setup for the app's dialogs and the debounced click that its screens use. */
object ViewUtils {
    @JvmStatic
    fun setupWindow(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @JvmStatic
    fun setSafeOnClickListener(view: View, action: (View) -> Unit) {
        view.setOnClickListener(DebouncedClickListener(onSafeCLick = action))
    }

    @JvmStatic
    fun onClick(view: View, action: (View) -> Unit) = setSafeOnClickListener(view, action)
}

fun View.setSafeClick(action: (View) -> Unit) = ViewUtils.setSafeOnClickListener(this, action)
