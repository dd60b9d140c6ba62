package com.zenlavex.tiktokdownloader.downloader.core

import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.c_2

/**
 * Subclasses supply only the initial state, and the second argument is always false.
 */
abstract class BaseViewModel<S : MvRxState>(initialState: S) : c_2<S>(initialState, false)
