/*
 * A LinearLayout that inflates the empty-state layout into itself when constructed, so it works
 * both from XML and from code.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import video.status.downloader.savetiktokvideo.R

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_empty, this, true)
    }
}
