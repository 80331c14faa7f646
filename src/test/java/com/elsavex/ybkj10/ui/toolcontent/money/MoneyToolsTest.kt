/*
 * Tests the money tools in the same way: open the tool page by fragment class, type, tap, then
 * read the result page added under the tag moneResul. result throws when that page is missing, so
 * every read from it also proves that a page was shown. Most tests end with recreate to show that
 * the result page and its numbers come back in a rebuilt activity. One test holds the asset
 * manager's lock to keep the insurance page's background load waiting until the page is destroyed.
 * Another calls the CalendarView's private date listener by reflection to pick days as a tap
 * would.
 */
package com.elsavex.ybkj10.ui.toolcontent.money

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import com.elsavex.ybkj10.ui.toolcontent.toolController
import com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.MoneyIncomeTaxFragment
import com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.MoneyInsuranceFragment
import com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.MoneyWageFragment
import com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.Money_DayFragment
import java.time.Duration
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoneyToolsTest {

    private lateinit var controller: ActivityController<ToolContentActivity>
    /**
     * A getter, because recreate replaces the activity the controller holds.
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
     * Read on each use, so after recreate the views come from the new window.
     */
    private val root: View get() = activity.window.decorView

    private fun type(id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    private fun click(id: Int, view: View = root) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(id: Int, view: View = root) = view.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The result page that showResultFragment adds over the tool page. */
    private fun result(): View = activity.supportFragmentManager.findFragmentByTag("moneResul")?.view
        ?: throw AssertionError("no result page")

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun incomeTaxOfEightAndFiftyThousand() {
        open(MoneyIncomeTaxFragment::class.java)
        click(R.id.tool_moneyincometax_button)
        assertEquals("请输入税前工资", toast())

        type(R.id.moneyincometax_output_text, "8000")
        click(R.id.tool_moneyincometax_button)
        // 8000 less the 5000 deduction leaves 3000, and 3% of that is 90.0.
        assertEquals("90.0", text(R.id.tax_need, result()))

        // The result page's back button closes it, so the tool page takes the next input.
        click(R.id.iv_back, result())
        type(R.id.moneyincometax_output_text, "50000")
        click(R.id.tool_moneyincometax_button)
        // 50000 less the 5000 deduction is the 45000 shown; the 10 below is the rate in percent.
        assertEquals("45000.0", text(R.id.tax_all_money_base, result()))
        assertEquals("10", text(R.id.tax_need_out, result()))
        assertEquals("1980.0", text(R.id.tax_need, result()))

        // the bracket follows the taxable 31001, not the wage
        click(R.id.iv_back, result())
        // A wage of 36001 lies above 36000 while its taxable 31001 lies below it, so the rate of 3
        // shows the bracket was taken from the taxable amount.
        type(R.id.moneyincometax_output_text, "36001")
        click(R.id.tool_moneyincometax_button)
        assertEquals("3", text(R.id.tax_need_out, result()))
        recreate()
        assertEquals("3", text(R.id.tax_need_out, result()))
    }

    @Test
    fun insuranceBaseUnderTheMinimumIsRaisedAndEachLineHasItsItem() {
        open(MoneyInsuranceFragment::class.java)
        // the area and rate assets load off the main thread
        for (i in 0 until 200) {
            if (text(R.id.insurance_area).isNotEmpty()) break
            Thread.sleep(25)
            idle()
        }
        assertEquals("北京", text(R.id.insurance_area))
        assertEquals("6821.0", text(R.id.insurance_line_1_text))

        type(R.id.insurance_line_1_text, "3000")
        click(R.id.submit)
        val page = result()
        // 3000 is under the area's lowest base, so the base used is raised to 6821.0.
        assertEquals("6821.0", text(R.id.tas_result_2, page))
        // Each line is its rate of 6821: 8% is 545.68, 2% is 136.42 and 9% is 613.89, each written
        // with its rate.
        assertEquals("545.68(8%)", text(R.id.insurance_lin1, page))
        // the third line is the medical insurance, not the pension again
        assertEquals("136.42(2%)", text(R.id.insurance_lin3, page))
        assertEquals("613.89(9%)", text(R.id.insurance_lin32, page))
        recreate()
        assertEquals("136.42(2%)", text(R.id.insurance_lin3, result()))
    }

    @Test
    fun wageWithSpecialDeductions() {
        open(MoneyWageFragment::class.java)
        // Tapping the total opens the deduction items.
        click(R.id.tvTotal)
        // item five counts with its own counter
        click(R.id.dayCount_wage_5_add)
        click(R.id.dayCount_wage_5_add)
        assertEquals("2", text(R.id.dayCount_wage_5_number))
        assertEquals("0", text(R.id.dayCount_wage_1_number))
        // result_5 follows item five's counter: at two it shows 1500.0.
        assertEquals("1500.0", text(R.id.result_5))

        root.findViewById<CheckBox>(R.id.dayCount_wage_7_check).isChecked = true
        type(R.id.dayCount_wage_7_edit, "90000")
        click(R.id.button_ok)
        // A yearly amount over the limit is refused, and the total stays empty.
        assertEquals("大病医疗每年不得超过80000", toast())
        assertEquals("", text(R.id.tvTotal))

        type(R.id.dayCount_wage_7_edit, "")
        root.findViewById<CheckBox>(R.id.dayCount_wage_5_check).isChecked = true
        click(R.id.button_ok)
        // With the field cleared and item five checked, the total holds only its 1500.0.
        assertEquals("1500.0", text(R.id.tvTotal))

        type(R.id.wageEditText, "10000")
        click(R.id.btnPost)
        // 10000 - 1500 - 5000 = 3500, taxed at 3%
        assertEquals("3500.0", text(R.id.id_toolcontent_wage_taxable_income_value, result()))
        assertEquals("105.0", text(R.id.id_toolcontent_wage_tax_payable_value, result()))
        // Pay after tax is 10000 less the 105 of tax, or 9895.0, since no insurance was typed.
        assertEquals("9895.0", text(R.id.id_toolcontent_wage_real_pay_value, result()))

        // the yearly items of 51500 leave nothing taxable, so the bracket stays at 3%; the
        // insurance and other deductions come off the pay
        click(R.id.iv_back, result())
        click(R.id.tvTotal)
        type(R.id.dayCount_wage_7_edit, "50000")
        click(R.id.button_ok)
        type(R.id.wageEditText, "8000")
        type(R.id.sbEditText, "1000")
        type(R.id.tvCheap, "500")
        click(R.id.btnPost)
        assertEquals("0.0", text(R.id.id_toolcontent_wage_taxable_income_value, result()))
        assertEquals("0.0", text(R.id.id_toolcontent_wage_tax_payable_value, result()))
        // 8000 less 1000 of insurance and 500 of other deductions leaves 6500.0, with no tax taken
        // because the taxable part is 0.
        assertEquals("6500.0", text(R.id.id_toolcontent_wage_real_pay_value, result()))
        recreate()
        assertEquals("6500.0", text(R.id.id_toolcontent_wage_real_pay_value, result()))
    }

    @Test
    fun workDaysAroundNationalDay2024() {
        open(Money_DayFragment::class.java)
        // The fragment is taken from the manager so that dates can be set on it directly.
        val tool = activity.supportFragmentManager.fragments.filterIsInstance<Money_DayFragment>().single()
        click(R.id.id_toolcontent_money_day_start_container)
        click(R.id.tv_sure)

        val start = GregorianCalendar(2024, 8, 28).time
        // Start and end on the same day must be refused.
        tool.setDate(start, 0)
        tool.setDate(start, 1)
        click(R.id.id_toolcontent_money_day_calculate)
        assertEquals("结束日期不能和开始日期相同", toast())

        // Calendar months are zero-based, and the noon time does not show because the end date
        // keeps only the day.
        tool.setDate(GregorianCalendar(2024, 9, 8, 12, 0).time, 1)
        assertEquals("2024-10-08", text(R.id.id_toolcontent_money_day_end_date))
        click(R.id.id_toolcontent_money_day_calculate)
        // Advances fake time so that the delayed result page appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val page = result()
        // The 3 and the 7 below add up to the 10 days counted in all.
        assertEquals("10", text(R.id.id_toolcontent_money_day_result_totalday, page))
        assertEquals("3", text(R.id.id_toolcontent_money_day_result_day, page))
        assertEquals("1", text(R.id.id_toolcontent_money_day_result_weekdays, page))
        assertEquals("7", text(R.id.id_toolcontent_money_day_result_holidaydays, page))
        val cells = texts(page.findViewById(R.id.id_toolcontent_money_day_result_recyclerList))
        // The cell texts are the message, so a failure shows what the list held.
        assertTrue(cells.toString(), cells.containsAll(listOf("2024-09-28", "周六", "2024-10-01", "国庆节")))
        recreate()
        assertEquals("3", text(R.id.id_toolcontent_money_day_result_day, result()))
    }

    @Test
    fun leavingTheInsurancePageWhileItsDataLoadsIsNoCrash() {
        var failure: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> failure = e }
        try {
            // the assets load off the main thread, which then gets the refresh; holding the asset
            // manager keeps the load waiting until the page is gone
            val tool = synchronized(RuntimeEnvironment.getApplication().assets) {
                controller = toolController(MoneyInsuranceFragment::class.java)
                controller.get().supportFragmentManager.fragments.filterIsInstance<MoneyInsuranceFragment>().single()
                    .also { controller.pause().stop().destroy() }
            }
            for (i in 0 until 200) {
                // dateMap becoming non-null shows the load finished; a failure from any thread
                // ends the wait early.
                if (failure != null || tool.dateMap != null) break
                Thread.sleep(25)
            }
            // The extra time and the idle let any refresh the load posted run before the check.
            Thread.sleep(100)
            idle()
            assertNull(failure)
        } finally {
            // Restored so that the handler does not capture failures from later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /** Opens the row's CalendarPop, taps the day as the CalendarView reports a tap, and confirms. */
    private fun pickDay(rowId: Int, year: Int, month: Int, day: Int) {
        click(rowId)
        val calendar = root.findViewById<CalendarView>(R.id.calendar_select_date)
        // Reaches the listener through the CalendarView's private delegate and calls it as a day
        // tap would, so the pop receives the date the way it does from a real tap.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
        val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener")
            .apply { isAccessible = true }.get(delegate) as CalendarView.OnDateChangeListener
        listener.onSelectedDayChange(calendar, year, month, day)
        click(R.id.tv_sure)
    }

    @Test
    fun pickedWorkDaysCountTheSameInEitherOrder() {
        open(Money_DayFragment::class.java)
        pickDay(R.id.id_toolcontent_money_day_start_container, 2024, 2, 20)
        pickDay(R.id.id_toolcontent_money_day_end_container, 2024, 2, 20)
        click(R.id.id_toolcontent_money_day_calculate)
        assertEquals("结束日期不能和开始日期相同", toast())

        // This time the end is picked before the start, the reverse order of the first try; the
        // counts still follow the dates, 11 days in all from the 4th to the 15th.
        pickDay(R.id.id_toolcontent_money_day_end_container, 2024, 2, 15)
        pickDay(R.id.id_toolcontent_money_day_start_container, 2024, 2, 4)
        click(R.id.id_toolcontent_money_day_calculate)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("11", text(R.id.id_toolcontent_money_day_result_totalday, result()))
        assertEquals("10", text(R.id.id_toolcontent_money_day_result_day, result()))
    }
}
