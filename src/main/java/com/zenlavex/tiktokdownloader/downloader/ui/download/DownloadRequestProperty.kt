/*
 * Exposes a property reference to DownloadState's request field, usable as a field selector.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

internal object DownloadRequestProperty {
    val requestProperty = DownloadState::request
}
