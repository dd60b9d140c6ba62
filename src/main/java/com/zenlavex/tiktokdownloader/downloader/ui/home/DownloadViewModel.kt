/*
 * Runs two background requests and stores their results in HomeState as Async values. fetch
 * rejects a URL that is already downloaded, parses the video data and puts a TiktokVideo into
 * request. getDownloadId enqueues a download and puts the returned Long into downloadRequest. Each
 * Observable runs on the io scheduler, and execute moves the field through Loading to Success or
 * Fail.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

import com.zenlavex.tiktokdownloader.downloader.core.BaseViewModel
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.core.TikTokParser
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo
import com.zenlavex.tiktokdownloader.downloader.model.VideoData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class DownloadViewModel(state: HomeState) : BaseViewModel<HomeState>(state) {

    fun fetch(linkUrl: String) {
        withState {
            val task = Observable.fromCallable<VideoData> {
                // Throwing here makes execute set request to Fail with this message, so a
                // duplicate URL never reaches the parser.
                if (DownloadHelper.instance.findByUrl(linkUrl) != null) {
                    throw IllegalArgumentException("This video has already been downloaded")
                }
                TikTokParser.fetchVideoData(linkUrl)
            }.map { videoData ->
                val coverUrl = TikTokParser.resolveVideoUrl(videoData.itemInfos!!.video!!.urls!!.last()!!)
                // One timestamp feeds both the stored time and the file name, e.g. 1700000000000
                // gives /ttdownloader__1700000000000.mp4.
                val time = System.currentTimeMillis()

                TiktokVideo(
                        videoData.itemInfos!!.id!!,
                        videoData.authorInfos!!.nickName!!,
                        videoData.authorInfos!!.covers!!.last()!!,
                        videoData.itemInfos!!.covers!!.last()!!,
                        coverUrl,
                        linkUrl,
                        time,
                        "/ttdownloader__$time.mp4",
                        videoData.itemInfos!!.video!!.videoMeta!!.duration
                )
            }.subscribeOn(Schedulers.io())
            task.execute { copy(request = it) }
        }
    }

    fun getDownloadId(originUrl: String, id: Long) {
        withState {
            val task = Observable.fromCallable<Long> {
                DownloadHelper.enqueueDownload(originUrl, id)
            }.subscribeOn(Schedulers.io())
            task.execute { copy(downloadRequest = it) }
        }
    }
}
