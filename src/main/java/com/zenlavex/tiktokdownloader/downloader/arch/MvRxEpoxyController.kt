/*
 * Asynchronous Epoxy controller whose model build only runs the constructor callback; the default
 * callback adds no models.
 */
package com.zenlavex.tiktokdownloader.downloader.arch

import com.airbnb.epoxy.AsyncEpoxyController
import com.airbnb.epoxy.EpoxyController

open class MvRxEpoxyController(val buildModelsCallback: EpoxyController.() -> Unit = {}) :
    AsyncEpoxyController() {

    override fun buildModels() {
        buildModelsCallback()
    }
}
