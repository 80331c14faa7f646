/*
 * Robolectric tests that drive single tool pages of ToolContentActivity through their views and
 * check the results. Each test opens one tool fragment and fills its inputs by typing, by clicking
 * rows and by choosing from the picker popups those rows open. It then submits and checks result
 * texts, toasts or view visibility. After every click and re-creation the main looper is idled, so
 * posted and delayed work, such as a popup appearing or a result page being added, has finished
 * before the next step. Results are read from the result fragment, from a pager page or from the
 * tool container itself. Several tests re-create the activity afterwards to check that the result
 * is still shown.
 */
package com.elsavex.ybkj10.ui.toolcontent.play

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import com.elsavex.ybkj10.ui.toolcontent.toolController
import com.elsavex.ybkj10.ui.toolcontent.list.other.OtherBloodFragment
import com.elsavex.ybkj10.ui.toolcontent.list.other.OtherPostalCodeFragment
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayAgeFragment
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayBmiFragment
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayDateFragment
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayNumberChangeFragment
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayShelfLifeFragment
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayToolsTest {

    /**
     * Set by open(), so every test must call open() before any other helper.
     */
    private lateinit var controller: ActivityController<ToolContentActivity>
    /**
     * A getter rather than a stored value, so after recreate() it returns the new activity instead
     * of the destroyed one.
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

    /**
     * Moves the paused main looper's clock 500 ms ahead and runs every task due by then, so work
     * delayed by less than that also runs before the test continues.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The tool page, a pager page ("f0", "f1") or the result page ("moneResul"). */
    private fun page(tag: String = "moneResul"): View = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Views looked up here belong to the tool fragment's own layout, not the result page or a
     * popup.
     */
    private fun tool(): View = activity.findViewById(R.id.fragment_container)

    private fun click(id: Int, root: View = tool()) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Only sets the text; it sends no editor action and does not idle, so nothing reacts until a
     * later click or editor action.
     */
    private fun type(id: Int, text: String, root: View = tool()) = root.findViewById<EditText>(id).setText(text)

    /**
     * By default this reads from the result page, so page() throws a NullPointerException when no
     * result fragment has been added yet.
     */
    private fun text(id: Int, root: View = page()) = root.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first and in pre-order: the view itself comes first, then each child's subtree in
     * child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The popup shown last over the activity. */
    private fun popup(): View = activity.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }

    private fun tapText(text: String, root: View = popup()) {
        // Matches exact text only and clicks the first match in tree order; it throws
        // NoSuchElementException when no TextView shows that text.
        views(root).first { it is TextView && it.text.toString() == text }.performClick()
        idle()
    }

    /** Picks a row of the picker the row opens, then confirms it. */
    private fun pick(rowId: Int, item: String, root: View = tool()) {
        click(rowId, root)
        // Captured once, so the confirm tap searches the same popup that the item tap did.
        val popup = popup()
        tapText(item, popup)
        tapText("确定", popup)
    }

    /** Sets the date pickers the row opens and confirms; twice, so the day list fits the picked month. */
    private fun pickDate(rowId: Int, root: View, vararg values: Int) = repeat(2) {
        click(rowId, root)
        val popup = popup()
        val pickers = views(popup).filterIsInstance<NumberPicker>()
        // The values go to the pickers in the order they appear in the view tree, for example
        // year, month (1-based), day, then hour and minute when present; too many values throw an
        // IndexOutOfBoundsException.
        values.forEachIndexed { i, v -> pickers[i].value = v }
        tapText("确定", popup)
    }

    /**
     * Null when no toast has been shown in this test.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    @Test
    fun ageCountsFullYearsSinceBirth() {
        open(PlayAgeFragment::class.java)
        val today = Calendar.getInstance()
        // The birth date is exactly ten years before today, so the full years are 10 and the
        // months are 10 × 12 = 120.
        pickDate(R.id.playage_date_layout, tool(), today.get(Calendar.YEAR) - 10, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        click(R.id.calc_submit)
        assertEquals("10", text(R.id.playage_data_year))
        assertEquals("或 120月龄", text(R.id.playage_data_month))
        // Checks that the result page is restored after the activity is rebuilt.
        recreate()
        assertEquals("10", text(R.id.playage_data_year))
    }

    @Test
    fun bmiOf170cmAnd65kgIsNormal() {
        open(PlayBmiFragment::class.java)
        // Submitting with both inputs empty must be refused with the height prompt.
        click(R.id.calc_submit)
        assertEquals("请输入身高", toast())

        type(R.id.playbmi_height_input, "170")
        type(R.id.playbmi_weight_input, "65")
        click(R.id.calc_submit)
        // 65 / (1.70 × 1.70) = 65 / 2.89 ≈ 22.49, which is shown with one decimal as 22.5.
        assertEquals("22.5", text(R.id.playbmi_data_num))
        assertEquals("体重正常", text(R.id.playbmi_data_msg))
        recreate()
        assertEquals("22.5", text(R.id.playbmi_data_num))
    }

    @Test
    fun doneInAnyBaseFieldRewritesAllFields() {
        open(PlayNumberChangeFragment::class.java)
        val hex = tool().findViewById<EditText>(R.id.et_hex)
        hex.setText("ff")
        // Simulates the keyboard's Done key, which is what triggers the conversion; typing alone
        // does not.
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("255", text(R.id.et_decimal, tool()))
        assertEquals("11111111", text(R.id.et_binary, tool()))
        // Hex 0xff is 255 in decimal and 11111111 in binary, and the field the input came from is
        // rewritten in upper case.
        assertEquals("FF", hex.text.toString())

        val binary = tool().findViewById<EditText>(R.id.et_binary)
        binary.setText("102")
        binary.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // No idle() is needed, because Robolectric records the toast as soon as it is shown.
        assertEquals("2进制格式输入有问题", toast())
        // An invalid binary input such as "102" leaves the other fields at their last good values.
        assertEquals("255", text(R.id.et_decimal, tool()))

        binary.setText("")
        binary.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // An empty input clears every field instead of showing an error.
        assertEquals("", hex.text.toString())
        assertEquals("", text(R.id.et_decimal, tool()))
    }

    @Test
    fun shelfLifeOfOneMonthFromJan31EndsOnLastDayOfFebruary() {
        open(PlayShelfLifeFragment::class.java)
        pickDate(R.id.ll_select_expiry_date, tool(), 2024, 1, 31)
        pick(R.id.cl_shelf_life_unit, "月")
        type(R.id.et_shelf_life, "1")
        click(R.id.tv_calculate)
        // January 31 plus one month has no February 31, so the date is clamped to the month's last
        // day; 2024 is a leap year, so that day is the 29th.
        assertEquals(listOf("2024", "2", "29"), listOf(R.id.tv_expiry_year, R.id.tv_expiry_month, R.id.tv_expiry_day).map { text(it) })
        assertEquals("2024年1月31日", text(R.id.tv_start_date))
        assertEquals("1月", text(R.id.tv_shelf_life))
        recreate()
        assertEquals(listOf("29", "2024年1月31日", "1月"), listOf(R.id.tv_expiry_day, R.id.tv_start_date, R.id.tv_shelf_life).map { text(it) })
    }

    @Test
    fun parentsAAndBCanHaveAChildOfAnyType() {
        open(OtherBloodFragment::class.java)
        // Only the second parent is chosen; the first keeps its default, which the test name takes
        // to be A.
        pick(R.id.cl_select_two, "B")
        assertEquals("B型", text(R.id.tv_parent_two, tool()))
        click(R.id.tv_result)
        assertEquals(View.VISIBLE, tool().findViewById<View>(R.id.ll_result).visibility)
        assertEquals("孩子的血型可能为O型、A型、B型、AB型。", text(R.id.tv_result_info, tool()))
    }

    @Test
    fun dateIntervalReadsInYearsAndMonths() {
        open(PlayDateFragment::class.java)
        // a re-created tool page goes on with the pages its pager shows
        recreate()
        // Looked up after the re-creation, so this is the view of the rebuilt pager page.
        val one = page("f0")
        // The five values fill the year, month, day, hour and minute pickers; both ends are set to
        // the same moment to hit the equal-dates check.
        pickDate(R.id.ll_layout_start, one, 2022, 7, 7, 7, 7)
        pickDate(R.id.ll_layout_end, one, 2022, 7, 7, 7, 7)
        click(R.id.calc_submit)
        assertEquals("结束日期不能和开始日期相同", toast())

        pickDate(R.id.ll_layout_start, one, 2023, 1, 10, 8, 0)
        pickDate(R.id.ll_layout_end, one, 2024, 3, 10, 8, 0)
        click(R.id.calc_submit)
        // From 10 January 2023 to 10 March 2024 is 14 whole months, which reads as 1 year and 2
        // months.
        assertEquals("1年余2月", text(R.id.tv_result_year_month))
        assertEquals("14月", text(R.id.tv_result_month))
        recreate()
        assertEquals("14月", text(R.id.tv_result_month))
    }

    @Test
    fun dateMovedBackOneMonthShowsItsWeekday() {
        open(PlayDateFragment::class.java)
        // Switches the pager to its second page, which the next line then fetches.
        click(R.id.playdate_change)
        val two = page("f1")
        // Submitting with no count entered must be refused.
        click(R.id.calc_submit)
        assertEquals("请输入往前日期数", toast())

        pickDate(R.id.ll_fdt_calendar, two, 2024, 3, 31)
        pick(R.id.rl_fdt_unit, "月", two)
        type(R.id.et_fdt_day, "1", two)
        click(R.id.calc_submit)
        // 31 March 2024 minus one month clamps to 29 February 2024, which fell on a Thursday.
        assertEquals("2024-2-29 星期四", text(R.id.tv_fdt_result, two))
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.ll_fdt_result).visibility)

        // a count too long for an Int is asked for again
        type(R.id.et_fdt_day, "12345678901", two)
        click(R.id.calc_submit)
        assertEquals("请输入往前日期数", toast())
    }

    @Test
    fun pickedAreaShowsAddressAreaCodeAndPostcode() {
        open(OtherPostalCodeFragment::class.java)
        // Province, then city, then district, in that order, since each later list is picked from
        // after the one before it.
        pick(R.id.layout_province, "浙江省")
        pick(R.id.layout_city, "杭州市")
        pick(R.id.layout_area, "西湖区")
        // The address and codes appear only after this click, not as each row is picked.
        click(R.id.user_input_filed)
        assertEquals("浙江省杭州市西湖区", text(R.id.tv_full_address, tool()))
        assertEquals("0571", text(R.id.tv_area_code, tool()))
        assertEquals("310013", text(R.id.tv_postal_code, tool()))

        // A second query must replace the earlier result instead of keeping it.
        pick(R.id.layout_province, "广东省")
        pick(R.id.layout_city, "深圳市")
        pick(R.id.layout_area, "南山区")
        click(R.id.user_input_filed)
        assertEquals("0755", text(R.id.tv_area_code, tool()))
    }
}
