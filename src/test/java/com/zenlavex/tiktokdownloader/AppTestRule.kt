/*
 * JUnit rule shared by the app tests. Before each test it starts the local site server, sets up
 * Firebase, sends RxJava's new-thread work to the trampoline and clears saved videos and logged
 * events; after each test it undoes these. Its helpers launch MainActivity, drive the main looper
 * until a condition holds, run repository calls on one worker thread and find snackbars and
 * dialogs. Tests launch first, then use background for repository calls and await for UI effects.
 */
package com.zenlavex.tiktokdownloader

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.provider.FirebaseInitProvider
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import site.VideoSiteServer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in video site and runs MvRx's state store in line; the app's io work stays on
 * its own threads (Room refuses the main thread), so tests wait for it with [await]. Empties the
 * database and the analytics log before each test.
 */
class AppTestRule : ExternalResource() {
    /**
     * A single thread, so background calls run one at a time in the order the tests submit them.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** The stand-in of the video site's pages, on an ephemeral port of 127.0.0.1. */
    lateinit var server: VideoSiteServer

    override fun before() {
        server = VideoSiteServer(File("stubs/site/videos")).start()
        // The system creates the manifest's init provider at start; Robolectric waits to be asked.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java,
            "video.status.downloader.savetiktokvideo.firebaseinitprovider")
        // Only the new-thread scheduler is redirected; the other schedulers keep their own
        // threads.
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        // The next line polls until the list reads empty rather than assuming the deletes have
        // landed when this returns.
        background { repository().getVideos().blockingGet().forEach { repository().deleteVideo(it.id) } }
        await { background { repository().getVideos().blockingGet().isEmpty() } }
        // Clears the logged events so that counts such as click_paste start from zero in each
        // test.
        analytics().events.clear()
    }

    override fun after() {
        // Teardown undoes setup in reverse order. shutdown lets an already queued task finish but
        // accepts no new ones.
        RxJavaPlugins.reset()
        worker.shutdown()
        server.stop()
    }

    /**
     * FirebaseApp.getInstance needs the init provider that before sets up, so this works only
     * while a test runs.
     */
    fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)

    fun eventNames() = analytics().events.map { it.first }

    fun repository() = DownloadHelper.getRepository()

    /** Starts MainActivity from the launcher intent, as the system does. */
    fun launch(): MainActivity = launchController().get()

    fun launchController(): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        // Throws a NullPointerException if the package has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup drives create, start, resume and visible; the await call then runs whatever those
        // steps posted to the main looper.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        await()
        // The storage permission request that onCreate starts; tests read the activities started after it.
        shadowOf(activity).nextStartedActivity
        return controller
    }

    fun copy(text: String) {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text))
    }

    /** The snackbar shown in [parent] (the latest one), or null. */
    fun snackbar(parent: ViewGroup): Snackbar.SnackbarLayout? =
        (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<Snackbar.SnackbarLayout>().lastOrNull()

    /**
     * A dialog that was shown and then dismissed counts as none.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Runs [work] off the main thread, as the app's database calls must. */
    fun <T> background(work: () -> T): T = worker.submit(Callable { work() }).get(10, TimeUnit.SECONDS)

    /** Runs the main looper, [millis] of its clock first, until [done] holds (10 s at most). */
    fun await(millis: Long = 0, done: () -> Boolean = { true }) {
        // idleFor advances the looper clock and runs the delayed posts that fall due within
        // millis. The loop below waits in real time for work done on other threads.
        if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // For example, await(100) { cond } runs 100 ms of posted work, then idles and checks
            // cond every 10 ms for up to 10 s before failing with timed out.
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }
}
