/*
 * Checks AdManager's switch rule, the hot-start splash, the device upload after ads and the native
 * banner, all under Robolectric. Each call to switches replaces the App's whole switch list, so
 * every setting starts from nothing. idle advances the main looper by one second. The upload test
 * runs its own BackendServer and counts the uploads it receives.
 */
package com.elsavex.ybkj10.ad

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.elsavex.ad.toponad.AdSdkInitializer
import com.elsavex.ad.toponad.SplashShowActivity
import com.elsavex.ybkj10.App
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.net.SwitchDateBean
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayBmiFragment
import com.elsavex.ybkj10.ui.toolcontent.openTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun switches(vararg on: Pair<String, Int>) {
        // Each pair becomes a SwitchDateBean of name and showFlag.
        app.switchDates = on.map { SwitchDateBean(it.first, it.second) }
    }

    @Test
    fun switchIsOffUnlessListedOnOrVersionAboveTen() {
        val activity = Robolectric.buildActivity(ToolContentActivity::class.java).setup().get()
        assertFalse(AdManager.isAdSwitchOn("tab_insert_key", activity)) // no list from the backend yet
        switches("tab_insert_key" to 1, "recent_insert_key" to 0)
        assertTrue(AdManager.isAdSwitchOn("tab_insert_key", activity))
        assertFalse(AdManager.isAdSwitchOn("recent_insert_key", activity))
        assertFalse(AdManager.isAdSwitchOn("unlisted_key", activity))
        // A version switch above ten with flag 1 turns every key on, even one listed as 0, and the
        // case of the name does not matter.
        switches("Version_12" to 1, "recent_insert_key" to 0)
        assertTrue(AdManager.isAdSwitchOn("recent_insert_key", activity))
        // Ten is not above ten, a version switch with flag 0 has no effect, and version_1.2 turns
        // on nothing beyond its listed keys.
        switches("version_10" to 1)
        assertFalse(AdManager.isAdSwitchOn("unlisted_key", activity))
        switches("version_12" to 0)
        assertFalse(AdManager.isAdSwitchOn("unlisted_key", activity))
        switches("version_1.2" to 1, "tab_insert_key" to 1)
        assertTrue(AdManager.isAdSwitchOn("tab_insert_key", activity))
        assertFalse(AdManager.isAdSwitchOn("unlisted_key", activity))
    }

    @Test
    fun hotStartShowsSplashOverBaseActivityUntilDismissed() {
        switches("hot_splash_key" to 1)
        AdSdkInitializer.initSdk(app)
        val tool = Robolectric.buildActivity(ToolContentActivity::class.java).setup() // cold start
        idle()
        // The cold start itself must not open the hot-start splash.
        assertNull(shadowOf(tool.get()).nextStartedActivity)

        tool.pause().stop() // the app goes to the background
        tool.restart().resume() // and comes back
        idle()
        val started = shadowOf(tool.get()).nextStartedActivity
        // Coming back from the background launches SplashShowActivity from the tool page.
        assertEquals(SplashShowActivity::class.java.name, started.component?.className)

        val splash = Robolectric.buildActivity(SplashShowActivity::class.java, started).setup()
        idle()
        // The splash screen must finish itself within the idled second.
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun everySecondAdShownUploadsDeviceData() {
        val server = BackendServer(0, File("no-switches.json").path).apply { start() }
        val savedUrl = System.getProperty("ybkj10.server.url")
        // Points requests at this server's port; the finally block stops the server and puts back
        // any saved URL.
        System.setProperty("ybkj10.server.url", "http://127.0.0.1:${server.port}")
        try {
            AdSdkInitializer.initSdk(app)
            AdManager.preloadInsertAd(Robolectric.buildActivity(ToolContentActivity::class.java).setup().get())
            idle()
            switches("toolDetailinsertkey" to 1)
            // Each tool page opens with the interstitial of that key.
            val uploads = (1..4).map { shown ->
                Robolectric.buildActivity(ToolContentActivity::class.java, Intent(app, ToolContentActivity::class.java)).setup()
                idle()
                // the upload runs on an IO coroutine: wait for the one due, then a little for any other
                for (i in 1..100) if (server.uploads.size < shown / 2) Thread.sleep(50)
                // These are real sleeps, because the upload runs on an IO thread that the looper
                // clock does not drive; the extra 200 ms lets a surplus upload show in the count.
                Thread.sleep(200)
                server.uploads.size
            }
            // One upload per two ads shown: none after the first, one after the second and third,
            // two after the fourth.
            assertEquals(listOf(0, 1, 1, 2), uploads)
        } finally {
            server.stop()
            savedUrl?.let { System.setProperty("ybkj10.server.url", it) }
        }
    }

    @Test
    fun nativeBannerShowsOnEveryToolPageAndResultPage() {
        switches("tDResult_native_key" to 1)
        // Shown means the container is visible and holds at least one child view.
        fun ToolContentActivity.bannerShown(): Boolean {
            val container = findViewById<ViewGroup>(R.id.native_ad_container)
            return container.visibility == View.VISIBLE && container.childCount > 0
        }
        // A banner asked for with no container loads and waits for a page to show it.
        AdManager.showBannerAd("tDResult_native_key", Robolectric.buildActivity(ToolContentActivity::class.java).setup().get(), null)
        idle()
        assertTrue(openTool(PlayBmiFragment::class.java).also { idle() }.bannerShown())
        val second = openTool(PlayBmiFragment::class.java).also { idle() }
        assertTrue(second.bannerShown())
        second.findViewById<EditText>(R.id.playbmi_height_input).setText("170")
        second.findViewById<EditText>(R.id.playbmi_weight_input).setText("65")
        // Submitting the BMI inputs opens the result fragment tagged moneResul, and the banner
        // must stay shown there.
        second.findViewById<View>(R.id.calc_submit).performClick()
        idle()
        assertTrue(second.supportFragmentManager.findFragmentByTag("moneResul") != null)
        assertTrue(second.bannerShown())
    }
}
