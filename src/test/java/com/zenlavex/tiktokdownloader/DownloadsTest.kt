/*
 * Checks the Downloads tab end to end through AppTestRule. Videos are saved through the repository
 * on the worker thread, MainActivity is launched and switched to the download tab, and the grid,
 * player, delete dialogs and database are read back. Each test starts from an empty database
 * because the rule clears it. openDownloads launches a fresh activity every time it is called.
 */
package com.zenlavex.tiktokdownloader

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.data.TiktokVideo
import com.zenlavex.tiktokdownloader.downloader.player.JzvdStdShowTitleAfterFullscreen
import com.zenlavex.tiktokdownloader.downloader.player.PlayerActivity
import com.zenlavex.tiktokdownloader.downloader.view.EmptyView
import com.zenlavex.tiktokdownloader.downloader.view.VideoItemView
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import video.status.downloader.savetiktokvideo.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val app = AppTestRule()

    // A local cover, so that loading it reaches no network.
    private val cover = File("src/main/res/drawable-nodpi/entry_image_default.png").absoluteFile.toURI().toString()
    /**
     * The two fixtures differ in id, ctime (1000 against 2000), file path and the last value,
     * which is shown as the duration: 7 becomes 00:07 and 42 becomes 00:42.
     */
    private val older = TiktokVideo("1", "first", "https://p16.example/a1.jpg", cover,
        "https://play.example/v1.mp4", "https://www.tiktok.com/@a/video/1", 1000, "/ttdownloader__1000.mp4", 7)
    private val newer = TiktokVideo("2", "second", "https://p16.example/a2.jpg", cover,
        "https://play.example/v2.mp4", "https://www.tiktok.com/@b/video/2", 2000, "/ttdownloader__2000.mp4", 42)

    /**
     * Waits for at least as many rows as videos given, so re-saving an existing id passes at once.
     * Callers that replace a video must wait for the new content themselves.
     */
    private fun save(vararg videos: TiktokVideo) {
        videos.forEach { app.background { app.repository().saveVideo(it) } }
        app.await { videos().size >= videos.size }
    }

    /**
     * Reads a fresh list on each call; blockingGet holds the worker until the query returns.
     */
    private fun videos() = app.background { app.repository().getVideos().blockingGet() }

    private fun openDownloads(): RecyclerView {
        val activity = app.launch()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_download
        // The elvis operator binds tighter than >, so a missing grid counts as zero children. The
        // 100 ms lets the work posted by the tab switch run first.
        app.await(100) { activity.findViewById<RecyclerView>(R.id.recycleview)?.childCount ?: 0 > 0 }
        return activity.findViewById(R.id.recycleview)
    }

    private fun items(grid: RecyclerView) = (0 until grid.childCount).map { grid.getChildAt(it) }

    @Test
    fun gridShowsSavedVideosNewestFirstOrThePlaceholder() {
        // With the database emptied by the rule, the grid's only child is the placeholder.
        assertTrue(items(openDownloads()).single() is EmptyView)

        // newer has the larger ctime and is listed first. The grid from the first launch is not
        // reused.
        save(older, newer)
        val grid = openDownloads()
        assertEquals(2, (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        val cells = items(grid).map { it as VideoItemView }
        assertEquals(listOf("second", "first"), cells.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(listOf("00:42", "00:07"), cells.map { it.findViewById<TextView>(R.id.tv_duration).text.toString() })
        assertNotNull(cells[0].findViewById<ImageView>(R.id.iv_cover).drawable)
    }

    @Test
    fun tappingAVideoPlaysTheFileWhenItExistsElseTheUrl() {
        save(newer)
        val grid = openDownloads()
        items(grid)[0].performClick()
        val intent = shadowOf(grid.context as MainActivity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The path is the download dir plus the saved path, for example
        // <dir>/ttdownloader__2000.mp4 for newer.
        val path = DownloadHelper.getDownloadDir()!!.absolutePath + newer.sdcardPath
        assertEquals(listOf(newer.url, path, newer.cover),
            listOf("url", "path", "cover").map { intent.getStringExtra(it) })

        // No file exists at path yet, so the player falls back to the url; writing one on the next
        // line makes the next player use the path.
        assertEquals(newer.url, play(intent).jzDataSource.currentUrl)
        // The parent is created first because the download directory need not exist in a fresh
        // test environment.
        File(path).apply { parentFile!!.mkdirs(); writeText("video") }
        val player = play(intent)
        assertEquals(path, player.jzDataSource.currentUrl)
        assertTrue(player.jzDataSource.looping)

        app.await { player.posterImageView.drawable != null }

        // Only the first argument is checked: it is logged as errorCode on event_player_error.
        player.onError(-38, 0)
        val error = app.analytics().events.last { it.first == "event_player_error" }
        assertEquals(-38, error.second!!.getInt("errorCode"))

        assertEquals(player, Jzvd.CURRENT_JZVD)
        // Pausing the player activity clears the current player.
        playerActivity.pause()
        assertNull(Jzvd.CURRENT_JZVD)

        // A recreated player activity, after a rotation say, keeps its one player.
        playerActivity.recreate()
        // A single fragment after recreation shows that the player fragment is not added a second
        // time.
        assertEquals(1, playerActivity.get().supportFragmentManager.fragments.size)
    }

    /**
     * Set by play; it holds the latest PlayerActivity so that later steps can pause and recreate
     * it.
     */
    private lateinit var playerActivity: ActivityController<PlayerActivity>

    private fun play(intent: android.content.Intent): JzvdStdShowTitleAfterFullscreen {
        playerActivity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        app.await()
        return playerActivity.get().findViewById(R.id.videoplayer)
    }

    @Test
    fun backGoesToThePlayerFirst() {
        // The path /none has no file, so the player uses url. The class name is set on the next
        // line, with the launched MainActivity as the package context.
        val intent = android.content.Intent().putExtra("url", newer.url).putExtra("path", "/none").putExtra("cover", newer.cover)
        val player = play(intent.setClassName(app.launch(), PlayerActivity::class.java.name))
        val activity = player.context as PlayerActivity
        Jzvd.CURRENT_JZVD = player
        // The first back press only leaves fullscreen and the activity keeps running; the second
        // press finishes it.
        player.gotoFullscreen()
        activity.onBackPressed()
        assertTrue(!activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheVideoFromGridAndDatabase() {
        save(older, newer)
        val grid = openDownloads()
        // Cells are newest first, so the first delete targets newer. The negative button keeps it,
        // which is checked after 100 ms of looper time.
        items(grid)[0].findViewById<ImageButton>(R.id.iv_delete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.await(100)
        assertEquals(2, items(grid).size)

        items(grid)[0].findViewById<ImageButton>(R.id.iv_delete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the database and the grid must drop to one video before the checks, since they
        // update separately.
        app.await(100) { videos().size == 1 && items(grid).size == 1 }
        assertEquals(listOf("first"), items(grid).map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // TiktokVideo equality compares all constructor fields, so older comes back unchanged.
        assertEquals(listOf(older), videos())
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast())

        // The recycled grid keeps working: the last video goes too and the placeholder shows.
        items(grid)[0].findViewById<ImageButton>(R.id.iv_delete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.await(100) { videos().isEmpty() && items(grid).singleOrNull() is EmptyView }
    }

    @Test
    fun databaseKeepsEachFieldReplacesBySameIdAndFindsByLink() {
        save(older)
        assertEquals(listOf(older), videos())
        // Same id with new values. save returns at once because the count stays at one, hence the
        // wait for equality on the next lines.
        val replaced = older.copy(nickname = "renamed", ctime = 3000)
        save(replaced)
        app.await { videos() == listOf(replaced) }

        // The lookup is by the page link, originUrl, not by the play url.
        assertEquals(replaced, app.background { app.repository().getVideoByUrl(older.originUrl) })
        assertNull(app.background { app.repository().getVideoByUrl("https://www.tiktok.com/@c/video/3") })

        // Deleting an unknown id changes nothing; 100 ms of looper time lets any stray effect show
        // before the list is checked.
        app.background { app.repository().deleteVideo("unknown") }
        app.await(100)
        assertEquals(listOf(replaced), videos())

        // A failed write, here a video without its required fields, is logged and does not crash.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Gson sets only the id and leaves the other fields null despite their non-null types. The
        // call runs on the test thread, so the wait accepts either a handler error or a log line.
        app.repository().saveVideo(Gson().fromJson("{\"id\": \"9\"}", TiktokVideo::class.java))
        app.await { errors.isNotEmpty() || ShadowLog.getLogsForTag("VideoRepository").isNotEmpty() }
        // This passes only if the failure was logged under VideoRepository rather than routed to
        // the global RxJava handler.
        assertEquals(emptyList<Throwable>(), errors)
        assertEquals(listOf(replaced), videos())
    }
}
