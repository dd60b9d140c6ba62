/*
 * Hosts the main screen: a toolbar and a bottom navigation bar, both bound to one NavController
 * with two top-level destinations. On creation it builds the bottom menu, wires the action bar and
 * the bar to navigation, and requests write-storage permission. Toolbar actions log an analytics
 * event and launch one of two packages if installed, or open settings, a share chooser or a usage
 * dialog. A download progress watch runs only between onStart and onStop, so it follows the
 * activity's visibility.
 */
package com.zenlavex.tiktokdownloader

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zenlavex.tiktokdownloader.downloader.analytics.Analytics
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper
import com.zenlavex.tiktokdownloader.downloader.ui.setting.SettingsActivity
import video.status.downloader.savetiktokvideo.R
import com.zenlavex.tiktokdownloader.downloader.R as DownloaderR

class MainActivity : AppCompatActivity() {

    /**
     * Created on first use, after the activity exists, because RxPermissions is built from this
     * activity.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(DownloaderR.id.toolbar)
        setSupportActionBar(toolbar)

        // Adds the menu items before the bar is bound to the NavController below, so items whose
        // ids match destination ids exist when selection is wired.
        setupBottomNavigation()

        // Home and downloads are the top-level destinations; no drawer, up falls back to false.
        val navController = findNavController(R.id.nav_host_fragment)
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home,
                R.id.navigation_download
            )
        ).setDrawerLayout(null)
            .setFallbackOnNavigateUpListener(AppBarUpListener(FalseSupplier)).build()
        setupActionBarWithNavController(navController, appBarConfiguration)

        val navigation: BottomNavigationView = findViewById(DownloaderR.id.nav_view)
        navigation.setupWithNavController(navController)

        // The result goes to a consumer that ignores it, so denial does not change anything here.
        rxPermissions
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(PermissionResultConsumer)
    }

    private fun setupBottomNavigation() {
        val navView: BottomNavigationView = findViewById(DownloaderR.id.nav_view)
        // Clearing the tint list lets the selector drawables show their own colors instead of a
        // uniform tint.
        navView.itemIconTintList = null

        val bottomMenu = navView.menu
        bottomMenu.add(Menu.NONE, R.id.navigation_home, Menu.NONE, getString(R.string.title_home))
            .setIcon(R.drawable.tab_home_selector)
        // Order 1 versus Menu.NONE (0) places downloads after home.
        bottomMenu.add(Menu.NONE, R.id.navigation_download, 1, R.string.title_downloads)
            .setIcon(R.drawable.tab_download_selector)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.go_tiktok -> {
                Analytics.instance.logEvent("click_tiktok")

                //判断是否安装TikTok app
                if(isTrillInstalled()||isMusicallyInstalled()){
                    // If both packages are installed, the trill package is chosen; both launches
                    // target the same splash activity class name inside their own package.
                    if(isTrillInstalled()){
                        val intent = Intent()
                        val cmp =
                            ComponentName("com.ss.android.ugc.trill", "com.ss.android.ugc.aweme.splash.SplashActivity")
                        // NEW_TASK starts the other app in its own task rather than stacking it
                        // onto this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                    }else{
                        val intent = Intent()
                        val cmp =
                            ComponentName("com.zhiliaoapp.musically", "com.ss.android.ugc.aweme.splash.SplashActivity")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                    }
                }else{
                    Toast.makeText(this,"TikTok is not Installed!",Toast.LENGTH_SHORT).show()
                }

            }
            R.id.setting -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.share -> {
                shareApp(this)
            }
            R.id.use -> {
                AlertDialog.Builder(this)
                    .setTitle(R.string.how_to_use)
                    .setMessage(R.string.how_to_use_step_1)
                    .setPositiveButton(R.string.knows,null)
                    .show()
            }
            else -> {}
        }
        // Every branch falls through to the superclass, whose result is returned rather than true.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        DownloadHelper.instance.startProgressWatch()
    }

    override fun onStop() {
        super.onStop()
        DownloadHelper.instance.stopProgressWatch()
    }
}
