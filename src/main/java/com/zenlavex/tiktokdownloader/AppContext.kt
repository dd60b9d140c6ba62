/*
 * An Application subclass that installs MultiDex when its base context attaches and records itself
 * in a static field. Code without a Context can then reach the application through accessor.
 */
package com.zenlavex.tiktokdownloader

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

class AppContext : Application() {
    companion object {
        private var instance: Application? = null
        fun getInstance(): Application? {
            return instance
        }

        val accessor = AppContextAccessor()
    }

    class AppContextAccessor {
        /**
         * Throws if read before attachBaseContext has stored the instance.
         */
        val context: Context
            get() = getInstance()!!
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(baseContext)
        attachedContext = base
        instance = this
    }

    private var attachedContext: Context? = null
}
