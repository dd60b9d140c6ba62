/*
 * Gson-mapped duration, height, ratio and width as non-nullable Ints; unlike the other models, no
 * field has a default.
 */
package com.zenlavex.tiktokdownloader.downloader.model

import com.google.gson.annotations.SerializedName

data class VideoMeta(

    @field:SerializedName("duration")
    val duration: Int,

    @field:SerializedName("height")
    val height: Int,

    @field:SerializedName("ratio")
    val ratio: Int,

    @field:SerializedName("width")
    val width: Int
)
