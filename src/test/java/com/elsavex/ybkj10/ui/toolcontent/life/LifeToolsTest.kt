/*
 * Tests the life tools, each opened in ToolContentActivity by fragment class, by typing into
 * fields, tapping, and reading the texts or toasts that follow. The controller is kept so that
 * recreate can rebuild the activity and show that a result survives it. Loan results are computed
 * off the main thread, so waitForResult polls for the result page added under the tag moneResul.
 * The gold test feeds its price through App.switchDates, the list the backend tests show being
 * filled.
 */
package com.elsavex.ybkj10.ui.toolcontent.life

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.App
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.net.SwitchDateBean
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import com.elsavex.ybkj10.ui.toolcontent.toolController
import com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount.LifeCapitalAmoutFragment
import com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount.LifeGoldFragment
import com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount.LifeLoanFragment
import com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount.LifeLunarDateFragment
import java.time.Duration
import java.util.GregorianCalendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LifeToolsTest {

    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private lateinit var controller: ActivityController<ToolContentActivity>
    /**
     * A getter and not a stored value, because recreate replaces the activity the controller
     * holds.
     */
    private val activity: ToolContentActivity get() = controller.get()

    private fun open(fragment: Class<*>) {
        controller = toolController(fragment)
        idle()
    }

    /** Re-creates the activity, as a rotation does, and goes on with the new one. */
    private fun recreate() {
        controller.recreate()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * No idle follows, since only the clicks start the work whose results are read.
     */
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Defaults to the whole window, so views in popups and in result pages added over the tool are
     * found too.
     */
    private fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id).text.toString()

    /** The result page that showResultFragment adds over the tool page. */
    private fun resultView(): View? = activity.supportFragmentManager.findFragmentByTag("moneResul")?.view

    /**
     * Collects the text of every TextView under a view, depth first, so a test can look for a tip
     * without knowing its id.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun capitalAmountReadsInCapitalNumerals() {
        open(LifeCapitalAmoutFragment::class.java)
        click(R.id.tv_calc)
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())

        // 1005.3 checks a zero inside the number and one decimal place; 100000000 below checks the
        // largest unit with no fraction.
        type(R.id.et_total, "1005.3")
        click(R.id.tv_calc)
        assertEquals("人民币：壹仟零伍元叁角", text(R.id.tv_result))

        type(R.id.et_total, "100000000")
        click(R.id.tv_calc)
        assertEquals("人民币：壹亿元整", text(R.id.tv_result))

        // a locale that writes the decimal point as a comma reads the same
        val locale = Locale.getDefault()
        // Locale.setDefault changes the whole JVM, so the finally block puts the old locale back
        // for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            type(R.id.et_total, "1005.3")
            click(R.id.tv_calc)
            assertEquals("人民币：壹仟零伍元叁角", text(R.id.tv_result))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun goldPriceComesFromTheSwitchAndTipsShow() {
        // The switch name carries the price and a date after the bar, and the page splits it into
        // its two labels; the price 500 shows as 500.0.
        app.switchDates = listOf(SwitchDateBean("lifeGold_500|2024年05月01日", 1))
        open(LifeGoldFragment::class.java)
        assertEquals("今日金价 500.0元/克", text(R.id.gold_top))
        assertEquals("实时数据： 2024年05月01日", text(R.id.gold_date))

        type(R.id.et_total, "10")
        click(R.id.tv_calc)
        // 10 grams at 500.0 a gram gives 5000.00, written with two decimals.
        assertEquals("人民币：约：5000.00元", text(R.id.tv_result))

        click(R.id.iv_tip)
        click(R.id.iv_note)
        // The tips open as popups, so their texts are searched across the whole window.
        val shown = texts(activity.window.decorView)
        assertTrue(shown.contains("金价实时数据更新有延迟，具体金价请查询相关网站"))
        assertTrue(shown.contains("计算结果仅供参考，实际请以具体门店为准"))
    }

    @Test
    fun lunarDateOfSpringFestival2024() {
        open(LifeLunarDateFragment::class.java)
        val tool = activity.supportFragmentManager.fragments.filterIsInstance<LifeLunarDateFragment>().single()
        // The date is set on the fragment directly, without a picker; GregorianCalendar months are
        // zero-based.
        tool.selectedDate = GregorianCalendar(2024, 1, 10).time
        click(R.id.btnConversion)

        assertEquals("2024年2月10日", text(R.id.tv_solarDate))
        assertEquals("甲辰年正月初一", text(R.id.tv_lunarDate))
        assertEquals("龙", text(R.id.tv_zodiac))
        // The lunar date is still shown after the rebuild, so the result is restored with the new
        // fragment.
        recreate()
        assertEquals("甲辰年正月初一", text(R.id.tv_lunarDate))
    }

    /** Waits for the schedules, which the result page computes off the main thread. */
    private fun waitForResult(): View {
        // Up to 200 rounds of 25 ms looper time and 25 ms real sleep. An empty monthly payment
        // means the page exists but the computation has not finished yet.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            val view = resultView()
            if (view != null && text(R.id.loanleft_4, view).isNotEmpty()) return view
            Thread.sleep(25)
        }
        fail("no loan result")
        // fail is a Java void method, so Kotlin needs this throw to know that no View is returned
        // past it.
        throw AssertionError()
    }

    @Test
    fun commercialLoanOfOneMillionOverThirtyYears() {
        open(LifeLoanFragment::class.java)
        type(R.id.loan_top_text_3, "1000000")
        // A rate of 25 is refused before any result page is made, which resultView returning null
        // confirms.
        type(R.id.loan_bottom_text_6, "25")
        click(R.id.submit)
        assertEquals("请输入正确商贷利率", ShadowToast.getTextOfLatestToast())
        assertNull(resultView())

        type(R.id.loan_bottom_text_6, "4.9")
        click(R.id.submit)
        val result = waitForResult()
        // Fixed payment P*r/(1-(1+r)^-360), r = 4.9%/12: 5307.27 a month, 910616.19 interest in all.
        assertEquals("5307.27", text(R.id.loanleft_4, result))
        // Interest and total repaid are shown in units of 10000: 910616.19 of interest becomes
        // 91.06, and 1910616.19 in all becomes 191.06.
        assertEquals("91.06", text(R.id.loanleft_2, result))
        assertEquals("191.06", text(R.id.loanleft_3, result))
        // Fixed principal: 2777.78 + 1000000*r = 6861.11 in the first month.
        assertEquals("6861.11", text(R.id.loanright_4, result))
        // The summary writes 1000000 as 100 in units of 10000, followed by the years and rate,
        // with a trailing space.
        assertEquals("100万元*30年*4.9% ", text(R.id.loan_type_right_value, result))

        val list = result.findViewById<RecyclerView>(R.id.loan_listview)
        // The looper is advanced first so that the 360 monthly rows, one for each month of 30
        // years, are in the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(360, list.adapter!!.itemCount)
        recreate()
        assertEquals("5307.27", text(R.id.loanleft_4, waitForResult()))
    }

    @Test
    fun combinedLoanRefusesAFundPartAboveTheTotalAndAddsBothParts() {
        open(LifeLoanFragment::class.java)
        // This loan type adds a fund part with its own amount and rate beside the commercial rate.
        click(R.id.loan_bottom_type_3)
        type(R.id.loan_top_text_3, "1000000")
        type(R.id.loan_bottom_text_1, "1200000")
        type(R.id.loan_bottom_text_3, "3.1")
        type(R.id.loan_bottom_text_6, "4.9")
        click(R.id.submit)
        // A fund part of 1200000 is more than the 1000000 total, so the loan is refused and no
        // result page is made.
        assertEquals("公积金贷款应该少于贷款总额", ShadowToast.getTextOfLatestToast())
        assertNull(resultView())

        // 300000 at 3.1% (1281.05 a month) plus 700000 at 4.9% (3715.09 a month).
        type(R.id.loan_bottom_text_1, "300000")
        click(R.id.submit)
        val result = waitForResult()
        // 4996.14 is 1281.05 plus 3715.09, and loanleft_1 shows the total of 1000000 as 100 in
        // units of 10000.
        assertEquals("4996.14", text(R.id.loanleft_4, result))
        assertEquals("100", text(R.id.loanleft_1, result))
        // Each side's summary shows its own part: 30 and 70 in units of 10000.
        assertEquals("30万元*30年*3.1% ", text(R.id.loan_type_left_value, result))
        assertEquals("70万元*30年*4.9% ", text(R.id.loan_type_right_value, result))
    }
}
