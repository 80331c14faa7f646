/*
 * Drives the real activities under Robolectric with native graphics, so decor views render into
 * the PNGs. Each test gets a fresh BackendServer, started before it and stopped after it. The
 * first test walks from the splash to a tool page, building each next activity from the intent the
 * previous one started. The second test checks that a saved agreement skips the popup.
 */
package com.elsavex.ybkj10

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.MainActivity
import com.elsavex.ybkj10.ui.splash.SplashActivity
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as a person meets it: the agreement on a first run, then the main screen and its
 * three tabs, and a tool page. Each screen reached is left as a PNG in target/screens/. The backend is the stand-in
 * from stubs/backend on a free local port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // Port 0 lets the server choose a free port, which is read back from backend.port.
        backend = BackendServer(0, File("stubs/backend/switches.json").absolutePath)
        backend.start()
        System.setProperty("ybkj10.server.url", "http://127.0.0.1:" + backend.port)
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Moves the property off the stopped server's port before the next test starts its own
        // server.
        System.setProperty("ybkj10.server.url", "http://127.0.0.1:9")
    }

    @Test
    fun firstRunAsksForTheAgreementThenOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val hint = splash.window.decorView.findViewById<TextView>(R.id.tv_hint)
        assertTrue(hint.text.contains("《用户协议》"))
        screenshot(splash, "01-agreement")
        // Nothing may start while the agreement is pending.
        assertNull(shadowOf(splash).nextStartedActivity)

        // Accepting must both save the flag and start MainActivity.
        splash.window.decorView.findViewById<View>(R.id.tv_start).performClick()
        idle()
        assertTrue(SettingsHelper.getAgreed(splash))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // Robolectric records started intents without launching them, so each next screen is built
        // from the recorded intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        screenshot(main, "02-calculator")
        for ((tab, name) in listOf(R.id.tab_back_2 to "03-tools", R.id.tab_back_3 to "04-mine")) {
            main.findViewById<View>(tab).performClick()
            idle()
            screenshot(main, name)
        }

        // A tool of the tool centre opens in its own page, as the device grants INTERNET on install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        main.findViewById<View>(R.id.tab_back_2).performClick()
        idle()
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and !!
        // turns that into a test failure.
        main.findViewById<RecyclerView>(R.id.rl).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val tool = Robolectric.buildActivity(ToolContentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        screenshot(tool, "05-tool")
    }

    @Test
    fun laterRunsSkipTheAgreement() {
        // Saving the flag before the splash exists makes onCreate take the agreed branch.
        SettingsHelper.saveAgreed(ApplicationProvider.getApplicationContext<App>())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        // No popup view exists, yet some activity is started once the looper has idled.
        assertNull(splash.window.decorView.findViewById<TextView>(R.id.tv_hint))
        assertNotNull(shadowOf(splash).nextStartedActivity)
    }

    private fun idle() {
        // Advances Robolectric's main-looper clock by two seconds and runs every task due in that
        // span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, so an unmeasured view still gives a
        // one-pixel image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // PNG is lossless, so the quality value 100 is ignored; an existing file of the same name
        // is overwritten.
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
