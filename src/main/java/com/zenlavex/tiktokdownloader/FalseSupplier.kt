/*
 * Stateless singleton lambda that returns false on every call.
 */
package com.zenlavex.tiktokdownloader

object FalseSupplier : () -> Boolean {
    fun alwaysFalse() = false

    override fun invoke(): Boolean {
        return FalseSupplier.alwaysFalse()
    }
}
