/*
 * Expands each holiday span into one map entry per day off, built once on first use, and hands out
 * the make-up working days as listed. Both are keyed as yyyy-MM-dd strings, so callers look up a
 * day by its formatted text.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The published Chinese public holidays and make-up working days for the dates CalendarPop offers
 * (1 February 2023 to 31 December 2024), keyed as "yyyy-MM-dd".
 */
object HolidayTable {

    // name, first day, number of days off
    private val spans = listOf(
        Triple("清明节", "2023-04-05", 1),
        Triple("劳动节", "2023-04-29", 5),
        Triple("端午节", "2023-06-22", 3),
        Triple("中秋节、国庆节", "2023-09-29", 8),
        Triple("元旦", "2023-12-30", 3),
        Triple("春节", "2024-02-10", 8),
        Triple("清明节", "2024-04-04", 3),
        Triple("劳动节", "2024-05-01", 5),
        Triple("端午节", "2024-06-08", 3),
        Triple("中秋节", "2024-09-15", 3),
        Triple("国庆节", "2024-10-01", 7),
    )

    // weekend days that are working days (调休上班)
    private val workdayList = listOf(
        "2023-04-23", "2023-05-06", "2023-06-25", "2023-10-07", "2023-10-08",
        "2024-02-04", "2024-02-18", "2024-04-07", "2024-04-28", "2024-05-11",
        "2024-09-14", "2024-09-29", "2024-10-12",
    )

    private val holidayMap: Map<String, String> by lazy {
        val format = SimpleDateFormat("yyyy-MM-dd")
        // LinkedHashMap keeps the span order; a day that fell in two spans would keep the later
        // name.
        val map = LinkedHashMap<String, String>()
        // Each span starts from its parsed first day and steps one day per entry. Calendar.add
        // rolls the month and the year, so three days begun on a month's second-to-last day run
        // into the next month.
        spans.forEach { (name, first, days) ->
            val calendar = Calendar.getInstance()
            calendar.time = format.parse(first)!!
            repeat(days) {
                map[format.format(calendar.time)] = name
                calendar.add(Calendar.DATE, 1)
            }
        }
        map
    }

    fun holidays(): Map<String, String> = holidayMap

    fun workdays(): List<String> = workdayList
}
