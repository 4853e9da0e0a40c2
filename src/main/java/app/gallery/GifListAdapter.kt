/*
 * Shows a list of files as cells with loader-drawn thumbnails and forwards each cell's actions.
 * Each bind turns the file into a content URI through FileProvider, loads and shrinks its
 * thumbnail from that URI, and wires click, long-click, share and delete to the current item.
 * Rename and delete go to the GifItemListener, share goes to ShareAndAppUtils, and a click opens
 * the GIF preview only when fromMain is non-zero. getImageFilePath resolves a URI to a file path,
 * either by copying the decoded image into cacheDir or by looking it up in MediaStore.
 */
package app.gallery

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import app.core.ShareAndAppUtils
import app.resources.AdActivity
import app.resources.AppState
import app.resources.LayoutIds
import app.resources.ViewIds
import com.video.converter.audio.mp3.videotogif.GIFPreviewActivity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * Items are read from listVideo by position at bind time. A fromMain of 0 disables cell clicks,
 * while long-click, share and delete still work.
 */
class GifListAdapter(
    private val baseActivity: AdActivity,
    private val listVideo: ArrayList<File>,
    private val imageLoader: ImageLoader,
    private val fromMain: Int,
    private val listener: GifItemListener
) : RecyclerView.Adapter<GifListAdapter.GifViewHolder>() {

    /**
     * Create ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.adapter_gif_layout, parent, false)
        return GifViewHolder(view)
    }

    /**
     * Bind data
     */
    override fun onBindViewHolder(holder: GifViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Get item count
     */
    override fun getItemCount(): Int = listVideo.size

    /**
     * Listener interface: the item's rename and delete go to the screen that shows the grid.
     */
    interface GifItemListener {
        fun onItemRename(file: File)
        fun onItemDelete(file: File)
    }

    private fun bindItem(holder: GifViewHolder, position: Int) {
        val item = listVideo[position]

        // Convert to content URI
        val contentUri = FileProvider.getUriForFile(
            baseActivity,
            "com.video.converter.audio.mp3.provider",
            File(item.absolutePath)
        )

        // getImageFilePath runs here only to log its result. This FileProvider URI lacks the media
        // documents prefix, so every bind takes its copy branch and writes a new file into
        // cacheDir.
        Log.d("TAG", "onBindViewHolderCheck: " + getImageFilePath(contentUri))

        // Load thumbnail
        holder.thumbnail?.post {
            // Posting defers the load until after this bind returns.
            loadThumbnail(contentUri, holder.thumbnail)
        }

        // Handle click
        holder.container?.setOnClickListener {
            onItemClick(item, it)
        }
        // Returning true consumes the long press, so no click fires for it.
        holder.container?.setOnLongClickListener {
            listener.onItemRename(item)
            true
        }
        // Listeners are set again on each bind so a recycled cell acts on the item it now shows.
        holder.shareIcon?.setOnClickListener { ShareAndAppUtils.shareVideo(baseActivity, item.absolutePath) }
        holder.deleteIcon?.setOnClickListener { listener.onItemDelete(item) }
    }

    /**
     * Load thumbnail using image loader
     */
    private fun loadThumbnail(uri: Uri, imageView: ImageView) {
        // Thumbnails are cached in memory and on disk, decoded to the view's size, passed through
        // scaleThumbnail and faded in over 400 ms after a 100 ms delay.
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

        imageLoader.displayImage(uri.toString(), imageView, options)
    }

    /**
     * Scale thumbnail
     */
    private fun scaleThumbnail(bitmap: Bitmap): Bitmap {
        // Aspect ratio is ignored, so a 1280 by 720 frame also becomes 250 by 250.
        return Bitmap.createScaledBitmap(bitmap, 250, 250, false)
    }

    /**
     * Handle item click
     */
    private fun onItemClick(videoFile: File, view: View) {
        // When fromMain is 0 a click does nothing. Otherwise AppState.mode is set before launch,
        // and the file path is passed as both the URL and the id.
        if (fromMain != 0) {
            AppState.mode = 12
            Log.e("ModuleId", 12.toString())

            val previewIntent = Intent(baseActivity, GIFPreviewActivity::class.java).apply {
                putExtra("videourl", videoFile.toString())
                putExtra("isfrommain", true)
                putExtra("videoId", videoFile.toString())
            }

            baseActivity.launchIntent(previewIntent)
        }
    }

    /**
     * ViewHolder class
     */
    inner class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A view is null when the layout lacks its id, and bindItem then skips the step that uses
         * it.
         */
        val container: LinearLayout? = itemView.findViewById(ViewIds.ll_main)
        val sizeText: TextView? = itemView.findViewById(ViewIds.tvVideoSize)
        val nameText: TextView? = itemView.findViewById(ViewIds.tvVideoName)
        val thumbnail: ImageView? = itemView.findViewById(ViewIds.thumbnail)
        val playIcon: ImageView? = itemView.findViewById(ViewIds.btnPlay)
        val shareIcon: ImageView? = itemView.findViewById(ViewIds.btnShare)
        val deleteIcon: ImageView? = itemView.findViewById(ViewIds.btnDelete)
    }

    /**
     * Get file path from URI
     */
    fun getImageFilePath(uri: Uri): String? {
        Log.e("xxxx getImageFilePath", uri.toString())
        // URIs outside the media documents provider, including this adapter's FileProvider ones,
        // are decoded and written to cacheDir as a JPEG at quality 50, named by the current time
        // in milliseconds, and the copy's path is returned.
        if (uri.toString().startsWith("content://com.android.providers.media.documents/") != true) {
            try {
                val inputStream = baseActivity.contentResolver.openInputStream(uri)
                // A file that can't be decoded gives no bitmap and no copy.
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) } ?: return null

                // Prepare output file
                val dir = baseActivity.cacheDir
                val fileInCache = File(
                    dir,
                    Calendar.getInstance().timeInMillis.toString() + ".gif"
                )

                // Write bitmap to file
                val stream = BufferedOutputStream(
                    FileOutputStream(fileInCache)
                )
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                stream.close()

                return fileInCache.path
            } catch (e: FileNotFoundException) {
                // Raised when the source can't be opened or the cache file can't be created;
                // either way null is returned below.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        // Extract path from URI
        val uriFile = File(uri.path)
        // For a media documents URI the id follows the last colon, so /document/image:42 gives 42.
        // That id is matched against MediaStore _ID to read the DATA column. A path with no colon
        // is used whole as the id.
        val parts = uriFile.path.split(":").toTypedArray()
        val documentId = parts[parts.size - 1]
        var path = ""
        var cursor: Cursor? = null

        try {
            cursor = baseActivity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media._ID + " = ? ",
                arrayOf(documentId),
                null
            )

            cursor?.let {
                // A null cursor counts as no match, and with several rows only the first is read.
                if (it.count > 0) {
                    it.moveToFirst()
                    val imageColumnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    path = it.getString(imageColumnIndex)
                }
            }

        } finally {
            // Closing in finally releases the cursor even if the query or read throws.
            cursor?.close()
        }

        // Returns an empty string when no MediaStore row matches. The copy branch returns null on
        // I/O failure or an undecodable file instead.
        return path
    }
}
