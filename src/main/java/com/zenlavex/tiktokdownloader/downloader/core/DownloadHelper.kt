/*
 * Process-wide helper that queues video downloads with the system download manager, registers
 * completion receivers, and starts or stops a watcher on the download folder. Each dependency is
 * created lazily on first use from the one application context: the app context itself, a
 * repository over the video database, the download manager, the external folder and the watcher. A
 * caller enqueues a URL and keeps the returned id. It then builds a DownloadCompleteReceiver with
 * that id and registers it here, and later must unregister that same receiver. Downloads land in
 * the TikFetch external folder, the same folder the watcher observes.
 */
package com.zenlavex.tiktokdownloader.downloader.core

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat
import com.zenlavex.tiktokdownloader.AppContext
import com.zenlavex.tiktokdownloader.downloader.data.VideoDB
import com.zenlavex.tiktokdownloader.downloader.data.VideoRepository
import com.zenlavex.tiktokdownloader.downloader.data.VideoRepositoryImpl
import com.zenlavex.tiktokdownloader.downloader.ui.download.DownloadFileObserver as ProgressWatcher
import io.reactivex.subjects.BehaviorSubject
import java.io.File

object DownloadHelper {
    private val appContext by lazy {
        // Fails with a NullPointerException if the application instance is still null the first
        // time anything here needs a context.
        AppContext.getInstance()!!
    }

    private val repository = lazy {
        VideoRepositoryImpl(VideoDB.getDatabase(getContext()).getVideoDao())
    }

    private val downloadManager = lazy {
        ContextCompat.getSystemService(getContext(), DownloadManager::class.java) as DownloadManager
    }

    private val downloadDir = lazy {
        // This is null when external storage is unavailable, and getDownloadDir passes that null
        // on.
        getContext().getExternalFilesDir("/TikFetch")
    }

    /**
     * 下载监听
     */
    private val progressWatcher = lazy {
        // With a null folder, toString yields the text "null", so the watcher is given that path.
        ProgressWatcher(getDownloadDir().toString())
    }

    // 初始值为0
    private val progressSubject by lazy {
        BehaviorSubject.createDefault(0)
    }

    /**
     * 加入下载队列
     */
    fun enqueueDownload(realUrl: String, fileId: Long): Long {
        // 加入下载队列
        val request = DownloadManager.Request(Uri.parse(realUrl)).apply {
            // Downloads may use Wi-Fi or mobile data, including while roaming.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setAllowedOverRoaming(true)
            setTitle("Tiktok-Downloader")
            setDescription("下载中...")
            setVisibleInDownloadsUi(true)
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // For example, fileId 42 is saved as ttdownloader__42.mp4 inside the app's TikFetch
            // folder, which is the folder downloadDir resolves to.
            setDestinationInExternalFilesDir(
                getContext(),
                "/TikFetch",
                "ttdownloader__${fileId}.mp4"
            )
        }
        // The returned id is what a DownloadCompleteReceiver must be given to match this
        // download's completion.
        return getDownloadManager().enqueue(request)
    }

    /**
     * 下载回调
     */
    fun registerReceiver(context: Context, receiver: DownloadCompleteReceiver?) {
        // 做DownloadCompleteReceiver注册操作
        // 定义一个IntentFilter，过滤该下载通知广播的receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) //订阅下载完成的广播
        // The receiver stays registered until unregisterReceiver is called with the same instance
        // on the same context.
        context.registerReceiver(receiver, intentFilter)
    }

    /**
     * 取消注册
     */
    fun unregisterReceiver(context: Context, receiver: DownloadCompleteReceiver?) {
        // Does nothing when the receiver is null.
        receiver?.let { context.unregisterReceiver(it) }
    }

    /**
     * 查看进度
     */
    @SuppressLint("CheckResult")
    fun startProgressWatch() {
        getProgressWatcher().startWatching()
    }

    /**
     * 停止进度
     */
    fun stopProgressWatch() {
        getProgressWatcher().stopWatching()
    }

    private fun getContext(): Context {
        return appContext
    }

    private fun getProgressWatcher(): ProgressWatcher {
        return progressWatcher.value
    }

    fun getRepository(): VideoRepository {
        return repository.value
    }

    fun getDownloadManager(): DownloadManager {
        return downloadManager.value
    }

    val instance get() = this

    /**
     * Looks up a stored video by its original share URL through the repository.
     */
    fun findByUrl(originUrl: String) = getRepository().getVideoByUrl(originUrl)

    fun getDownloadDir(): File? {
        return downloadDir.value
    }
}
