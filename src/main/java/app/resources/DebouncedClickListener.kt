package app.resources

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(
    private var intervalMs: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    // Ignores clicks that arrive within the interval of the last accepted one
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMs) return
        // Only accepted clicks move the window; ignored clicks don't extend it.
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
