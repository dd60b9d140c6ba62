/*
 * Wraps a Boolean lambda as a navigation fallback up listener that returns the lambda's result.
 */
package com.zenlavex.tiktokdownloader

import androidx.navigation.ui.AppBarConfiguration

class AppBarUpListener constructor(private val listener: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = listener()
}
