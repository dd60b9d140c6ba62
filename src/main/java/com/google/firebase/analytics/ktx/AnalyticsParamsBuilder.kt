package com.google.firebase.analytics.ktx

import android.os.Bundle

/**
 * Collects event parameters into one Bundle; putting a key again overwrites its earlier value.
 */
class AnalyticsParamsBuilder {
    val bundle = Bundle()

    fun putLong(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    fun putString(key: String, value: String) {
        bundle.putString(key, value)
    }
}
