/*
 * Loads the saved videos once on creation into DownloadState. A delete removes the video from the
 * in-memory list and then asks the repository to remove it. The companion factory takes the
 * repository from DownloadHelper.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

import com.airbnb.mvrx.MvRxViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.zenlavex.tiktokdownloader.downloader.core.BaseViewModel
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.data.VideoRepository

class DownloadViewModel(state: DownloadState, private val dataSource: VideoRepository): BaseViewModel<DownloadState>(state) {

    init {
        loadVideos()
    }

    private fun loadVideos() {
        dataSource.getVideos().toObservable()
            .doOnSubscribe {
                setState {
                    copy(isLoading = true)
                }
            }
            .doFinally {
                setState {
                    copy(isLoading = false)
                }
            }
            .execute {
                // it() is null while loading or after a failure, so the old list stays while
                // request holds the latest Async.
                copy(data = it() ?: data, request = it)
            }
    }

    fun deleteVideo(id: String) {
        setState {
            val copyVideos = data.toMutableList()
            val index = copyVideos.indexOfFirst { it.id == id }
            // Already gone, for example through a second delete dialog for the same video.
            if (index < 0) return@setState this
            copyVideos.removeAt(index)
            copy(data = copyVideos)
        }
        // Runs even when the id was not in the list, because the early return only leaves the
        // reducer.
        dataSource.deleteVideo(id)
    }

    companion object : MvRxViewModelFactory<DownloadViewModel, DownloadState> {
        override fun create(viewModelContext: ViewModelContext, state: DownloadState): DownloadViewModel {
            return DownloadViewModel(state, DownloadHelper.getRepository())
        }
    }

}
