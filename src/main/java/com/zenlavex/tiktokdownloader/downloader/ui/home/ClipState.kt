/*
 * Holds one link URL, empty by default; @PersistState saves and restores it with saved instance
 * state.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.PersistState

data class ClipState(@PersistState val linkUrl: String = ""): MvRxState
