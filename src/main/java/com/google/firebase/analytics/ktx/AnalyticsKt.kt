/*
 * Lazily creates one shared FirebaseAnalytics for the default Firebase app, using double-checked
 * locking on a volatile field so concurrent first reads create it only once.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

private val lock = Any()
@Volatile
private var instance: FirebaseAnalytics? = null

val Firebase.analytics: FirebaseAnalytics
    get() {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
                }
            }
        }
        return instance!!
    }
