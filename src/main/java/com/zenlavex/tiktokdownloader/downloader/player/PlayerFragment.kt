/*
 * Plays one video in a fragment. It reads its arguments and prefers the downloaded file over the
 * stream. It then loads the cover into the poster and starts looping playback. Every video is
 * released when the fragment pauses.
 */
package com.zenlavex.tiktokdownloader.downloader.player

import android.os.Bundle
import android.util.Log
import android.view.View
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import coil.Coil
import coil.request.ImageRequest
import com.airbnb.mvrx.BaseMvRxFragment
import com.airbnb.mvrx.args
import kotlinx.android.synthetic.main.fragment_player.*
import video.status.downloader.savetiktokvideo.R
import java.io.File

class PlayerFragment : BaseMvRxFragment(R.layout.fragment_player) {

    private val playerArgs: PlayerArgs by args()

    companion object {
        fun newInstance(
            playUrl: String,
            path: String,
            cover: String
        ): PlayerFragment =
            PlayerFragment().apply {
                setArguments(Bundle().apply {
                    // The "mvrx:arg" key is where the args() delegate reads from, so playerArgs
                    // resolves to this object.
                    putParcelable("mvrx:arg", PlayerArgs(playUrl, path, cover))
                })
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mp4File = File(playerArgs.sdcardPath)
        Log.d("jdoe", "playUrl= " + playerArgs.playUrl)
        Log.d("jdoe", "mp4File!= " + mp4File)
        // Play the downloaded copy when it exists, otherwise stream the url
        val jzDataSource = if(mp4File.exists()) JZDataSource(playerArgs.sdcardPath) else JZDataSource(playerArgs.playUrl)
        jzDataSource.looping = true
        videoplayer.setUp(jzDataSource, 0)
        val imageView = videoplayer.posterImageView
        // The cover loads asynchronously into the poster image, so playback starts without waiting
        // for it.
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context).data(playerArgs.coverImage).target(imageView).build())
        videoplayer.startVideo()
    }

    override fun invalidate() {
        // The fragment renders no view-model state.
    }

    override fun onPause() {
        super.onPause()
        // Playback starts only in onViewCreated, so resuming after this release does not restart
        // the video.
        Jzvd.releaseAllVideos()
    }
}
