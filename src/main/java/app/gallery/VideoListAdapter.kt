/*
 * Lists videos as cells showing a title and a thumbnail loaded from each item's URI, and turns a
 * cell click into a screen launch. Each bind posts the thumbnail load, sets the click handler for
 * that position and writes the title, and the loader shrinks every thumbnail to a fixed square.
 * The constructor's mode chooses the target: mode 0 leads to VideoToImageActivity, gated on
 * AppState.mode, and any other value leads to the GIF preview, which also receives the item's id
 * and list position.
 */
package app.gallery

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import app.resources.AdActivity
import app.resources.AppState
import app.resources.LayoutIds
import app.resources.ViewIds
import com.video.converter.audio.mp3.listvideoandmyvideo.VideoData
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity
import com.video.converter.audio.mp3.videotoimg.VideoToImageActivity

/**
 * Adapter class to list videos
 */
class VideoListAdapter(
    private val baseActivity: AdActivity,
    private val listVideo: ArrayList<VideoData>,
    private val imageLoader: ImageLoader,
    private val mode: Int
) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    /**
     * Create ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.adapter_recycler_layout, parent, false)
        return VideoViewHolder(view)
    }

    /**
     * Bind data to views
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Get item count
     */
    override fun getItemCount(): Int = listVideo.size

    /**
     * Bind item data
     */
    private fun bindItem(holder: VideoViewHolder, position: Int) {
        // Load thumbnail
        holder.thumbnail?.post {
            // The thumbnail URI is read from listVideo when the posted load runs, using the
            // position bound here.
            loadThumbnail(position, holder.thumbnail)
        }

        // Handle click
        holder.container?.setOnClickListener {
            // The position is fixed at bind time, and the click reads listVideo at that index when
            // it happens.
            onItemClick(position, it)
        }

        // Set title
        val titleText = StringBuilder().apply {
            // Appending an empty string first leaves the text equal to the title.
            append("")
            append(listVideo[position].title)
        }

        holder.titleText?.text = titleText.toString()
    }

    /**
     * Load thumbnail using image loader
     */
    private fun loadThumbnail(position: Int, imageView: ImageView) {
        // These are the same options as the GIF grid: cached in memory and on disk, a 100 ms
        // delay, scaleThumbnail as post-processor and a 400 ms fade-in.
        val options = DisplayImageOptions.Builder()
            .showImageOnLoading(0)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .delayBeforeLoading(100)
            .postProcessor { bitmap -> scaleThumbnail(bitmap) }
            .displayer(FadeInBitmapDisplayer(400))
            .build()

        val uriString = listVideo[position].uri.toString()
        imageLoader.displayImage(uriString, imageView, options)
    }

    /**
     * Scale thumbnail image
     */
    private fun scaleThumbnail(bitmap: Bitmap): Bitmap {
        // createScaledBitmap ignores aspect ratio here, so every thumbnail comes out 250 by 250
        // pixels.
        return Bitmap.createScaledBitmap(bitmap, 250, 250, false)
    }

    /**
     * Handle item click
     */
    private fun onItemClick(position: Int, view: View) {
        // In mode 0, a click opens the image screen only when AppState.mode is 7; otherwise it
        // does nothing. Any other mode opens the GIF preview.
        if (mode == 0) {
            if (AppState.mode == 7) {
                val videoIntent = Intent(baseActivity, VideoToImageActivity::class.java).apply {
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing
                    // VideoToImageActivity in the task are closed when it is launched.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("videouri", listVideo[position].path)
                }
                baseActivity.launchIntent(videoIntent)
            }
        } else {
            val gifIntent = Intent(baseActivity, GIFPreviewActivity::class.java).apply {
                putExtra("videourl", listVideo[position].path)
                putExtra("isfrommain", true)
                putExtra("videoId", listVideo[position].id)
                // positionItem is the adapter position of the clicked cell, sent alongside its
                // path and id.
                putExtra("positionItem", position)
            }
            baseActivity.launchIntent(gifIntent)
        }
    }

    /**
     * ViewHolder class
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is null for any id absent from the layout, and bindItem skips the matching
         * step through safe calls.
         */
        val thumbnail: ImageView? = itemView.findViewById(ViewIds.thumbnail)
        val titleText: TextView? = itemView.findViewById(ViewIds.tvVideoName)
        val container: RelativeLayout? = itemView.findViewById(ViewIds.ll_main)
    }
}
