/*
 * Sends named events to Firebase Analytics through one shared object, which fetches the Firebase
 * instance lazily when the first event is logged.
 */
package com.zenlavex.tiktokdownloader.downloader.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object Analytics {
    private val analyticsLazy = lazy {
        Firebase.analytics
    }

    private val analytics: FirebaseAnalytics
        get() = analyticsLazy.value

    val instance get() = this

    fun logEvent(key: String, bundle: Bundle? = null) {
        analytics.logEvent(key, bundle)
    }

    /**
     * Fills a new ParametersBuilder with the block and sends its bundle, so callers can give
     * parameters without making a Bundle.
     */
    fun logEvent(key: String, block: ParametersBuilder.() -> Unit) {
        analytics.logEvent(key, ParametersBuilder().also(block).bundle)
    }
}
