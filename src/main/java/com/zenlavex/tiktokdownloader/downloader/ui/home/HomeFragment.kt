/*
 * Turns a pasted or typed TikTok link into a download and reports on it. The activity-scoped
 * LinkViewModel holds the link that invalidate writes into the edit box, and the fragment-scoped
 * DownloadViewModel resolves the link into a TiktokVideo and then a download id. Two subscriptions
 * drive the flow in order: a successful request stores videoInfo and opens the progress dialog,
 * and that dialog's listener asks for a download id. The id then arrives on downloadRequest, where
 * a DownloadCompleteReceiver is registered to save the video, show a snackbar and possibly a
 * rating prompt. onDestroyView unregisters every receiver still pending.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.home

import android.app.AlertDialog
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager

import com.airbnb.mvrx.BaseMvRxFragment
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.google.android.material.snackbar.Snackbar
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo
import com.zenlavex.tiktokdownloader.downloader.core.DownloadCompleteReceiver
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper as Downloader
import com.zenlavex.tiktokdownloader.downloader.ui.setting.AppLinks
import com.zenlavex.tiktokdownloader.downloader.view.LoadingDialog
import com.zenlavex.tiktokdownloader.downloader.view.DownloadDialog as ProgressDialog
import com.zenlavex.tiktokdownloader.downloader.view.RateDialog
import video.status.downloader.savetiktokvideo.R

class HomeFragment : BaseMvRxFragment(R.layout.fragment_home) {

    /**
     * Scoped to this fragment; its HomeState carries request (the resolved video) and
     * downloadRequest (the download id), which the two subscriptions in onViewCreated observe.
     */
    private val downloadViewModelInstance: DownloadViewModel by fragmentViewModel()

    /**
     * Scoped to the activity, so linkUrl outlives this fragment's view and is restored into the
     * edit box by invalidate when the screen is rebuilt.
     */
    private val linkViewModelInstance: LinkViewModel by activityViewModel()

    /**
     * Lazy because requireContext throws before the fragment is attached; the first read happens
     * only in callbacks that run after attach.
     */
    private val preferencesDelegate = lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }

    /**
     * The cast is non-null, so a null result from getSystemService would throw here on first use.
     */
    private val clipboardDelegate = lazy {
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
                as ClipboardManager
    }

    /**
     * The dialogs are each created once and reused, so dismiss acts on the same instance that show
     * opened.
     */
    private val loadingViewDelegate = lazy { LoadingDialog() }

    private val guideViewDelegate = lazy  { RateDialog() }

    private val progressDialogDelegate = lazy { ProgressDialog() }

    private val preferencesInstance: SharedPreferences
        get() = preferencesDelegate.value

    private val clipboardManager: ClipboardManager
        get() = clipboardDelegate.value

    private val loadingViewInstance: LoadingDialog
            get() = loadingViewDelegate.value

    private val guideViewInstance: RateDialog
            get() = guideViewDelegate.value

    private val progressDialogInstance: ProgressDialog
            get() = progressDialogDelegate.value

    /**
     * Receiver of the most recent download; it is cleared when that download completes or the view
     * is destroyed.
     */
    private var downloadTask : DownloadCompleteReceiver? = null

    /**
     * Receivers of earlier downloads that were still pending when a later download took
     * downloadTask.
     */
    private val earlierDownloadTasks = mutableListOf<DownloadCompleteReceiver>()

    /**
     * Returns an empty string unless the primary clip is plain text; only the first item of a
     * multi-item clip is read.
     */
    private fun getClipText(): String {
        var clipText = ""
        val clipDescription = clipboardManager.primaryClipDescription
        if (clipboardManager.hasPrimaryClip()
                && clipDescription != null
                && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            val clipData = clipboardManager.primaryClip
            val item = clipData?.getItemAt(0)
            clipText = item?.text.toString()
        }

        return clipText
    }

    private var videoInfo : TiktokVideo? = null
    /**
     * Runs on every LinkViewModel state change, so any text typed into the box is replaced
     * whenever linkUrl changes.
     */
    override fun invalidate() : Unit = withState(linkViewModelInstance) {
        requireView().findViewById<AppCompatEditText>(R.id.edit_copy).setText(it.linkUrl)
    }

    override fun onResume() {
        super.onResume()

        // Posting defers the check to a later main-thread message, so it runs after onResume has
        // returned rather than during it.
        Handler().post { runClipboardCheck() }
    }

    private fun runClipboardCheck() {
        val clipboardText = getClipText()

        withState(linkViewModelInstance) {
            // Skips a clip equal to the current link, so returning to the screen does not refetch
            // the same video; quick_mode counts as on until it is set.
            // Clipboard text that is no video link is left alone: nobody asked for it.
            if (clipboardText.isNotEmpty()
                    && clipboardText.contains("tiktok.com/")
                    && it.linkUrl != clipboardText
                    && preferencesInstance.getBoolean("quick_mode", true)) {
                fetchVideoUrlFrom(link = clipboardText)
            }
        }
    }

    /**
     * The prompt opens one second after the call; first_downloaded is cleared only inside the
     * listener passed to show2, so until that runs every completed download can show the prompt
     * again.
     */
    private fun showFirstDownloadGuideDelayed() {
        Handler().postDelayed({
            guideViewInstance.show2(
                    context = requireActivity(),
                    listener = {
                        preferencesInstance.edit().putBoolean(
                                "first_downloaded", false
                        ).apply()
                        AppLinks.openRatingPage(requireActivity())
                    }
            )
        }, 1000)
    }

    /**
     * Both models receive the same link: the link model updates the text shown in the box, while
     * the download model resolves the video, which feeds the request subscription.
     */
    private fun fetchVideoUrlFrom(link: String) {
        if (link.contains("tiktok.com/")) {
            linkViewModelInstance.fetch(link)
            downloadViewModelInstance.fetch(link)
        } else {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            alertDialog.setTitle(R.string.correct_url_title)
            alertDialog.setMessage(R.string.correct_url)
            alertDialog.setIcon(R.drawable.icon_error)
            alertDialog.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.logEvent("click_home_tab")

        // An empty box falls back to the clipboard through fetchVideoUrlFrom, which checks for
        // tiktok.com/. Non-empty text goes straight to the download model, without that check and
        // without updating linkUrl.
        requireView().findViewById<AppCompatButton>(R.id.btn_download).setOnClickListener {
            val edit_copy = requireView().findViewById<AppCompatEditText>(R.id.edit_copy)
            val length = edit_copy.text.toString().length
            if (length == 0) {
                //如果输入框中没有内容，使用剪贴板中的文本
                val clipText = getClipText()
                if(clipText.isNotEmpty()){
                    fetchVideoUrlFrom(link = clipText)
                }else{
                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                    alertDialog.setTitle(R.string.no_copy_title)
                    alertDialog.setMessage(R.string.no_copy)
                    alertDialog.setIcon(R.drawable.icon_error)
                    alertDialog.show()
                }
            }
            else{
                //在输入框中的文本不为空，直接下载
                downloadViewModelInstance.fetch(
                    linkUrl = requireView().findViewById<AppCompatEditText>(R.id.edit_copy).text.toString())
            }

            Analytics.logEvent("click_download")
        }

        // Only fills the link model, which shows the link through invalidate; no download starts
        // until the download button is pressed.
        requireView().findViewById<AppCompatButton>(R.id.clip_btn).setOnClickListener {

            val clipText = getClipText() //获取剪切板文本
            val edt_clip_text = requireView().findViewById(R.id.edit_copy) as AppCompatEditText
            if(clipText == edt_clip_text.text.toString()){
                //如果读取的剪切板文本和输入框中的文本相同，则直接返回
                return@setOnClickListener
            }
            //校验链接正确性
            if (clipText.contains("tiktok.com/")) {
                linkViewModelInstance.fetch(clipText)
            } else {
                val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                alertDialog.setTitle(R.string.correct_url_title)
                alertDialog.setMessage(R.string.correct_url)
                alertDialog.setIcon(R.drawable.icon_error)
                alertDialog.show()
            }

            Analytics.logEvent("click_paste")
        }

        // UniqueOnly keeps a delivered value from being replayed when the subscription is made
        // again after the view is recreated, so old results do not reopen dialogs.
        downloadViewModelInstance.selectSubscribe(
                HomeState::request,
                deliveryMode = UniqueOnly("link")
        ) {
            when (it) {
                is Success -> {
                    Analytics.logEvent("event_fetch_url") {
                        param("param_status", "success")
                    }
                    loadingViewInstance.dismiss()
                    // Kept so the completion receiver can save it; it is read when the download
                    // is enqueued, so each download saves the link that had resolved by then.
                    videoInfo = it()

                    Log.d("zhangsan","获取地址成功 url= "+it().url)
                    // When the dialog invokes the listener and the activity is still attached, it
                    // asks for a download id from the video's url and ctime; the id comes back on
                    // downloadRequest.
                    progressDialogInstance.show(
                            context = requireActivity(),
                            listener = {
                                if (activity != null) {
                                    //下载视频
                                    downloadViewModelInstance.getDownloadId(it().url, it().ctime)
                                }
                            }
                    )
                }
                is Loading -> {
                    loadingViewInstance.show(requireActivity())
                    Log.d("zhangsan","获取地址中...")
                }
                is Fail -> {
                    Log.d("zhangsan","获取失败..." + it.error.message)
                    Analytics.logEvent("event_fetch_url") {
                        param("param_status", "failed")
                        param("param_reason", "${it.error.message}")
                    }
                    loadingViewInstance.dismiss()

                    // Matched by exact message text; any other failure only closes the loading
                    // dialog and logs the reason.
                    if(it.error.message.toString() == "This video has already been downloaded"){
                        Snackbar.make(requireView().findViewById(R.id.home_container),
                            it.error.message.toString(), Snackbar.LENGTH_LONG)
                            .setAction(R.string.view) {
                                findNavController().navigate(R.id.action_home_to_download) }.show()

                    }
                }
            }
        }

        // A Success here holds the download id that the completion receiver waits for.
        downloadViewModelInstance.selectSubscribe(
                HomeState::downloadRequest,
                deliveryMode = UniqueOnly("download")
        ) {
            when (it) {
                is Success -> {
                    Toast.makeText(
                            requireContext(),
                            R.string.downloading,
                            Toast.LENGTH_SHORT
                    ).show()

                    val downloadId = it()
                    // This download keeps its own video and receiver, so one started before it
                    // completes changes neither what it saves nor which receiver it unregisters.
                    val videoInfo = this@HomeFragment.videoInfo
                    // The receiver being replaced is kept in the list so that onDestroyView can
                    // still unregister it if it never completes.
                    this@HomeFragment.downloadTask?.let { earlierDownloadTasks.add(it) }
                    // Declared before it is assigned so that the completion lambda can refer to
                    // its own receiver when it unregisters.
                    var downloadTask: DownloadCompleteReceiver? = null

                    downloadTask = DownloadCompleteReceiver(
                            downloadId = downloadId
                    ) {
                        Log.d("zhangsan","视频地址下载成功!")
                        //保存视频信息
                        videoInfo?.let { it1 ->
                            Downloader.getRepository().saveVideo(it1)
                        }

                        // The flag defaults to true, so the first completed download shows the
                        // prompt.
                        if (preferencesInstance.getBoolean("first_downloaded", true)) {
                            showFirstDownloadGuideDelayed()
                        }

                        Snackbar.make(requireView().findViewById(R.id.home_container),
                            R.string.download_success, Snackbar.LENGTH_LONG)
                            .setAction(R.string.view) {
                                findNavController().navigate(R.id.action_home_to_download) }.show()

                        Downloader.unregisterReceiver(
                                context = requireContext(),
                                receiver = downloadTask
                        )
                        // The field is cleared only if it still points at this receiver; a newer
                        // download's receiver stays registered and tracked.
                        earlierDownloadTasks.remove(downloadTask)
                        if (this@HomeFragment.downloadTask == downloadTask) this@HomeFragment.downloadTask = null
                        downloadTask = null
                    }

                    Downloader.registerReceiver(
                            context = requireContext(),
                            receiver = downloadTask
                    )
                    this@HomeFragment.downloadTask = downloadTask
                }
            }
        }

        // Half a second after the view is created, in quick mode, a clipboard TikTok link fills
        // the link model only. Unlike runClipboardCheck, there is no comparison with the current
        // link.
        Handler().postDelayed({
            val clipText = getClipText()
            if (preferencesInstance.getBoolean("quick_mode", true)) {
                if (clipText.contains("tiktok.com/")){
                    linkViewModelInstance.fetch(clipText)
                }
            }
        }, 500)
    }

    /**
     * Unregisters the current receiver and all earlier pending ones, so no completion callback,
     * which uses requireView and requireContext, runs once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Downloader.unregisterReceiver(
                context = requireContext(),
                receiver = downloadTask
        )
        downloadTask = null
        earlierDownloadTasks.forEach { Downloader.unregisterReceiver(requireContext(), it) }
        earlierDownloadTasks.clear()
    }
}
