/*
 * Helpers to open a share chooser with a plain-text message naming this package, and to check
 * whether either of two fixed packages is installed, using the application-wide context.
 */
package com.zenlavex.tiktokdownloader

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

fun shareApp(context: Context) {
    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.putExtra(
        Intent.EXTRA_TEXT,
        "This is my text to send " + context.packageName
    )
    shareIntent.type = "text/plain"
    context.startActivity(Intent.createChooser(shareIntent, "Share Apps"))
}

fun isTrillInstalled(): Boolean {
    var packageInfo: PackageInfo? = null
    try {
        // Needs AppContext to be attached already, or the accessor's non-null assertion throws.
        val packageManager = AppContext.accessor.context.packageManager
        packageInfo = packageManager?.getPackageInfo("com.ss.android.ugc.trill", 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return if (packageInfo == null) false else true
}

fun isMusicallyInstalled(): Boolean {
    var packageInfo: PackageInfo? = null
    try {
        val packageManager = AppContext.accessor.context.packageManager
        packageInfo = packageManager?.getPackageInfo("com.zhiliaoapp.musically", 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return if (packageInfo == null) false else true
}
