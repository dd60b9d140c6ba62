/*
 * Listens for the download manager's completion broadcast and calls back with true only when the
 * finished download's id equals the one it was built with; it never calls back with false.
 */
package com.zenlavex.tiktokdownloader.downloader.core

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 下载完成回调
 */
class DownloadCompleteReceiver(private val downloadId: Long, private val onSuccess: (Boolean) -> Unit) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            // The broadcast yields -1 when it carries no id.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == id) {
                onSuccess(true)
            }
        }
    }
}
