/*
 * Launches MainActivity through the launcher intent and checks the toolbar title, the two bottom
 * tabs, the Home fragment and the storage permission request. It also checks that a file written
 * after stop goes unreported. The watcher's reports are read from log lines under the
 * DownloadFileObserver tag.
 */
package com.zenlavex.tiktokdownloader

import android.Manifest
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import video.status.downloader.savetiktokvideo.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val app = AppTestRule()

    /**
     * True once any log line under that tag mentions the file name.
     */
    private fun seen(file: String) = ShadowLog.getLogsForTag("DownloadFileObserver").any { it.msg.contains(file) }

    @Test
    fun launcherIntentOpensHomeWithToolbarAndTabs() {
        assertTrue(RuntimeEnvironment.getApplication() is AppContext)
        val controller = app.launchController()
        val activity = controller.get()

        // The toolbar is the action bar and shows the Home destination's title.
        assertEquals("Home", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(listOf("Home", "Downloads"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertEquals(R.id.navigation_home, activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
        // The launch asked for exactly one permission, storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Prints a summary of the first screen and the server's base URL to the test output.
        println("First screen (video site stand-in at ${app.server.baseUrl}): toolbar '${activity.supportActionBar?.title}', tabs ${(0 until tabs.size()).map { tabs.getItem(it).title }}, " +
            "Home shows ${host.childFragmentManager.primaryNavigationFragment!!.javaClass.simpleName}")

        // The download-folder watcher runs between onStart and onStop.
        val dir = DownloadHelper.getDownloadDir()!!.apply { mkdirs() }
        File(dir, "ttdownloader__1.mp4").writeText("video")
        app.await { seen("ttdownloader__1.mp4") }
        // After pause and stop the watcher is off, so the second file must go unseen.
        controller.pause().stop()
        File(dir, "ttdownloader__2.mp4").writeText("video")
        // A real-time sleep gives any late file event a chance to arrive before the check.
        Thread.sleep(500)
        app.await()
        assertFalse(seen("ttdownloader__2.mp4"))
    }
}
