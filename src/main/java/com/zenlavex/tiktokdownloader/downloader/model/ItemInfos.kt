/*
 * Item data mapped by Gson: id, covers and a nested Video, each nullable with a null default.
 */
package com.zenlavex.tiktokdownloader.downloader.model

import com.google.gson.annotations.SerializedName

data class ItemInfos(

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("covers")
    val covers: List<String?>? = null,

    @field:SerializedName("video")
    val video: Video? = null
)
