/*
 * Logs every event seen on the watched path, plus a second line when a file written there is
 * closed. Events arrive only after startWatching is called.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

import android.os.FileObserver
import android.util.Log

class DownloadFileObserver(path: String) : FileObserver(path) {
    private val tag by lazy { this.javaClass.simpleName }

    override fun onEvent(event: Int, path: String?) {
        Log.d(tag, "onEvent($event, $path)")
        // A null path carries no file name, so nothing more is logged.
        if (path == null) {
            return
        }
        // Compares the whole event value, so CLOSE_WRITE matches only when no other flag bits are
        // set.
        when (event) {
            FileObserver.CLOSE_WRITE -> {
                Log.d(tag, "onCompleted ($event, $path)")
            }
        }
    }
}
