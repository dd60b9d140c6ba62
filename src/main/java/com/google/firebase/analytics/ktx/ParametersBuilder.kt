/*
 * The overloads choose the Bundle put by value type, so a Long param reads back with getLong and a
 * String param with getString.
 */
package com.google.firebase.analytics.ktx

import android.os.Bundle

/**
 * Collects event parameters into one Bundle; putting a key again overwrites its earlier value.
 */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
