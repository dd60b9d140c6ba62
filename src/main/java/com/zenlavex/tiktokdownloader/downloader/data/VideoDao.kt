/*
 * Room queries over saved videos.
 */
package com.zenlavex.tiktokdownloader.downloader.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single as j

@Dao
interface VideoDao {
    /**
     * Newest first by ctime, delivered only when the returned source is subscribed.
     */
    @Query("SELECT * FROM TiktokVideo order by ctime desc")
    fun getVideos(): j<List<TiktokVideo>>

    /**
     * Saving a video whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(video: TiktokVideo)

    /**
     * Returns null when no row has this originUrl.
     */
    @Query("SELECT * FROM TiktokVideo WHERE originUrl =:originUrl LIMIT 1")
    fun getVideoByUrl(originUrl: String): TiktokVideo?

    @Query("DELETE FROM TiktokVideo WHERE id =:id  ")
    fun deleteVideo(id: String)
}
