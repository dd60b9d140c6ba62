/*
 * Data-access contract for saved videos; writes return a Disposable, while URL lookup answers
 * directly and gives null when absent.
 */
package com.zenlavex.tiktokdownloader.downloader.data

import io.reactivex.Single as j
import io.reactivex.disposables.Disposable

interface VideoRepository {
    fun getVideos(): j<List<TiktokVideo>>
    fun saveVideo(video: TiktokVideo): Disposable
    fun getVideoByUrl(originUrl: String): TiktokVideo?
    fun deleteVideo(id: String): Disposable
}
