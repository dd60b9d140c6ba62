/*
 * Consumer that ignores the Boolean permission result it receives.
 */
package com.zenlavex.tiktokdownloader

import io.reactivex.functions.Consumer

internal object PermissionResultConsumer : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
    }
}
