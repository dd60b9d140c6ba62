package com.zenlavex.tiktokdownloader.downloader.data

import io.reactivex.Single as j
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoRepositoryImpl(
    private val dao: VideoDao,
    private val scheduler: Scheduler = Schedulers.io()
) : VideoRepository {

    override fun getVideos(): j<List<TiktokVideo>> =
        dao.getVideos().subscribeOn(scheduler)

    override fun saveVideo(video: TiktokVideo): Disposable = subscribeAction {
        dao.insert(video)
    }

    /**
     * Unlike the other methods, this runs on the caller's thread, not the scheduler.
     */
    override fun getVideoByUrl(originUrl: String): TiktokVideo? = dao.getVideoByUrl(originUrl)


    override fun deleteVideo(id: String): Disposable = subscribeAction {
        dao.deleteVideo(id)
    }

    /**
     * The work starts at once on the scheduler; the returned Disposable can cancel it before it
     * runs.
     * A failure, such as a database error, is logged rather than left to the global error hook.
     */
    private fun subscribeAction(action: () -> Unit): Disposable =
        Completable.fromAction(action)
            .subscribeOn(scheduler)
            .doOnError { Log.e("VideoRepository", "database write failed", it) }
            .onErrorComplete()
            .subscribe()
}
