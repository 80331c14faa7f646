/*
 * Shows today's Gregorian and lunar date, lets the user pick another date in a time-picker popup,
 * and opens a result screen for that date. The shared state is selectedDate. The picker writes it,
 * refreshDateViews reads it to fill the year, month and day fields, and the conversion button
 * passes it on. initViews runs after inflation so that the cached field references exist before
 * refreshDateViews uses them.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import java.util.Calendar
import java.util.Date
import com.elsavex.ybkj10.util.LunarCalendar

/**
 * 农历日期
 */
class LifeLunarDateFragment : ToolContentBaseFragment() {
    /**
     * Starts as the current moment. Only a confirmed picker choice replaces it.
     */
    var selectedDate: Date = Date()
    private var yearView: TextView? = null
    private var monthView: TextView? = null
    private var dayView: TextView? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_life_lunar_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "农历日期")
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache when the view is torn down, so no entries outlive this view.
        clearViewCache()
    }

    fun initViews(rootView: View) {
        yearView = rootView.findViewById(R.id.yearView)
        monthView = rootView.findViewById(R.id.monthView)
        dayView = rootView.findViewById(R.id.dayView)

        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3 here.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The header lines are built once from the starting selectedDate. Later picker choices
        // refresh only the three fields, not these lines.
        val lunarDate = LunarCalendar.solarToLunar(year, month, day)
        rootView.findViewById<TextView>(R.id.tvTodayPrefix).text = "今天是${year}年${month}月${day}日"
        // If solarToLunar returns null, each template part is printed as the text "null".
        rootView.findViewById<TextView>(R.id.tvTodayLunar).text =
            "农历${lunarDate?.ganzhiYear()}年·${lunarDate?.zodiac()}·${lunarDate?.monthName()}${lunarDate?.dayName()}"
        refreshDateViews()

        rootView.findViewById<LinearLayout>(R.id.btnSelectDate).setOnClickListener { clickedView ->
            showTimePicker(clickedView)
        }
        rootView.findViewById<TextView>(R.id.btnConversion).setOnClickListener { clickedView ->
            openResult(clickedView)
        }
    }

    /**
     * Uses a fresh default-time-zone Calendar on each call. The safe calls do nothing if initViews
     * has not yet bound the fields.
     */
    fun refreshDateViews() {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        yearView?.text = calendar.get(Calendar.YEAR).toString()
        monthView?.text = (calendar.get(Calendar.MONTH) + 1).toString()
        dayView?.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
    }

    private fun showTimePicker(view: View) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        val popup = TimePickerPopup(requireActivity())
        // Opens the picker on the current selection rather than on today.
        popup.setDefaultDate(calendar)
        popup.setTimePickerListener(object : TimePickerListener {
            override fun onTimeConfirm(date: Date, view: View) {
                // Only confirmation changes state. Scrolling or cancelling leaves the selection as
                // it was.
                selectedDate = date
                refreshDateViews()
            }

            override fun onTimeChanged(date: Date) {
            }

            override fun onCancel() {
            }

        })
        XPopup.Builder(requireActivity())
            .asCustom(popup)
        popup.show()
    }

    private fun openResult(view: View) {
        SettingsHelper.vibrate(requireActivity())
        // Gives feedback by vibrating first, then hands the selected date to the result fragment's
        // constructor.
        showRewardThenShow(LifeLinarDateResultFragment(selectedDate))
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
