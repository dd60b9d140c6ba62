package com.zenlavex.tiktokdownloader.downloader.player

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.Jzvd

import video.status.downloader.savetiktokvideo.R

class PlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        val playUrl = intent.getStringExtra("url")
        val sdPath = intent.getStringExtra("path")
        val cover = intent.getStringExtra("cover")
        // Missing extras become empty strings so the fragment always gets non-null arguments.
        // A recreated activity already holds its restored player fragment.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.root_container,
            PlayerFragment.newInstance(playUrl ?: "", sdPath ?: "", cover ?: "")).commit()
    }

    override fun onBackPressed() {
        // When the player handles the back press, the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }
}
