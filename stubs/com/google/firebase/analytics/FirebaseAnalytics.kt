// Stand-in for Firebase Analytics, which can't run without a Firebase project: it records each
// logged event (name and parameters) in `events` and writes it to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /** Every event logged so far, oldest first. */
    val events: MutableList<Pair<String, Bundle?>> = mutableListOf()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
        Log.i("FirebaseAnalytics", "logEvent $name $params")
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        /**
         * The context is ignored, unlike Firebase, which uses it to set up analytics.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: FirebaseAnalytics().also { instance = it }
    }
}
