/*
 * Exposes a property reference to HomeState's downloadRequest field, usable as a field selector.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

internal object DownloadStateProperty {
    val downloadRequestProperty = HomeState::downloadRequest
}
