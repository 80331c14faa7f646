/*
 * Runs the app's network calls against a real BackendServer, subclassed so every request is
 * counted and one chosen request can be answered with code 500. Each test starts a fresh server
 * with no switch file and points the app at it through the ybkj10.server.url system property,
 * which is restored afterwards. The app handles answers in background work, so tests poll with
 * waitFor. That helper alternates advancing the Robolectric main looper with real sleeps. Where
 * the expected result is that nothing changed, settle gives a late reply time to land before the
 * assertion.
 */
package com.elsavex.ybkj10.net

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.elsavex.ybkj10.App
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.MainActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    /** The stand-in, counting each request and answering code 500 for the one named in refuse. */
    private class TestBackend(file: File) : BackendServer(0, file.path) {
        /**
         * Counters keyed by the names passed to count. Both the map and the counters are
         * thread-safe because requests are counted on whatever thread serves them while the test
         * thread reads them.
         */
        val calls = ConcurrentHashMap<String, AtomicInteger>()
        /**
         * Volatile so that a change made by the test between steps is seen by the serving thread;
         * null refuses nothing.
         */
        @Volatile var refuse: String? = null

        /**
         * The call is counted before the answer is chosen, so refused requests count too. A
         * refused request never reaches the super implementation, so the server stores nothing
         * from it.
         */
        private fun count(name: String, answer: () -> MutableMap<String, Any?>): MutableMap<String, Any?> {
            calls.getOrPut(name) { AtomicInteger() }.incrementAndGet()
            return if (name == refuse) mutableMapOf("code" to 500, "msg" to "refused") else answer()
        }

        /**
         * Returns 0 for a name never called, so waits can compare exact counts from the start.
         */
        fun calls(name: String) = calls[name]?.get() ?: 0

        override fun switchList() = count("switch") { super.switchList() }
        override fun register(body: MutableMap<String, Any?>) = count("register") { super.register(body) }
        override fun upload(body: MutableMap<String, Any?>) = count("upload") { super.upload(body) }
    }

    private lateinit var switchFile: File
    private lateinit var server: TestBackend
    private var savedUrl: String? = null
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startBackend() {
        switchFile = File.createTempFile("switches", ".json").apply { delete() }
        // The URL below is built from server.port only after start, so it carries the port the
        // running server actually uses.
        server = TestBackend(switchFile).apply { start() }
        // Saved so stopBackend can put back a URL that was set outside this test.
        savedUrl = System.getProperty("ybkj10.server.url")
        System.setProperty("ybkj10.server.url", "http://127.0.0.1:${server.port}")
    }

    @After
    fun stopBackend() {
        server.stop()
        switchFile.delete()
        savedUrl?.let { System.setProperty("ybkj10.server.url", it) }
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 25 ms of fake time and then
     * sleeps 25 ms of real time, so about five seconds pass before the test fails. The condition
     * is checked right after each looper step, so results posted to the main thread are seen.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /** Gives the app's IO coroutine time to handle the answer the server just sent. */
    private fun settle() {
        // A real sleep is needed because the app's background work runs on real threads that
        // idling the looper cannot advance. The idle then runs whatever that work posted to the
        // main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun switchListIsStoredOnlyFromA200Answer() {
        // No switch file yet: the server answers 500 and the app keeps trying on the next call.
        app.loadSwitchDates()
        // A count of exactly 1 also shows that the first load made a single request.
        waitFor("switch request") { server.calls("switch") == 1 }
        settle()
        assertNull(app.switchDates)

        // With the file present, the next switch request gets a 200 answer carrying this list.
        switchFile.writeText("""[{"switchIden":"tDl_reward_key","showFlag":1},{"switchIden":"tab_insert_key","showFlag":0}]""")
        app.loadSwitchDates()
        waitFor("stored switch list") { app.switchDates != null }
        assertEquals(listOf(SwitchDateBean("tDl_reward_key", 1), SwitchDateBean("tab_insert_key", 0)), app.switchDates)
    }

    @Test
    fun registrationIsRecordedOnlyOn200() {
        val prefs = app.getSharedPreferences("recent", Context.MODE_PRIVATE)
        server.refuse = "register"
        SettingsHelper.registerUserIfNeeded(app)
        waitFor("refused registration") { server.calls("register") == 1 }
        settle()
        // 0 is also the default for a key that was never written, so the refused call must not
        // have stored anything else.
        assertEquals(0, prefs.getInt("userRegist", 0))

        server.refuse = null
        SettingsHelper.registerUserIfNeeded(app)
        waitFor("recorded registration") { prefs.getInt("userRegist", 0) == 1 }
        // The refused call never reached super.register, so the server holds only the second
        // registration.
        assertEquals(1, server.registrations.size)
    }

    @Test
    fun failedUploadIsTriedThreeTimesAtMost() {
        server.refuse = "upload"
        AdManager.initAdFlow(app) // the first start only counts
        AdManager.initAdFlow(app)
        // The wait accepts three or more, and settle then leaves time for a late fourth try to
        // show up in the exact check below.
        waitFor("three uploads") { server.calls("upload") >= 3 }
        settle()
        assertEquals(3, server.calls("upload"))
    }

    @Test
    fun feedbackPopupClosesWhenTakenAndShowsTheRefusal() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_back_3).performClick()
        activity.findViewById<View>(R.id.feedback).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        val input = decor.findViewById<EditText>(R.id.et_feedback)

        input.setText("   ") // passes the app's empty check, refused by the server
        decor.findViewById<View>(R.id.tv_submit).performClick()
        // waitFor is used because the refusal comes back from background work, not within the
        // click.
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == "反馈内容不能为空" }
        // The input is still in the window, so the popup stayed open after the refusal.
        assertNotNull(decor.findViewById<View>(R.id.et_feedback))

        input.setText("计算结果很准")
        decor.findViewById<View>(R.id.tv_submit).performClick()
        // findViewById returns null once the popup's views have left the window.
        waitFor("popup closed") { decor.findViewById<View>(R.id.et_feedback) == null }
        assertEquals("已提交", ShadowToast.getTextOfLatestToast())
        // single() also fails if the refused feedback had been stored.
        assertEquals("计算结果很准", server.feedback.single()["content"])
    }
}
