/*
 * Shows how old someone born on the given date is now: in completed years, months, weeks, days,
 * hours, minutes and seconds. The date is kept in the fragment arguments and read back through the
 * selectDate getter. When the view is created, fillResults compares it with the current time.
 * Years and months come from calendar fields, and the smaller units come from one difference in
 * whole seconds.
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

/**
 * Every parameter has a default, so Kotlin also gives this class a no-argument constructor.
 */
class PlayAgeResultFragment(selectDate: Date = Date()) :
    ToolContentBaseFragment() {

    // The date rides in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putSerializable("selectDate", selectDate) } }
    /**
     * Read from the arguments on every access; requireArguments throws if they are missing.
     */
    private val selectDate get() = requireArguments().getSerializable("selectDate") as Date

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_age_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "年龄计算结果")
        fillResults(view)
    }

    fun fillResults(view: View) {
        val year = view.findViewById<TextView>(R.id.playage_data_year)
        val month = view.findViewById<TextView>(R.id.playage_data_month)
        val week = view.findViewById<TextView>(R.id.playage_data_week)
        val day = view.findViewById<TextView>(R.id.playage_data_day)
        val hour = view.findViewById<TextView>(R.id.playage_data_hour)
        val min = view.findViewById<TextView>(R.id.playage_data_min)
        val second = view.findViewById<TextView>(R.id.playage_data_sec)

        val cal1 = Calendar.getInstance().apply { time = selectDate }
        val cal2 = Calendar.getInstance().apply { time = Date() }

        // Example: born in month index 4 on day 20, and today is month index 4, day 10, ten
        // calendar years later. The same-month branch finds d2 < d1 and gives 9.
        val y1 = cal1.get(Calendar.YEAR)
        val M1 = cal1.get(Calendar.MONTH)
        val d1 = cal1.get(Calendar.DATE)
        val y2 = cal2.get(Calendar.YEAR)
        val M2 = cal2.get(Calendar.MONTH)
        val d2 = cal2.get(Calendar.DATE)

        // 今年生日未到则周岁减一
        val years = if (M2 < M1) {
            y2 - y1 - 1
        } else if (M2 == M1) {
            if (d2 < d1) {
                y2 - y1 - 1
            } else {
                y2 - y1
            }
        } else {
            y2 - y1
        }

        // Holds completed years of age.
        year.text = years.toString()

        val sec1 = cal1.timeInMillis / 1000L
        val sec2 = cal2.timeInMillis / 1000L

        // Milliseconds are dropped from both moments before subtracting, and each smaller unit is
        // the integer division of the one before: 90061 s gives 1501 min, 25 h, 1 day and 0 weeks.
        val sec = sec2 - sec1
        second.text = "或 " + sec + "秒钟"

        val minute = sec / 60
        min.text = "或 ${minute}分钟"

        val hours = minute / 60
        hour.text = "或 ${hours}小时"

        val days = hours / 24
        day.text = "或 ${days}日龄"

        val weeks = days / 7
        week.text = "或 ${weeks}周龄"

        // Across years the formula is (y2 − y1) × 12 + M2 − M1. For month index 10 one year and
        // index 1 the next, that is 1 + 0 + 12 − 10 = 3, or 2 if today's day of month is below the
        // birth day. A negative count shows as 0.
        if (y1 == y2) {
            var months = M2 - M1
            if (d2 < d1) {
                months -= 1
            }
            month.text = "或 " + (if (months < 0) 0 else months) + "月龄"
        } else {
            var months = M2 + (y2 - y1 - 1) * 12 + 12 - M1
            if (d2 < d1) {
                months -= 1
            }
            month.text = "或 " + (if (months < 0) 0 else months) + "月龄"
        }
    }
}
