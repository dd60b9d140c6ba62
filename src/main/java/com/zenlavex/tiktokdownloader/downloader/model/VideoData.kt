/*
 * Gson-mapped pair joining nullable AuthorInfos and ItemInfos, both defaulting to null.
 */
package com.zenlavex.tiktokdownloader.downloader.model

import com.google.gson.annotations.SerializedName

data class VideoData(

    @field:SerializedName("authorInfos")
    val authorInfos: AuthorInfos? = null,

    @field:SerializedName("itemInfos")
    val itemInfos: ItemInfos? = null
)
