/*
 * Gson-mapped video: a nullable urls list and a nullable nested VideoMeta.
 */
package com.zenlavex.tiktokdownloader.downloader.model

import com.google.gson.annotations.SerializedName

data class Video(

    @field:SerializedName("urls")
    val urls: List<String?>? = null,

    @field:SerializedName("videoMeta")
    val videoMeta: VideoMeta? = null
)
