package com.zenlavex.tiktokdownloader.downloader.arch

import android.os.Bundle
import android.util.Log
import com.airbnb.mvrx.BaseMvRxFragment

/**
 * Base fragment class that creates a default epoxy controller and handles the lifecycle callbacks for saved instance state, cancelling model builds on view destruction, and invalidate().
 */
abstract class BaseEpoxyFragment : BaseMvRxFragment() {

    /**
     * Lazy, so createController() runs on first use after the subclass is constructed, not while
     * this base class is still initialising.
     */
    private val controllerLazy = lazy { createController() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getEpoxyController().isDebugLoggingEnabled = false
        // Restores controller state before any model build, so the first build sees the saved
        // state.
        getEpoxyController().onRestoreInstanceState(savedInstanceState)
    }

    override fun invalidate() {
        Log.d("Mvrx", "invalidate: BaseEpoxyFragment")
        getEpoxyController().requestModelBuild()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getEpoxyController().onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Cancels queued async builds before the view is torn down, so none run against a
        // destroyed view.
        getEpoxyController().cancelPendingModelBuild()
        super.onDestroyView()
    }

    /**
     * Override to provide your own default epoxy controller.
     */
    abstract fun createController(): MvRxEpoxyController

    /**
     * Can be used as the controller property of your recycler view's Epoxy Adapter.
     */
    protected fun getEpoxyController(): MvRxEpoxyController = controllerLazy.value

    @get:JvmName("epoxyController")
    protected val epoxyController get() = getEpoxyController()
}
