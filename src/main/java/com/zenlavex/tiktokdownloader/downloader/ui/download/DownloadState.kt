/*
 * Holds the grid's video list, the latest load result and a loading flag, all empty or idle at
 * first.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo

data class DownloadState(
    val data: List<TiktokVideo> = listOf(),
    val request: Async<List<TiktokVideo>> = Uninitialized,
    val isLoading: Boolean = false
): MvRxState
