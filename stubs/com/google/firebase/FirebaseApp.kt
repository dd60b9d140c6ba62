// Stand-in for Firebase's FirebaseApp: Firebase needs a Firebase project, so this only holds the
// application context that FirebaseInitProvider hands it at start, as the real one gets it.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var instance: FirebaseApp? = null

        /**
         * Never returns null, unlike Firebase, which returns null when it finds no options in the
         * app's resources.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext).also { instance = it }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("FirebaseApp is not initialized")
    }
}
