/*
 * Hosts the settings screen: it inflates the settings layout, installs its toolbar as the action
 * bar with an up arrow, and sends toolbar navigation clicks to the normal back handling.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zenlavex.tiktokdownloader.downloader.R.id as ViewIds
import video.status.downloader.savetiktokvideo.R

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_activity)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }
}
