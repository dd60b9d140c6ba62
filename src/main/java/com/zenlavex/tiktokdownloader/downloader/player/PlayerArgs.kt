/*
 * Parcelable bundle of the player's inputs: stream URL, local file path and cover image.
 */
package com.zenlavex.tiktokdownloader.downloader.player

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerArgs(
    val playUrl: String,
    val sdcardPath: String,
    val coverImage: String
) : Parcelable
