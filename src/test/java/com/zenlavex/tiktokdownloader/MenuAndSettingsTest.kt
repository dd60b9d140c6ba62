/*
 * Exercises MainActivity's options menu and the settings screen. It covers opening the video app,
 * settings, sharing and help; the folder, feedback, policy, disclaimer and quick mode settings;
 * the rate dialog built on KRatingBar and AppLinks; and the Analytics events. The helpers click an
 * item or preference, idle the looper, then pop the next started activity, so each assertion sees
 * only what that click started.
 */
package com.zenlavex.tiktokdownloader

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.ui.setting.SettingsActivity
import com.zenlavex.tiktokdownloader.downloader.ui.setting.SettingsFragment
import com.zenlavex.tiktokdownloader.downloader.view.KRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import video.status.downloader.savetiktokvideo.R

@RunWith(RobolectricTestRunner::class)
class MenuAndSettingsTest {
    @get:Rule
    val app = AppTestRule()

    private fun menu(activity: MainActivity, id: Int): Intent? {
        shadowOf(activity).clickMenuItem(id)
        app.await()
        // Null when the click started no activity.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Registers a bare package with the shadow package manager so that the app's package lookups
     * find it.
     */
    private fun install(packageName: String) =
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    @Test
    fun openTikTokPrefersTrillThenMusicallyElseToasts() {
        val activity = app.launch()
        // With neither package installed, the item starts nothing and shows a toast.
        assertNull(menu(activity, R.id.go_tiktok))
        assertEquals("TikTok is not Installed!", ShadowToast.getTextOfLatestToast())

        install("com.zhiliaoapp.musically")
        assertEquals("com.zhiliaoapp.musically", menu(activity, R.id.go_tiktok)!!.component!!.packageName)
        // Once both packages are installed the second is chosen, with an explicit splash component
        // and FLAG_ACTIVITY_NEW_TASK.
        install("com.ss.android.ugc.trill")
        val intent = menu(activity, R.id.go_tiktok)!!
        assertEquals("com.ss.android.ugc.trill/com.ss.android.ugc.aweme.splash.SplashActivity", intent.component!!.flattenToString())
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // All three clicks are logged, the failed first one included.
        assertEquals(3, app.eventNames().count { it == "click_tiktok" })
    }

    @Test
    fun menuOpensSettingsSharesAndShowsHowToUse() {
        val activity = app.launch()
        assertEquals(SettingsActivity::class.java.name, menu(activity, R.id.setting)!!.component!!.className)

        val chooser = menu(activity, R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text ends with the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(activity.packageName))

        menu(activity, R.id.use)
        val dialog = app.latestDialog()!!
        assertEquals(activity.getString(R.string.how_to_use_step_1), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun settings(): Pair<SettingsActivity, SettingsFragment> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        app.await()
        // The activity hosts a single nav host fragment whose primary child is the
        // SettingsFragment.
        val host = activity.supportFragmentManager.fragments.single()
        return activity to host.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    private fun SettingsFragment.click(key: String): Intent? {
        findPreference<Preference>(key)!!.performClick()
        // A preference click may post work, so the looper idles before the next started activity
        // is read.
        app.await()
        return shadowOf(requireActivity()).nextStartedActivity
    }

    @Test
    fun settingsShowTheFolderAndOpenFeedbackPolicyDisclaimerAndQuickMode() {
        val (activity, fragment) = settings()
        // The download entry's summary is the download directory's absolute path.
        assertEquals(DownloadHelper.getDownloadDir()!!.absolutePath, fragment.findPreference<Preference>("download")!!.summary)

        val mail = fragment.click("feedback")!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.dataString)

        val policy = fragment.click("privacy_policy")!!
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(activity.getString(R.string.privacy_policy_url), policy.dataString)

        fragment.click("disclaimer")
        assertEquals(activity.getString(R.string.disclaimer_content),
            app.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        // Dismissed so that later latestDialog calls cannot return it.
        app.latestDialog()!!.dismiss()

        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // The default argument true means an unset key reads as on; one click turns it off.
        assertTrue(preferences.getBoolean("quick_mode", true))
        fragment.click("quick_mode")
        assertFalse(preferences.getBoolean("quick_mode", true))

        // Clicking the toolbar's second child finishes the settings activity.
        activity.findViewById<Toolbar>(R.id.toolbar).getChildAt(1).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun rate(fragment: SettingsFragment, stars: Int): Intent? {
        fragment.findPreference<Preference>("rate")!!.performClick()
        val dialog = app.latestDialog()!!
        // Star n is the child at index n - 1, since build adds stars 1 to starCount in order.
        dialog.findViewById<KRatingBar>(R.id.rating_bar).getChildAt(stars - 1).performClick()
        assertEquals(stars, dialog.findViewById<KRatingBar>(R.id.rating_bar).getRating())
        assertEquals("Thanks for you $stars stars", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<Button>(R.id.btn_rate_ok).performClick()
        assertFalse(dialog.isShowing)
        // Null when OK started nothing.
        return shadowOf(fragment.requireActivity()).nextStartedActivity
    }

    @Test
    fun rateDialogOpensTheStoreFromThreeStarsAndCloses() {
        val (activity, fragment) = settings()
        // Two stars close the dialog without opening the store; three stars open the market: page
        // from AppLinks.
        assertNull(rate(fragment, 2))
        assertEquals("market://details?id=${activity.packageName}", rate(fragment, 3)!!.dataString)
        // Each tap logs click_rating_star with the count stored as a Long, so it is read back with
        // getLong.
        val stars = app.analytics().events.filter { it.first == "click_rating_star" }.map { it.second!!.getLong("param_rating_count") }
        assertEquals(listOf(2L, 3L), stars)

        fragment.findPreference<Preference>("rate")!!.performClick()
        val dialog = app.latestDialog()!!
        // The close button dismisses the dialog without starting anything.
        dialog.findViewById<ImageButton>(R.id.btn_close).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun analyticsEventsReachFirebaseWithTheirParameters() {
        // One event takes a ready Bundle; the other builds its parameters in a block of param
        // calls.
        Analytics.logEvent("with_bundle", Bundle().apply { putInt("errorCode", 7) })
        Analytics.logEvent("with_params") {
            param("param_status", "failed")
            param("param_rating_count", 4L)
        }
        // takeLast(2) gives the two events in the order they were logged.
        val (bundle, params) = app.analytics().events.takeLast(2)
        assertEquals("with_bundle" to 7, bundle.first to bundle.second!!.getInt("errorCode"))
        assertEquals("with_params", params.first)
        assertEquals("failed", params.second!!.getString("param_status"))
        assertEquals(4L, params.second!!.getLong("param_rating_count"))
    }
}
