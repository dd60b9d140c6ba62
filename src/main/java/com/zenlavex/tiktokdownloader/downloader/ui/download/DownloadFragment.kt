/*
 * Shows the downloaded videos as a two-column grid whose tiles are rebuilt from
 * DownloadViewModel's state each time it changes. Tapping a tile opens PlayerActivity with the
 * video's url, local path and cover. The delete action asks for confirmation before telling the
 * view model to drop the video. The grid is wired up in onCreateView, while onViewCreated only
 * logs the outcome of the load request.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.fragmentViewModel
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics
import com.zenlavex.tiktokdownloader.downloader.arch.BaseEpoxyFragment
import com.zenlavex.tiktokdownloader.downloader.arch.MvRxEpoxyController
import com.zenlavex.tiktokdownloader.downloader.arch.simpleController
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.player.PlayerActivity
import com.zenlavex.tiktokdownloader.downloader.view.EmptyItemModel as EmptyItemModel_
import com.zenlavex.tiktokdownloader.downloader.view.VideoItemModel as VideoItemModel_
import video.status.downloader.savetiktokvideo.R

class DownloadFragment: BaseEpoxyFragment() {

    private val viewModel: DownloadViewModel by fragmentViewModel()
    private lateinit var recyclerView: EpoxyRecyclerView

    /**
     * Each tile uses the video id as its model id, so the controller can match tiles across
     * rebuilds; the placeholder is added only when the list is empty.
     */
    override fun createController(): MvRxEpoxyController = simpleController(viewModel) { state ->
        state.data.forEach { video ->
            add(VideoItemModel_().apply {
                id(video.id)
                model(video)
                clickListener(View.OnClickListener {
                    // Plain string concatenation, so no separator is inserted between the
                    // directory path and sdcardPath.
                    val path = DownloadHelper.getDownloadDir()?.absolutePath + video.sdcardPath
                    Analytics.logEvent("click_video")
                    startActivity(Intent(requireActivity(), PlayerActivity::class.java).apply {
                        putExtra("url", video.url)
                        putExtra("path", path)
                        putExtra("cover", video.cover)
                    })
                })
                // Nothing is removed until the positive button is pressed; cancel passes a null
                // listener and just closes the dialog.
                deleteListener {
                    Analytics.logEvent("click_video_delete")
                    // The positive button deletes and shows the toast only if the fragment still
                    // has an activity at the moment it is pressed.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.delete)
                        .setMessage(R.string.video_delete_title)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                            activity?.let {activity ->
                                viewModel.deleteVideo(video.id)
                                Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show()
                            }
                        })
                        .show()
                }
            })
        }
        if(state.data.isEmpty()) {
            add(EmptyItemModel_().apply {
                // A fixed id keeps the placeholder as one stable item across rebuilds.
                id("download_empty")
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root =  inflater.inflate(R.layout.fragment_download, container, false)
        recyclerView = root.findViewById(R.id.recycleview)
        recyclerView.addItemDecoration(EpoxyItemSpacingDecorator(12.dpToPx()))
        recyclerView.setController(epoxyController)
        val layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = layoutManager
        // The controller's span count has to match the layout manager's two columns, so that its
        // spanSizeLookup, installed next, reports widths the grid can honour.
        epoxyController.setSpanCount(2)
        layoutManager.spanSizeLookup = epoxyController.spanSizeLookup
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("click_download_tab")
        // Only logs the request's failure or the number of loaded videos; the grid itself follows
        // state.data through the controller.
        viewModel.asyncSubscribe(DownloadState::request, onFail =  {
            Log.d("jdoe", "failed ${it.printStackTrace()}")
        }) {
            Log.d("jdoe", "onSuccess ${it.size}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
