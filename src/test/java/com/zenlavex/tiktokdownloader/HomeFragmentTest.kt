/*
 * Drives the Home screen against the local site server. It covers the paste and download buttons,
 * the loading and download dialogs, the DownloadManager request and the completion broadcast that
 * saves a video, and the snackbars, rate guide and clipboard quick mode. A typical test launches
 * MainActivity, puts a share link in the field or clipboard, calls fetch to reach the download
 * dialog, enqueue to start a request and complete to broadcast its end, then reads the saved row
 * by link.
 */
package com.zenlavex.tiktokdownloader

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.status.downloader.savetiktokvideo.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val app = AppTestRule()

    private lateinit var activity: MainActivity
    /**
     * Video ids that the server's shareLink turns into page links; video1 and video4 carry
     * different authors.
     */
    private val video1 = "6900000000000000001"
    private val video4 = "6900000000000000004"

    private fun field() = activity.findViewById<EditText>(R.id.edit_copy)

    /**
     * One looper idle after the click runs whatever the click posted.
     */
    private fun tap(id: Int) {
        activity.findViewById<Button>(id).performClick()
        app.await()
    }

    /**
     * Null unless the latest dialog is showing and contains the download button.
     */
    private fun downloadDialog() = app.latestDialog()?.findViewById<Button>(R.id.btn_download)

    /**
     * Null when no alert dialog has been shown in this test.
     */
    private fun alertTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?).title?.toString()

    private fun saved(link: String): TiktokVideo? = app.background { app.repository().getVideoByUrl(link) }

    @Test
    fun pasteFillsTheFieldWithALinkAndRejectsOtherText() {
        activity = app.launch()
        app.copy(app.server.shareLink(video1))
        // The copied link is accepted: it fills the field and no alert appears.
        tap(R.id.clip_btn)
        assertEquals(app.server.shareLink(video1), field().text.toString())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // The same text again does nothing.
        tap(R.id.clip_btn)
        // Pasting identical text a second time logs no second click_paste.
        assertEquals(1, app.eventNames().count { it == "click_paste" })

        app.copy("https://example.com/not-a-video")
        tap(R.id.clip_btn)
        // Other text raises the Not a video link alert and leaves the earlier link in the field.
        assertEquals("Not a video link", alertTitle())
        assertEquals(app.server.shareLink(video1), field().text.toString())
    }

    @Test
    fun downloadFetchesTheFieldThenDownloadsAndSavesOnCompletion() {
        activity = app.launch()
        fetch(app.server.shareLink(video1))
        // The loading dialog came first and is closed.
        val (loading, download) = ShadowDialog.getShownDialogs()
        assertFalse(loading.isShowing)
        assertTrue(download.isShowing)

        // The request's uri is the play URL taken from the stub page, not the share link.
        val id = enqueue()
        val request = shadowOf(shadowOf(DownloadHelper.getDownloadManager()).getRequest(id))
        assertEquals("https://api2.musical.ly/aweme/v1/play/?video_id=v09044g40000c1stubvideo1&line=0&ratio=720p&watermark=0",
            request.uri.toString())
        val fileName = request.destination.lastPathSegment!!
        // The file goes directly into the TikFetch folder of the app's external files dir and is
        // named ttdownloader__ followed by digits and .mp4.
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir("/TikFetch")!!.path, File(request.destination.path!!).parent)
        assertTrue(fileName.matches(Regex("ttdownloader__\\d+\\.mp4")))

        // Another download's completion is not this one's.
        complete(id + 100)
        assertNull(saved(app.server.shareLink(video1)))

        complete(id)
        app.await { saved(app.server.shareLink(video1)) != null }
        val video = saved(app.server.shareLink(video1))!!
        // The fields come from the stub page and the request. A ctime of N gives both the file
        // name ttdownloader__N.mp4 and the path /ttdownloader__N.mp4.
        assertEquals(TiktokVideo(video1, "stub_author", "https://p16.example/avatar.jpg", "https://p16.example/cover.jpg",
            request.uri.toString(), app.server.shareLink(video1), video.ctime, "/ttdownloader__${video.ctime}.mp4", 7), video)
        assertEquals("ttdownloader__${video.ctime}.mp4", fileName)
        val snackbar = app.snackbar(activity.findViewById(R.id.home_container))!!
        assertEquals("Download success", snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)

        // The receiver is gone: a second completion saves nothing more and shows no second snackbar.
        complete(id)
        // A full second of looper time lets the rate guide, with its rating bar, appear after the
        // first download.
        app.await(1000)
        assertNotNull(app.latestDialog()?.findViewById(R.id.rating_bar))
        assertEquals(1, app.background { app.repository().getVideos().blockingGet().size })
    }

    /**
     * Returns only once the download dialog shows, so it needs a link the server can serve.
     */
    private fun fetch(link: String) {
        field().setText(link)
        tap(R.id.btn_download)
        app.await { downloadDialog() != null }
    }

    /** Taps Download in the download dialog; gives the id of the request that DownloadManager got. */
    private fun enqueue(): Long {
        // Counting toasts lets a second Downloading… toast register even though its text equals
        // the first.
        val toasts = ShadowToast.shownToastCount()
        downloadDialog()!!.performClick()
        app.await { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == "Downloading…" }
        val manager = shadowOf(DownloadHelper.getDownloadManager())
        // Takes the largest id in 0..100 that has a request, which is the newest as long as ids
        // rise. With no request in that range, last throws NoSuchElementException.
        return (0L..100L).last { manager.getRequest(it) != null }
    }

    private fun complete(id: Long) {
        // The request is identified only by the download id carried in the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        app.await()
    }

    @Test
    fun aDownloadStartedBeforeAnotherCompletesSavesItsOwnVideo() {
        activity = app.launch()
        fetch(app.server.shareLink(video1))
        val first = enqueue()
        fetch(app.server.shareLink(video4))
        val second = enqueue()

        // Completing the first request saves only video1, so each completion is matched to its own
        // request.
        complete(first)
        app.await { saved(app.server.shareLink(video1)) != null }
        assertNull(saved(app.server.shareLink(video4)))
        complete(second)
        app.await { saved(app.server.shareLink(video4)) != null }
        // video4's row carries its own author, not video1's.
        assertEquals("other_author", saved(app.server.shareLink(video4))!!.nickname)
    }

    @Test
    fun noRateGuideOnceTheRatingWasTaken() {
        // commit writes synchronously, so the flag is in place before launch; false marks the
        // rating as already taken.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("first_downloaded", false).commit()
        activity = app.launch()
        fetch(app.server.shareLink(video1))
        complete(enqueue())
        app.await(1000) { saved(app.server.shareLink(video1)) != null }
        // After the video is saved no dialog is showing, so the rate guide was skipped.
        assertNull(app.latestDialog())
    }

    @Test
    fun downloadWithAnEmptyFieldTakesTheClipboardOrAsksForALink() {
        activity = app.launch()
        // An empty field with an empty clipboard gives the Nothing copied alert.
        tap(R.id.btn_download)
        assertEquals("Nothing copied", alertTitle())

        app.copy(app.server.shareLink(video1))
        // This time the clipboard link is copied into the field and fetched.
        tap(R.id.btn_download)
        app.await { downloadDialog() != null }
        assertEquals(app.server.shareLink(video1), field().text.toString())
    }

    @Test
    fun aSavedLinkFailsAndItsSnackbarOpensDownloads() {
        val link = app.server.shareLink(video1)
        // The video is saved before launch with the same originUrl, so the fetch finds it already
        // downloaded.
        app.background { app.repository().saveVideo(TiktokVideo(video1, "n", "a", "c", "u", link, 1, "/f.mp4", 7)) }
        app.await { saved(link) != null }
        activity = app.launch()
        field().setText(link)
        tap(R.id.btn_download)
        app.await { app.snackbar(activity.findViewById(R.id.home_container)) != null }

        val snackbar = app.snackbar(activity.findViewById(R.id.home_container))!!
        assertEquals("This video has already been downloaded",
            snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        assertNull(downloadDialog())
        // The snackbar action switches the nav host to the downloads destination.
        snackbar.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        app.await()
        assertEquals(R.id.navigation_download, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun pagesWithoutTheVideoDataFailAndCloseTheLoadingDialog() {
        activity = app.launch()
        // A field missing, no page data, an unknown id.
        for (id in listOf("6900000000000000002", "6900000000000000003", "404")) {
            field().setText(app.server.shareLink(id))
            tap(R.id.btn_download)
            app.await { app.analytics().events.any { it.first == "event_fetch_url" && it.second!!.getString("param_status") == "failed" } }
            app.analytics().events.clear()
            assertNull(downloadDialog())
            // No dialog is left open, so the loading dialog was closed on failure.
            assertNull(app.latestDialog())
        }
        assertNull(saved(app.server.shareLink("6900000000000000002")))
    }

    @Test
    fun quickModeFetchesANewClipboardLinkOnResumeAndFillsTheField() {
        app.copy(app.server.shareLink(video1))
        // Quick mode is on by default, so launching with a link in the clipboard fetches it
        // without a tap.
        activity = app.launch()
        app.await { downloadDialog() != null }
        // The field is checked only after 500 ms more of looper time.
        app.await(500)
        assertEquals(app.server.shareLink(video1), field().text.toString())
    }

    @Test
    fun quickModeLeavesClipboardTextThatIsNoLinkAlone() {
        // Plain text is not treated as a link: no alert appears and the field stays empty.
        app.copy("see you at eight")
        activity = app.launch()
        app.await(500)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("", field().text.toString())
    }

    @Test
    fun quickModeOffFetchesNothing() {
        // With quick_mode false, the same clipboard link triggers no fetch event, no dialog and no
        // change to the field.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("quick_mode", false).commit()
        app.copy(app.server.shareLink(video1))
        activity = app.launch()
        app.await(500)
        assertFalse(app.eventNames().contains("event_fetch_url"))
        assertNull(app.latestDialog())
        assertEquals("", field().text.toString())
    }
}
