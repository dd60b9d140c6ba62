/*
 * Room entity for one saved video, keyed by id, with originUrl indexed so lookups by source URL
 * avoid scanning.
 */
package com.zenlavex.tiktokdownloader.downloader.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TiktokVideo(
    @PrimaryKey val id: String,
    val nickname: String,
    val avatar: String,
    val cover: String,
    val url: String,
    @ColumnInfo(index = true) val originUrl: String,
    val ctime: Long,
    val sdcardPath: String,
    val duration: Int
)
