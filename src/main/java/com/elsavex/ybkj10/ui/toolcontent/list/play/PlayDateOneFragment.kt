/*
 * Lets the user pick a start and an end date-time and, once the start is strictly earlier, hands
 * both to a result page through a navigator. When the view is created, bindViews looks up ten text
 * fields, sets the start to now and the end to the same clock time a day later, and wires two
 * tappable rows to open a year-month-day-hour-minute picker. A confirmed pick comes back through
 * DateSelectCallback, which writes the matching date field and calls refreshDateText so the shown
 * digits follow the stored Date. confirmSelection compares the two fields and either shows a toast
 * or navigates.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.elsavex.ybkj10.R
import java.util.Calendar
import java.util.Date

class PlayDateOneFragment : Fragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Both dates start null and are filled first in bindViews, later by a confirmed pick;
     * showTimePicker, refreshDateText and confirmSelection all read them.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    private var startYearText: TextView? = null
    private var startMonthText: TextView? = null
    private var startDayText: TextView? = null
    private var startHourText: TextView? = null
    private var startMinuteText: TextView? = null

    private var endYearText: TextView? = null
    private var endMonthText: TextView? = null
    private var endDayText: TextView? = null
    private var endHourText: TextView? = null
    private var endMinuteText: TextView? = null

    /**
     * Set from outside through setResultNavigator; while it is null, a valid confirmation leads
     * nowhere and shows no toast either.
     */
    private var resultNavigator: ResultNavigator? = null

    fun clearViewCache() {
        viewCache.clear()
    }

    fun setResultNavigator(navigator: ResultNavigator?) {
        resultNavigator = navigator
    }

    private fun onStartClick(view: View) {
        showTimePicker(0)
    }

    private fun onEndClick(view: View) {
        showTimePicker(1)
    }

    // index 为 0 时选择开始日期，否则选择结束日期
    fun showTimePicker(index: Int) {
        val calendar = Calendar.getInstance()
        // The picker opens on the date currently stored for that side, so reopening it starts from
        // the last confirmed value.
        calendar.time = if (index == 0) startDate else endDate
        val timePickerPopup = TimePickerPopup(requireActivity())
        timePickerPopup.setMode(TimePickerPopup.Mode.YMDHM)
        timePickerPopup.setDefaultDate(calendar)
        // The callback keeps the index so the confirmed date lands in the same field the picker
        // was opened for.
        timePickerPopup.setTimePickerListener(DateSelectCallback(index, this))
        XPopup.Builder(requireActivity()).asCustom(timePickerPopup)
        timePickerPopup.show()
    }

    /**
     * Holds the fragment and writes straight into its private date fields, which Kotlin allows
     * because this class is nested inside the fragment.
     */
    class DateSelectCallback(
        private val index: Int,
        private val fragment: PlayDateOneFragment
    ) : TimePickerListener {

        override fun onTimeConfirm(date: Date, view: View) {
            if (index == 0) {
                fragment.startDate = date
            } else {
                fragment.endDate = date
            }
            fragment.refreshDateText(index)
        }

        /**
         * Only confirmation changes state; scrolling and cancelling leave the stored dates and the
         * text as they were.
         */
        override fun onTimeChanged(date: Date) {
        }

        override fun onCancel() {
        }
    }

    fun bindViews(view: View) {
        startDayText = view.findViewById(R.id.tv_day_start)
        startYearText = view.findViewById(R.id.tv_year_start)
        startMonthText = view.findViewById(R.id.tv_month_start)
        startHourText = view.findViewById(R.id.tv_hour_start)
        startMinuteText = view.findViewById(R.id.tv_minute_start)
        endDayText = view.findViewById(R.id.tv_day_end)
        endYearText = view.findViewById(R.id.tv_year_end)
        endMonthText = view.findViewById(R.id.tv_month_end)
        endHourText = view.findViewById(R.id.tv_hour_end)
        endMinuteText = view.findViewById(R.id.tv_minute_end)

        // With these defaults, confirming without touching either picker passes every check, since
        // the end lies one calendar day after the start.
        startDate = Date()
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        endDate = Date(tomorrow.timeInMillis)

        view.findViewById<LinearLayout>(R.id.ll_layout_start)
            .setOnClickListener { onStartClick(it) }
        view.findViewById<LinearLayout>(R.id.ll_layout_end)
            .setOnClickListener { onEndClick(it) }

        // Runs after the dates are set, so both groups of fields show the defaults right away.
        refreshDateText(0)
        refreshDateText(1)
    }

    /**
     * Callers pass 0 for the start and 1 for the end. Calendar months are zero-based, hence the +
     * 1, and every field but the year is padded to two digits, so March 5 at 9:07 shows 03, 05, 09
     * and 07.
     */
    fun refreshDateText(dateFlag: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = if (dateFlag == 1) endDate else startDate

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        if (dateFlag == 0) {
            startYearText?.text = year.toString()
            startMonthText?.text = "%02d".format(month)
            startDayText?.text = "%02d".format(day)
            startHourText?.text = "%02d".format(hour)
            startMinuteText?.text = "%02d".format(minute)
        } else {
            endYearText?.text = year.toString()
            endMonthText?.text = "%02d".format(month)
            endDayText?.text = "%02d".format(day)
            endHourText?.text = "%02d".format(hour)
            endMinuteText?.text = "%02d".format(minute)
        }
    }

    /**
     * A negative comparison, meaning the start is strictly earlier, is the only case that
     * navigates; an equal or later start produces a toast.
     */
    fun confirmSelection() {
        val compareResult = startDate?.compareTo(endDate)
        val message = when {
            // compareResult is null only when startDate is null, because the safe call skips
            // compareTo.
            compareResult == null -> "日期选择出错，请重试"
            compareResult == 0 -> "结束日期不能和开始日期相同"
            compareResult > 0 -> "结束日期不能早于开始日期"
            else -> {
                // The result page stores both dates in its arguments, so it does not depend on
                // this fragment afterwards.
                val fragment = PlayDateOneResultFragment(startDate!!, endDate!!)
                resultNavigator?.navigate(fragment)
                // Returning here skips the toast below, which is only for the three rejected
                // cases.
                return
            }
        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_play_date_one, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits for onViewCreated so every findViewById runs against the inflated layout.
        bindViews(view)
    }
}
