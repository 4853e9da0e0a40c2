/*
 * Asks for a new file name and, on save, closes itself and passes a sanitized version of the input
 * to the listener. Cancel and save both show the overlay of the screen that opened the dialog when
 * AppState.mode is 12 or 3. Sanitizing replaces control characters and reserved characters with
 * underscores, then shortens names longer than 255 UTF-8 bytes.
 */
package app.resources

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.core.LocaleUtils
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity
import com.video.converter.audio.mp3.videotomp3.AudioPlayerScreenActivity
import ui.binding.FormBinding

class RenameDialogFragment(
    private val activity: Activity?,
    private val listener: EventListener?
) : BaseBindingDialogFragment<FormBinding>(true) {

    // The framework recreates a shown dialog through this after a configuration change or a
    // process restore; the listener is gone then, so onCreate closes the dialog.
    constructor() : this(null, null)

    /**
     * Copied into the input field when the views are created.
     */
    private var initialName: String = ""

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FormBinding {
        return FormBinding.inflate(inflater, container, false)
    }

    override fun initViews() {
        binding.apply {
            inputField.setText(initialName)
            ViewUtils.setSafeOnClickListener(btCancel) {
                if (AppState.mode == 12) {
                    GIFPreviewActivity.loadingOverlay?.visibility = View.VISIBLE
                } else if (AppState.mode == 3) {
                    AudioPlayerScreenActivity.bannerContainer.visibility = View.VISIBLE
                }
                dismiss()
            }
            ViewUtils.setSafeOnClickListener(btSave) {
                // Trimmed first, so input made only of spaces counts as empty and leads to the
                // toast.
                val cleanInput = inputField.text.toString().trim()
                if (cleanInput.isNotEmpty() && cleanInput.trim().isNotEmpty()) {
                    if (AppState.mode == 12) {
                        GIFPreviewActivity.loadingOverlay?.visibility = View.VISIBLE
                    } else if (AppState.mode == 3) {
                        AudioPlayerScreenActivity.bannerContainer.visibility = View.VISIBLE
                    }

                    val sanitizedName = sanitizeFileName(cleanInput)
                    // Dismisses before calling the listener, so onEventReceived runs while the
                    // dialog is already closing.
                    dismiss()
                    listener?.onEventReceived(sanitizedName)
                } else {
                    Toast.makeText(
                        activity,
                        getString(StringIds.emptyNameMessage),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun sanitizeFileName(name: String): String {
        // Empty, "." and ".." all map to a fixed placeholder, since the last two name the current
        // and parent directory.
        if (TextUtils.isEmpty(name) || "." == name || ".." == name) return "(invalid)"

        val sanitized = StringBuilder(name.length)
        for (c in name) {
            if (isValidFileNameChar(c)) sanitized.append(c) else sanitized.append('_')
        }

        truncateToBytes(sanitized, 255)
        return sanitized.toString()
    }

    private fun isValidFileNameChar(c: Char): Boolean {
        // Rejects codes 0 to 31 and the nine characters listed in the string; for example, "a:b"
        // becomes "a_b".
        return c.code !in 0..0x1F && c !in "\"*/:<>?\\|"
    }

    // Removes characters from the middle until the UTF-8 size fits, then marks the cut with "..."
    private fun truncateToBytes(sb: StringBuilder, maxBytes: Int) {
        // Kotlin's toByteArray defaults to UTF-8, so the limit is in bytes. A 300-character ASCII
        // name is cut to 252 characters, and "..." then brings it to 255.
        val utf8Name = sb.toString().toByteArray()
        if (utf8Name.size > maxBytes) {
            val targetSize = maxBytes - 3
            while (sb.toString().toByteArray().size > targetSize) {
                // Deleting at length / 2 keeps the start and the end of the name, so a trailing
                // extension survives.
                sb.deleteCharAt(sb.length / 2)
            }
            sb.insert(sb.length / 2, "...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleUtils.applySavedLanguage(requireContext())
        // onCreate runs before onCreateView, so a recreated dialog without a listener closes
        // before initViews.
        if (listener == null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
    }

}
