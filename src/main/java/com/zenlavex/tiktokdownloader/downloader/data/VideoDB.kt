/*
 * Room database holding the saved-video table, exposed as one lazily built process-wide instance
 * from which callers get the DAO.
 */
package com.zenlavex.tiktokdownloader.downloader.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [TiktokVideo::class], version = 1, exportSchema = false)
abstract class VideoDB : RoomDatabase() {
    abstract fun getVideoDao(): VideoDao

    companion object {
        private val lock = Object()

        private var instance: VideoDB? = null

        /**
         * The lock stops concurrent first calls from building two databases, and the application
         * context keeps the instance from holding an activity.
         */
        fun getDatabase(context: Context): VideoDB = synchronized(lock) {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    context.applicationContext, VideoDB::class.java,
                    "Tasks.db"
                )
                    .build()
            }
            instance!!
        }
    }

}
