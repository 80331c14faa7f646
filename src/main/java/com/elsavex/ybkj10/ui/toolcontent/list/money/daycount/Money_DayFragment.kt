/*
 * Counts how many dates between two picked dates are work days, weekend days and listed holidays,
 * then opens a result page with those counts and the list of free dates. Each end date lives in a
 * Date field and a label. showCalendar opens a CalendarPop for one of them, and setDate writes a
 * chosen date into the field and label picked by its index. calculateDays rejects equal or
 * reversed dates, walks the range one day at a time (holiday table first, then weekends) and
 * passes a CalendarResult to Money_DayResultFragment.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.lxj.xpopup.XPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.CalendarPop
import com.elsavex.ybkj10.ui.toolcontent.toolother.FreeDayInfo
import com.elsavex.ybkj10.ui.toolcontent.toolother.HolidayTable
import com.elsavex.ybkj10.ui.toolcontent.toolother.CalendarResult

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Money_DayFragment : ToolContentBaseFragment() {

    /**
     * Nullable because the labels are only found in onViewCreated; setDate updates them through
     * safe calls, so a date set while no view exists changes only the field.
     */
    private var startDateView: TextView? = null
    private var endDateView: TextView? = null

    /**
     * Null until onViewCreated fills them with today and tomorrow; calculateDays reports a picking
     * error when startDate is null.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * Formats both the labels and the keys looked up in HolidayTable, so dates in holidays() and
     * workdays() only match when written in this same year-month-day form.
     */
    private val datePattern = "yyyy-MM-dd"

    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_toolcontent_money_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "工作天数计算")

        view.apply {
            startDateView = findViewById(R.id.id_toolcontent_money_day_start_date)
            endDateView = findViewById(R.id.id_toolcontent_money_day_end_date)
            // The defaults are today and tomorrow, so the first press of calculate passes the
            // start-before-end check. Both are the start of their day, as picked dates are.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }
            startDate = calendar.time
            // Calendar.add rolls the month and year over, so on a month's last day the default end
            // date is the first of the next month.
            calendar.add(Calendar.DATE, 1)
            endDate = calendar.time
            startDateView?.text = SimpleDateFormat(datePattern).format(startDate)
            endDateView?.text = SimpleDateFormat(datePattern).format(endDate)
            findViewById<ConstraintLayout>(R.id.id_toolcontent_money_day_start_container)
                .setOnClickListener { showCalendar(0) }
            findViewById<ConstraintLayout>(R.id.id_toolcontent_money_day_end_container)
                .setOnClickListener { showCalendar(1) }
            findViewById<TextView>(R.id.id_toolcontent_money_day_calculate).setOnClickListener {
                SettingsHelper.vibrate(requireActivity())
                calculateDays()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Index 0 sets the start date and label; every other index sets the end, matching the 0 and 1
     * that showCalendar passes.
     */
    fun setDate(
        dateTime: Date,
        index: Int
    ) {
        if (index == 0) {
            startDate = dateTime
            startDateView?.text = SimpleDateFormat(datePattern).format(startDate)
        } else {
            endDate = dateTime
            endDateView?.text = SimpleDateFormat(datePattern).format(endDate)
        }
    }


    fun showCalendar(index: Int) {
        var date = startDate
        if (index == 1) date = endDate
        // The popup opens on the date currently held for that index and is handed the index and
        // this fragment.
        CalendarPop(requireContext(), date!!, index, this).let {
            XPopup.Builder(requireContext()).apply {
                dismissOnTouchOutside(false)
                enableDrag(false)
                isDestroyOnDismiss(false)
                asCustom(it)
            }
            it.show()
        }
    }

    // calculate days for startDate and endDate
    fun calculateDays() {
        // Date.compareTo gives 0 for equal instants and 1 when startDate is later, so only
        // start-before-end falls through to counting; the null branch is taken when startDate
        // itself is null.
        when (startDate?.compareTo(endDate)) {
            0 -> {
                Toast.makeText(activity, "结束日期不能和开始日期相同", Toast.LENGTH_LONG)
                    .show(); return
            }

            1 -> {
                Toast.makeText(activity, "结束日期不能早于开始日期", Toast.LENGTH_LONG)
                    .show(); return
            }

            null -> {
                Toast.makeText(activity, "日期选择出错，请重试", Toast.LENGTH_LONG).show(); return
            }
        }
        val startTime: Long = startDate!!.time
        val endTime: Long = endDate!!.time
        val diff = endTime - startTime
        // Whole days are truncated. For example, 36 hours apart gives totalDays = 1.
        val days = diff.toDouble() / 24 / 60 / 60 / 1000
        val totalDays: Int = days.toInt()
        var workDays = 0
        var weekendDays = 0
        var holidayDays = 0
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime
        val builder = XPopup.Builder(context).apply {
            dismissOnBackPressed(false)
            dismissOnTouchOutside(false)
        }
        val tip = builder.asLoading("计算中")
        tip.show()
        val holidays: Map<String, String> = HolidayTable.holidays()
        val workdays: List<String> = HolidayTable.workdays()
        val freeArray = mutableListOf<FreeDayInfo>()


        // The inclusive range visits totalDays+1 dates, so both the start and end dates are counted.
        for (i in 0..totalDays) {
            if (i > 0) {
                calendar.add(Calendar.DATE, 1) // 日期加上一天
            }
            val dateStr: String = SimpleDateFormat(datePattern).format(calendar.time)
            // Holidays are checked before weekends, so a listed holiday on a Saturday counts once,
            // as a holiday, labelled with the table's text.
            if (holidays.keys.contains(dateStr)) {
                holidayDays++
                freeArray.add(FreeDayInfo(dateStr, holidays[dateStr]!!))
                continue
            }
            // A Saturday or Sunday listed in workdays reaches the else branch as a work day.
            // Example: Friday to the following Monday with no listed dates gives totalDays 3,
            // workDays 2 and weekendDays 2.
            if ((calendar[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) && !workdays.contains(
                    dateStr
                )
            ) {
                weekendDays++
                val week = if (calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) "周日" else "周六"
                freeArray.add(FreeDayInfo(dateStr, week))
            } else {
                workDays++
            }

        }
        // Each visited date raises exactly one count, so workDays + weekendDays + holidayDays
        // equals totalDays + 1.
        val nowResultObject = CalendarResult(totalDays, workDays, weekendDays, holidayDays, freeArray)

        tip.dismiss()
        val frg = Money_DayResultFragment(nowResultObject)
        // After a 200 ms wait on the main thread, the result page is passed to showRewardThenShow
        // rather than opened here.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            showRewardThenShow(frg)
        }

    }

}
