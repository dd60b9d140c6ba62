/*
 * Author data mapped by Gson; covers and nickName are nullable and default to null.
 */
package com.zenlavex.tiktokdownloader.downloader.model

import com.google.gson.annotations.SerializedName

data class AuthorInfos(

    @field:SerializedName("covers")
    val covers: List<String?>? = null,

    @field:SerializedName("nickName")
    val nickName: String? = null
)
