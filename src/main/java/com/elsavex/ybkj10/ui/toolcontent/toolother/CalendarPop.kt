/*
 * A bottom popup for picking one day between 1 February 2023 and 31 December 2024, which hands the
 * choice back to a Money_DayFragment. onCreate sets the CalendarView's start date and bounds, and
 * the change listener overwrites selectDate with each day the user taps. Confirm dismisses and
 * then passes selectDate and type to fragment.setDate. Cancel only dismisses, so the tapped day is
 * dropped.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.money.daycount.Money_DayFragment
import java.util.Calendar
import java.util.Date

//时间选择框
@SuppressLint("ViewConstructor")
class CalendarPop(context: Context, selectDate: Date, type: Int, fragment: Money_DayFragment) :
    BottomPopupView(context) {

    var selectDate: Date = selectDate

    var fragment: Money_DayFragment = fragment

    /**
     * Never read here; it is passed back unchanged to setDate.
     */
    var type: Int = type

    override fun getImplLayoutId(): Int {

        return R.layout.pop_calendar
    }

    override fun getMaxWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPopupWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onCreate() {
        super.onCreate()

        val calendar = findViewById<CalendarView>(R.id.calendar_select_date)
        // Weeks start on Monday.
        calendar.firstDayOfWeek = Calendar.MONDAY
        // Only year, month and day are set, so both bounds keep the current time of day.
        val calendarMin = Calendar.getInstance()
        calendarMin.set(Calendar.YEAR, 2023)
        // The earliest pickable day is 1 February 2023.
        calendarMin.set(Calendar.MONTH, Calendar.FEBRUARY)
        calendarMin.set(Calendar.DAY_OF_MONTH, 1)
        val calendarMax = Calendar.getInstance()
        calendarMax.set(Calendar.YEAR, 2024)
        calendarMax.set(Calendar.MONTH, Calendar.DECEMBER)
        // This resolves to the 31st, the last day of 2024.
        calendarMax.set(Calendar.DAY_OF_MONTH, calendarMax.getActualMaximum(Calendar.DAY_OF_MONTH))
        calendar.date = selectDate.time
        calendar.minDate = calendarMin.timeInMillis
        calendar.maxDate = calendarMax.timeInMillis

        calendar.setOnDateChangeListener { view, year, month, dayOfMonth ->

            val picked = Calendar.getInstance()
            // The picked day at its start, so equal days compare equal.
            picked.set(year, month, dayOfMonth, 0, 0, 0)
            picked.set(Calendar.MILLISECOND, 0)
            // This runs only when the day changes, so confirming without a tap returns the date
            // the popup was built with.
            selectDate = picked.time
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            // The fragment is called after dismiss, so the popup is already closing when setDate
            // runs.
            fragment.setDate(selectDate, type)
        }

    }
}
