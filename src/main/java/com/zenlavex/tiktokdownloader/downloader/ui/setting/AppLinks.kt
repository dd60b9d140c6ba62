/*
 * Starts the intents behind the rating and feedback actions: the app's store listing and a
 * pre-addressed mail. Neither call waits for a result.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.setting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import video.status.downloader.savetiktokvideo.R

object AppLinks {
    /**
     * Opens this app's store page in the store app, or in the browser where no store app is
     * installed.
     */
    fun openRatingPage(activity: Activity) {
        val id = activity.packageName
        try {
            // A market: URI needs an installed store app. Without one, startActivity throws
            // ActivityNotFoundException and the catch opens the same id on the store's web page.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    /**
     * Starts an e-mail to the feedback address.
     */
    fun sendFeedback(context: Context) {
        // ACTION_SENDTO with a mailto: URI offers only mail apps. Both the address and the subject
        // come from string resources.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback))
        context.startActivity(intent)
    }
}
