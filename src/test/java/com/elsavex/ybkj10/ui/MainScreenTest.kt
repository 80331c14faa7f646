/*
 * Drives MainActivity through Robolectric the way a user would: it taps views by id, then checks
 * texts, the pager position, colours, started intents and stored settings. Every click is followed
 * by idling the main looper, so posted work and fragment transactions finish before the next step.
 * List rows are read through row, which forces a measure and layout at 1080 by 4000 pixels, since
 * a RecyclerView has no view holders until it is laid out. Several tests build a second
 * MainActivity to show that state written by the first is read back from storage and not held by
 * the old screen.
 */
package com.elsavex.ybkj10.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.helper.WebLauncher
import com.elsavex.ybkj10.links.LinkUrls
import com.elsavex.ybkj10.ui.home.HomeFragment
import com.elsavex.ybkj10.ui.home.ToastFragment
import com.elsavex.ybkj10.ui.mine.MineFragment
import com.elsavex.ybkj10.ui.mine.other.AboutActivity
import com.elsavex.ybkj10.ui.mine.other.WebActivity
import com.elsavex.ybkj10.ui.tool.RecentActivity
import com.elsavex.ybkj10.ui.tool.TooMainFragment
import com.elsavex.ybkj10.ui.tool.ToolCatalog
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * also { idle() } lets fragments created during setup finish before the test looks up their
     * views.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks the ids in order and idles after each, so every tap sees the state the previous one
     * left.
     */
    private fun Activity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // Lays the list out at phone size and returns the row view at a position.
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // The !! fails the test when the position lies outside the laid-out rows.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.rowTitle(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    @Test
    fun calculatorShowsResultAndFilesItInHistory() {
        val a = main()
        a.click(R.id.button21, R.id.button22, R.id.button34, R.id.button23, R.id.button14, R.id.button31, R.id.button53)
        assertEquals("40", a.text(R.id.showTextID))
        assertEquals("12×3+4=", a.text(R.id.showTextResult))
        // A digit after a result starts a new number, and the finished expression with its result
        // becomes the first history row.
        a.click(R.id.button21)
        assertEquals("1", a.text(R.id.showTextID))
        assertEquals("12×3+4=40", a.findViewById<RecyclerView>(R.id.homelistView).rowTitle(0, R.id.id_num))
    }

    @Test
    fun decimalsKeepZerosAndFifthIsRefusedWithToast() {
        val a = main()
        // The seven taps show only four decimals, 1.0501, so the last digit, which would be a
        // fifth decimal, is dropped and the inner zero is kept.
        a.click(R.id.button21, R.id.button51, R.id.button52, R.id.button32, R.id.button52, R.id.button21, R.id.button22)
        assertEquals("1.0501", a.text(R.id.showTextID))
        assertEquals("最多支持4位小数", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "de")
    fun calculatorKeepsItsDecimalPointUnderACommaLocale() {
        val a = main()
        a.click(R.id.button21, R.id.button51, R.id.button32, R.id.button34, R.id.button22, R.id.button53)
        assertEquals("3", a.text(R.id.showTextID))
    }

    @Test
    fun thirdTabShowsMinePageAndHighlightsIt() {
        val a = main()
        a.click(R.id.tab_back_3)
        // Pager items are zero-based, so the third tab is item 2.
        assertEquals(2, a.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        // Color.parseColor reads #AARRGGBB, so the alpha is compared along with the colour.
        assertEquals(Color.parseColor("#ff0D53FF"), a.findViewById<TextView>(R.id.tab_my_text).currentTextColor)
        assertEquals(Color.parseColor("#33333399"), a.findViewById<TextView>(R.id.tab_caculater_text).currentTextColor)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.immediately_on_switch).visibility)
    }

    @Test
    fun toolTapGoesFirstInRecentAndOpensTool() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val a = main()
        a.click(R.id.tab_back_2)
        val list = a.findViewById<RecyclerView>(R.id.rl)
        // The title at position 1 is read before the tap, because after the tap the recent
        // section's header sits at position 0 and this tool must be at position 1.
        val name = list.rowTitle(1, R.id.title)
        list.row(1).performClick()
        idle()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ToolContentActivity::class.java.name, started.component!!.className)
        // The extra carries the fragment's full class name, which is how ToolContentActivity is
        // told which page to show.
        assertEquals("com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.MoneyIncomeTaxFragment", started.getStringExtra("FramgeName"))
        assertEquals("最近使用", list.rowTitle(0, R.id.section_title))
        assertEquals(name, list.rowTitle(1, R.id.title))
        // The recent title opens the recent list, which shows the tool.
        list.row(0).findViewById<View>(R.id.l).performClick()
        val recentIntent = shadowOf(a).nextStartedActivity
        assertEquals(RecentActivity::class.java.name, recentIntent.component!!.className)
        // Robolectric only records started intents, so the test builds the recorded intent itself
        // to follow the navigation.
        val recent = Robolectric.buildActivity(RecentActivity::class.java, recentIntent).setup().get()
        assertEquals(name, recent.findViewById<RecyclerView>(R.id.rl).rowTitle(0, R.id.title))
        // A new main screen brings it back in the mine page's recent tools.
        assertEquals(name, main().findViewById<RecyclerView>(R.id.recent_tools_recycler).rowTitle(1, R.id.title))
    }

    @Test
    fun settingSwitchSurvivesNewMainActivity() {
        val a = main()
        a.click(R.id.tab_back_3, R.id.automatically_switch)
        // The second activity reads the switch state back from storage, not from the first
        // screen's views.
        val b = main()
        assertEquals(true, b.findViewById<SwitchCompat>(R.id.automatically_switch).isChecked)
        // Setting 1 makes calculator keys vibrate.
        b.click(R.id.button21)
        val vibrator = b.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The vibrator shadow records the last duration requested, so 500 shows that a key press
        // vibrated for that long.
        assertEquals(500L, shadowOf(vibrator).milliseconds)
    }

    @Test
    fun aboutAgreementOpensWebPage() {
        val a = main()
        a.click(R.id.tab_back_3, R.id.new_version)
        val aboutIntent: Intent = shadowOf(a).nextStartedActivity
        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
        about.click(R.id.cl_agreement)
        val webIntent = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, webIntent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, webIntent).setup().get()
        assertEquals("用户协议", web.text(R.id.tv_title))
        // The WebView shadow records the last URL given to it, so this checks that the agreement
        // link was loaded without any network.
        assertEquals(LinkUrls.firstUrl, shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        // From a Context that is no Activity, the page opens in a new task.
        val app = RuntimeEnvironment.getApplication()
        WebLauncher.open("隐私政策", LinkUrls.secondUrl, app)
        // The application shadow records started activities just as an activity shadow does.
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun toolListsStayTheSameWhenTheirViewsAreMadeAgain() {
        // Storing a recent tool first makes the recent sections non-empty, so the compared row
        // counts include them.
        SettingsHelper.saveRecent(ToolCatalog.buildMoneyTools()[0], RuntimeEnvironment.getApplication())
        val a = main()
        a.click(R.id.tab_back_2, R.id.tab_back_3)
        val fragments = a.supportFragmentManager
        // The tab clicks above make the pager create the tool and mine fragments; HomeFragment is
        // added by hand so that all three can be found by type.
        fragments.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val lists = mapOf(TooMainFragment::class.java to R.id.rl, MineFragment::class.java to R.id.recent_tools_recycler, HomeFragment::class.java to R.id.topRecycler_One)
        for ((type, id) in lists) {
            // first throws if no fragment of that type was created.
            val fragment = fragments.fragments.first { type.isInstance(it) }
            fun rows() = fragment.requireView().findViewById<RecyclerView>(id).adapter!!.itemCount
            val before = rows()
            // Detaching destroys the fragment's view and attaching builds it again, so the adapter
            // count after must equal the count before.
            fragments.beginTransaction().detach(fragment).commitNow()
            fragments.beginTransaction().attach(fragment).commitNow()
            // The class name is the message, so a failure tells which list changed.
            assertEquals(type.simpleName, before, rows())
        }
    }

    @Test
    fun bottomDialogTakesItsStyle() {
        // showNow commits at once, so requireDialog on the same line already has a dialog.
        val dialog = ToastFragment().also { it.showNow(main().supportFragmentManager, null) }.requireDialog()
        // The cast fails unless the dialog's window background is a plain colour.
        assertEquals(Color.TRANSPARENT, (dialog.window!!.decorView.background as ColorDrawable).color)
    }
}
