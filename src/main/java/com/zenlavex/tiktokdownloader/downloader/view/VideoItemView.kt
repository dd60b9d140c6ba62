/*
 * A list-item view for one video. It inflates the item layout, loads the cover image with a
 * crossfade, a placeholder and rounded corners, and fills in the nickname and duration text.
 * setupDeleteButton wires the delete button once to whatever callback is currently stored. The
 * callback can then be swapped with setDeleteBtnClickListener or cleared with
 * clearDeleteClickListener without rewiring the button.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.zenlavex.tiktokdownloader.downloader.R.id as ViewIds
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo
import com.zenlavex.tiktokdownloader.downloader.ui.download.dpToPx
import video.status.downloader.savetiktokvideo.R

class VideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var onDeleteClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_video, this, true)
    }

    fun setupDeleteButton() {
        findViewById<ImageButton>(ViewIds.iv_delete).setOnClickListener {
            // Reads the field at click time, so later listener changes take effect without calling
            // this again.
            onDeleteClick?.invoke()
        }
    }

    fun setModel(video: TiktokVideo) {
        val cover = findViewById<ImageView>(ViewIds.iv_cover)
        cover.load(video.cover) {
            crossfade(true)
            placeholder(R.drawable.entry_image_default)
            // The 4 dp corner radius is converted to pixels for the device density.
            transformations(RoundedCornersTransformation(4f.dpToPx().toFloat()))
        }

        val name = findViewById<TextView>(ViewIds.tv_name)
        name.text = video.nickname

        // Durations below 10 are zero-padded, so 7 gives 00:07 and 42 gives 00:42.
        val time: String = if (video.duration < 10) {
            "00:0${video.duration}"
        } else {
            "00:${video.duration}"
        }
        val timeView: TextView = findViewById(ViewIds.tv_duration)
        timeView.text = time
    }


    fun setDeleteBtnClickListener(listener: (() -> Unit)? = null) {
        onDeleteClick = listener
    }

    fun setClickListener(listener: OnClickListener?) {
        this.setOnClickListener(listener)
    }

    fun clearDeleteClickListener() {
        // Passing the default null clears the callback; the button keeps its click handler but
        // does nothing.
        this.setDeleteBtnClickListener()
    }
}
