/*
 * Keeps a clip URL in ClipState. fetch only replaces linkUrl and starts no network work.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

import com.zenlavex.tiktokdownloader.downloader.core.BaseViewModel

class LinkViewModel(state: ClipState): BaseViewModel<ClipState>(state) {

    fun fetch(clipUrl: String) {
        setState { copy(linkUrl = clipUrl) }
    }
}
