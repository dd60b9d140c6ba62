/*
 * Shows a star-rating dialog. Each call to show2 builds a new dialog and sets up a five-star bar
 * that starts at five. Star changes are logged to analytics, stored in the rating field and
 * acknowledged with a toast. The confirm button calls the listener only for ratings of 3 or more,
 * logs the final rating and closes the dialog. The close button only dismisses it.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics
import video.status.downloader.savetiktokvideo.R

class RateDialog {

    private lateinit var rateButton: Button
    private lateinit var ratingBar: KRatingBar
    private lateinit var closeButton: ImageButton
    /**
     * Holds the latest star count; show2 never resets it, so it keeps its value across calls on
     * the same instance.
     */
    private var rating = 5

    fun show2(context: Activity, listener: () -> Unit) {
        // Declared before the click lambdas so they can capture it; it is assigned after create,
        // before any click can run.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(context)
        val view = context.layoutInflater.inflate(R.layout.rate_star, null)
        rateButton = view.findViewById(R.id.btn_rate_ok)
        ratingBar = view.findViewById<KRatingBar>(R.id.rating_bar)
        closeButton = view.findViewById(R.id.btn_close)

        ratingBar.setStarOffDrawable(R.drawable.ic_stars_off)
            .setStarOnDrawable(R.drawable.ic_stars)
            .setStarCount(5)
            .setRating(5)
            .build()

        ratingBar.setOnRatingChangeListener(object : KRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(stars: Int) {
                Analytics.logEvent("click_rating_star") {
                    param("param_rating_count", stars.toLong())
                }
                rating = stars
                Toast.makeText(context, "Thanks for you $stars stars", Toast.LENGTH_SHORT)
                    .show()
            }
        })

        rateButton.setOnClickListener {
            // For example, picking 2 stars skips the listener but still logs 2 and closes the
            // dialog.
            if (rating >= 3) {
                listener()
            }
            Analytics.logEvent("click_rating_ok") {
                param("param_rating_count", rating.toLong())
            }
            dialog?.dismiss()
        }
        closeButton.setOnClickListener {
            dialog?.dismiss()
        }
        builder.setView(view)
        dialog = builder.create()
        dialog.show()
    }

}
