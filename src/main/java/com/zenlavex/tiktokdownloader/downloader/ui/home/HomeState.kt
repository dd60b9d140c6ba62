/*
 * Holds two asynchronous results: the TiktokVideo built by fetch and the Long returned when a
 * download is enqueued. Both stay Uninitialized until requested.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo

data class HomeState constructor(
    val request: Async<TiktokVideo> = Uninitialized,
    val downloadRequest: Async<Long> = Uninitialized,
    ) : MvRxState
