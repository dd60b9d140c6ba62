/*
 * Builds a horizontal row of ImageViews, one per star, and keeps their on and off images in step
 * with rating. build creates the views and hooks each click to setRating and then the listener.
 * showRating repaints every existing child from rating, so setters called before build only store
 * values until build runs.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

/**
 * A row of star images: tapping star n sets the rating to n, fills stars 1 to n and tells the
 * listener. Configure it with the setters, then call build().
 */
class KRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnRatingChangeListener {
        fun onRatingChanged(stars: Int)
    }

    @DrawableRes
    private var starOffDrawable = 0
    @DrawableRes
    private var starOnDrawable = 0
    private var starCount = 5
    private var rating = 0
    private var listener: OnRatingChangeListener? = null

    fun setStarOffDrawable(@DrawableRes resId: Int) = apply { starOffDrawable = resId }

    fun setStarOnDrawable(@DrawableRes resId: Int) = apply { starOnDrawable = resId }

    fun setStarCount(count: Int) = apply { starCount = count }

    /**
     * The value is not clamped: a value above starCount fills every star, and zero or less fills
     * none. Before build there are no children, so only the field changes.
     */
    fun setRating(stars: Int) = apply {
        rating = stars
        showRating()
    }

    fun getRating() = rating

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    /**
     * Replaces the row with starCount stars showing the current rating.
     */
    fun build() {
        orientation = HORIZONTAL
        // Clearing first lets build run again, for example after setStarCount, without doubling
        // the stars.
        removeAllViews()
        for (stars in 1..starCount) {
            addView(ImageView(context).apply {
                setOnClickListener {
                    // The rating is set before the listener runs, so getRating already returns the
                    // tapped count. Star n is the child at index n - 1.
                    setRating(stars)
                    listener?.onRatingChanged(stars)
                }
            })
        }
        showRating()
    }

    private fun showRating() {
        for (index in 0 until childCount) {
            (getChildAt(index) as ImageView).setImageResource(if (index < rating) starOnDrawable else starOffDrawable)
        }
    }
}
