/*
 * Base class for MvRx view models that always turns the library's debug mode off.
 */
package com.zenlavex.tiktokdownloader.downloader.core

import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.BaseMvRxViewModel

abstract class BaseViewModel<S : MvRxState>(initialState: S) : BaseMvRxViewModel<S>(initialState, false)
