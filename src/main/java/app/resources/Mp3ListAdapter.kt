/*
 * Shows audio items in a RecyclerView, binding each row's title and formatted duration and routing
 * row taps to AudioItemListener. Each row's more button opens a popup with rename, details,
 * ringtone and delete options, and each option acts on the item at the bound position. removeItem,
 * removeTrack and updateItem change the list in place and then refresh the whole list. The two
 * removals also show or hide AudioListFragment.emptyView, so that view must exist before either is
 * called.
 */
package app.resources

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.WriteSettingsDialog
import com.video.converter.audio.mp3.videotomp3.AudioListFragment
import utils.TimeFormatter

class Mp3ListAdapter(
    private val baseActivity: AdActivity,
    audioItems: ArrayList<AudioItem>,
    private val listener: AudioItemListener
) : RecyclerView.Adapter<Mp3ListAdapter.ViewHolder>() {

    /**
     * Holds the same list object passed in as audioItems, not a copy, so removals here also change
     * the caller's list.
     */
    var items: ArrayList<AudioItem> = audioItems
        private set

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * An out-of-range position makes removeAt throw before any refresh; the exception is caught
     * and printed, leaving the list and the empty view unchanged.
     */
    fun removeItem(itemPosition: Int) {

        try {
            items.removeAt(itemPosition)
            notifyDataSetChanged()
            if (items.size > 0) {
                AudioListFragment.emptyView.visibility = View.GONE
            } else {
                AudioListFragment.emptyView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // Listeners read items[position] when clicked, not when bound; every list change here
        // calls notifyDataSetChanged, which rebinds rows so the captured position matches the
        // current list.
        holder.clickArea?.setOnClickListener {
            listener.onItemOpen(items[position])
        }

        holder.moreButton?.setOnClickListener { view ->
            showPopupMenu(view, baseActivity, position)
        }


        holder.titleView?.text = items[position].name
        holder.durationView?.text = TimeFormatter.formatDuration(items[position].duration)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemAudio, parent, false)
        return ViewHolder(view)
    }

    fun showPopupMenu(
        btnClick: View,
        context: Context,
        position: Int
    ) {
        // Receives the button's screen x and y for absolute placement. For example, a button at
        // x=500 with width 40 and a popup 200 wide gives x = 500 - (200 - 40) / 2 = 420, and y
        // lands 5 pixels below the button's bottom edge.
        val location = IntArray(2)
        btnClick.getLocationOnScreen(location)

        val inflater =
            context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater

        val popupView = inflater.inflate(LayoutIds.popupMenu, null)
        // Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown,
        // which the centring below reads from measuredWidth.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val popupWindow = PopupWindow(context)
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setContentView(popupView)
        // Made focusable so the popup receives input such as back presses.
        popupWindow.isFocusable = true

        // Centered horizontally under the clicked button
        popupWindow.showAtLocation(
            btnClick,
            Gravity.NO_GRAVITY,
            location[0] - (popupView.measuredWidth - btnClick.width) / 2,
            location[1] + btnClick.height + 5
        )

        popupView.findViewById<View>(ViewIds.popupClose).setOnClickListener {
            popupWindow.dismiss()
        }

        val rename = popupView.findViewById<TextView>(ViewIds.optionRename)
        val details = popupView.findViewById<TextView>(ViewIds.optionDetails)
        val ringtone = popupView.findViewById<TextView>(ViewIds.optionRingtone)
        val delete = popupView.findViewById<TextView>(ViewIds.optionDelete)

        rename.setOnClickListener {
            listener.onItemRename(items[position], position)
            popupWindow.dismiss()
        }

        details.setOnClickListener {
            listener.onItemShare(items[position])
            popupWindow.dismiss()
        }

        ringtone.setOnClickListener {
            WriteSettingsDialog.setRingtoneOrPrompt(items[position].getFilePath(), baseActivity, 1)
            popupWindow.dismiss()
        }

        delete.setOnClickListener {
            // Sets AppState.mode to 0 before handing off deletion, so later code that reads mode
            // sees neither 12 nor 3.
            AppState.mode = 0
            listener.onItemDelete(items[position])
            popupWindow.dismiss()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Removes by equality rather than by index and has no try block, unlike removeItem. If the
     * item is absent, the list is unchanged, but the view is still refreshed and the empty view is
     * checked again.
     */
    fun removeTrack(item: AudioItem) {
        items.remove(item)
        notifyDataSetChanged()
        if (items.size > 0) {
            AudioListFragment.emptyView.visibility = View.GONE
        } else {
            AudioListFragment.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Matches by path, not by identity, and rewrites only the first match's path and name. If
     * nothing matches, it only refreshes.
     */
    fun updateItem(item: AudioItem, path: String, name: String) {
        for (trackItem in items) {
            if (trackItem.path == item.path) {
                trackItem.path = path
                trackItem.name = name
                break
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup is nullable, so a missing id gives null rather than an error, and bindItem
         * uses safe calls on these views.
         */
        val titleView: TextView? = itemView.findViewById(ViewIds.audioTitle)
        val durationView: TextView? = itemView.findViewById(ViewIds.audioDuration)
        private val thumbnail: ImageView? = itemView.findViewById(ViewIds.audioThumbnail)
        val clickArea: LinearLayout? = itemView.findViewById(ViewIds.itemContainer)
        private val shareIcon: ImageView? = itemView.findViewById(ViewIds.shareIcon)
        private val ringtoneIcon: ImageView? = itemView.findViewById(ViewIds.ringtoneIcon)
        val moreButton: ImageView? = itemView.findViewById(ViewIds.moreButton)
        private val favoriteIcon: ImageView? = itemView.findViewById(ViewIds.favoriteIcon)
    }


}
