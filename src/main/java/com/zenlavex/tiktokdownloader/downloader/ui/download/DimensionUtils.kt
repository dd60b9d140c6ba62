/*
 * Converts dp values to pixels with the system display metrics, so no Context is needed; the Int
 * version truncates, so 1.5 px becomes 1.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

import android.content.res.Resources
import android.util.TypedValue

fun Float.dpToPx() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
    Resources.getSystem().displayMetrics)

fun Int.dpToPx() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
    Resources.getSystem().displayMetrics).toInt()
