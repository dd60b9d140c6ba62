/*
 * Exposes a property reference to HomeState's request field, usable as a field selector.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

internal object LinkStateProperty {
    val requestProperty = HomeState::request
}
