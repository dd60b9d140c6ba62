/*
 * Each model build of the returned controller reads the view model's current state and passes it
 * to the builder.
 */
package com.zenlavex.tiktokdownloader.downloader.arch

import com.airbnb.epoxy.EpoxyController
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.withState
import com.zenlavex.tiktokdownloader.downloader.core.BaseViewModel

fun <S : MvRxState, A : BaseViewModel<S>> BaseEpoxyFragment.simpleController(
    viewModel: A,
    buildModels: EpoxyController.(state: S) -> Unit
): MvRxEpoxyController {
    return MvRxEpoxyController(
        buildModelsCallback = {
            if (view != null && !isRemoving) {
                withState(viewModel) { state ->
                    buildModels(state)
                }
            }
        }
    )
}
