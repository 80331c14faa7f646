/*
 * Shows how far apart two dates are, as calendar years, months, weeks, days, hours and minutes.
 * The constructor puts both dates into the fragment arguments, and every read goes back through
 * requireArguments. The get*Between helpers and formatWeeks each compute one measure from those
 * two dates. bindResultViews, called from onViewCreated after the title bar is set, writes the
 * start and end dates and every measure into the result layout.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Both parameters have defaults, so the class also has a no-argument constructor, which Android
 * uses when it re-creates a fragment.
 */
class PlayDateOneResultFragment(startDate: Date = Date(), endDate: Date = Date()) : ToolContentBaseFragment() {

    val resultViewCache: MutableMap<Int, View> = LinkedHashMap()

    // The values ride in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putSerializable("startDate", startDate); putSerializable("endDate", endDate) } }
    /**
     * Each access re-reads the bundle and casts the value back to Date, so no separate copy of
     * either date is kept in a field.
     */
    private val startDate get() = requireArguments().getSerializable("startDate") as Date
    private val endDate get() = requireArguments().getSerializable("endDate") as Date

    /**
     * Counts steps between calendar months only, ignoring day and time: a start in November and an
     * end in February of the next year gives 12 * 1 + (1 - 10) = 3, since Calendar.MONTH runs from
     * 0.
     */
    fun getMonthsBetween(): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        return 12L * (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) +
            (endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH))
    }

    /**
     * Converts the elapsed milliseconds to days with truncation, so 1 day and 23 hours counts as
     * 1; unlike getMonthsBetween this is elapsed time, not a calendar difference.
     */
    fun getDaysBetween(): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate

        val diffMillis = endCalendar.timeInMillis - startCalendar.timeInMillis
        return TimeUnit.MILLISECONDS.toDays(diffMillis)
    }

    /**
     * Uses the raw Date millis and truncates the same way, so a gap of 90 minutes gives 1 hour.
     */
    fun getHoursBetween(): Long {
        val diffMillis = endDate.time - startDate.time
        return TimeUnit.MILLISECONDS.toHours(diffMillis)
    }

    fun getMinutesBetween(): Long {
        val diffMillis = endDate.time - startDate.time
        return TimeUnit.MILLISECONDS.toMinutes(diffMillis)
    }

    /**
     * 以“x周余x天”的形式显示相隔的天数
     *
     * isContainTheEndDay 为 true 时把结束当天也计入，余天满 7 天时进为一周
     */
    fun formatWeeks(isContainTheEndDay: Boolean): String {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate

        val diffMillis = endCalendar.timeInMillis - startCalendar.timeInMillis
        diffMillis.apply {
            val totalDays = TimeUnit.MILLISECONDS.toDays(this)

            // The truncated day count splits into whole weeks and leftover days; 13 days gives 1
            // week and 6 days.
            var weeks = totalDays / 7L
            val remainingDays = totalDays % 7L

            // Counting the end day adds one to the leftover; with 13 days that makes 7, which
            // carries into a second full week with no spare days, giving 2周, while 14 days gives
            // 2周余1天.
            val daysAfterWeeks: Long = if (isContainTheEndDay) {
                (remainingDays + 1).let {
                    if (it.toInt() == 7) {
                        weeks += 1
                        0L
                    } else {
                        it
                    }
                }
            } else {
                remainingDays
            }

            return StringBuilder().let {
                // A zero remainder drops the trailing days part, so 14 days without the end day
                // reads 2周.
                if (daysAfterWeeks.toInt() == 0) {
                    it.append(weeks).append('周')
                } else {
                    it.append(weeks).append("周余").append(daysAfterWeeks).append('天')
                }
                it.toString()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_play_date_one_result, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view,"日期计算结果")
        bindResultViews(view)
    }

    override fun clearViewCache() {
        resultViewCache.clear()
    }

    /**
     * Each date goes into a Calendar once to show its year and two-digit month and day; the hour
     * and minute of each date are not shown here.
     */
    fun bindResultViews(view: View) {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        val startYear = startCalendar.get(Calendar.YEAR)
        val startMonth = startCalendar.get(Calendar.MONTH) + 1
        val startDay = startCalendar.get(Calendar.DAY_OF_MONTH)
        view.findViewById<TextView>(R.id.tv_show_year_start).text = startYear.toString()
        view.findViewById<TextView>(R.id.tv_show_month_start).text = "%02d".format(startMonth)
        view.findViewById<TextView>(R.id.tv_show_day_start).text = "%02d".format(startDay)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        val endYear = endCalendar.get(Calendar.YEAR)
        val endMonth = endCalendar.get(Calendar.MONTH) + 1
        val endDay = endCalendar.get(Calendar.DAY_OF_MONTH)
        view.findViewById<TextView>(R.id.tv_show_year_end).text = endYear.toString()
        view.findViewById<TextView>(R.id.tv_show_month_end).text = "%02d".format(endMonth)
        view.findViewById<TextView>(R.id.tv_show_day_end).text = "%02d".format(endDay)

        val monthsBetween = getMonthsBetween()
        val daysBetween = getDaysBetween()

        // This is the plain difference of calendar years, so a late December start and an early
        // January end show 1年 while the month count is also 1.
        view.findViewById<TextView>(R.id.tv_result_year).text = "${endYear - startYear}年"
        view.findViewById<TextView>(R.id.tv_result_month).text = "${monthsBetween}月"
        view.findViewById<TextView>(R.id.tv_result_week).text = formatWeeks(false)
        view.findViewById<TextView>(R.id.tv_result_day).text = "${daysBetween}天"
        view.findViewById<TextView>(R.id.tv_result_hour).text = "${getHoursBetween()}小时"
        view.findViewById<TextView>(R.id.tv_result_minute).text = "${getMinutesBetween()}分钟"
        // Splits the month count into years and leftover months: 14 gives 1年余2月, 12 gives 1年.
        view.findViewById<TextView>(R.id.tv_result_year_month).text =
            StringBuilder().let {
                val year = monthsBetween / 12L
                val month = monthsBetween % 12L
                if (month.toInt() == 0) {
                    it.append(year).append('年')
                } else {
                    it.append(year).append("年余").append(month).append('月')
                }
            }.toString()
        // Adding one counts both the start and the end day, matching formatWeeks(true) below.
        view.findViewById<TextView>(R.id.tv_result_day_include_end_day).text =
            "${daysBetween + 1L}天"
        view.findViewById<TextView>(R.id.tv_result_week_include_end_day).text =
            formatWeeks(true)
    }
}
