/*
 * Converts a Gregorian date through ICU's ChineseCalendar and keeps the month, the day, the leap
 * flag and the year of the sixty-year cycle. The text methods turn those numbers into Chinese
 * names by looking them up in the tables.
 */
package com.elsavex.ybkj10.util

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

/**
 * 农历日期：公历日期经 ICU 的 ChineseCalendar 换算得到的农历干支年、月、日。
 */
class LunarCalendar private constructor(
    private val month: Int,
    private val day: Int,
    private val leapMonth: Boolean,
    private val cycleYear: Int
) {

    companion object {
        /**
         * Indexed by (cycleYear - 1) modulo table size: cycle year 41 picks stems[0] and
         * branches[4], giving 甲辰 and, from animals, 龙.
         */
        private val stems = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        private val branches = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
        private val animals = arrayOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")
        private val monthNames = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        /**
         * dayTens is picked by day / 10 and dayUnits by day % 10 - 1, so day 21 gives 廿一 and day
         * 15 gives 十五.
         */
        private val dayTens = arrayOf("初", "十", "廿", "三")
        private val dayUnits = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

        /** 公历年、月（1-12）、日换算为农历。 */
        fun solarToLunar(year: Int, month: Int, day: Int): LunarCalendar {
            // GregorianCalendar months are zero-based, hence month - 1; ChineseCalendar.MONTH is
            // zero-based too, hence the + 1.
            val calendar = ChineseCalendar(GregorianCalendar(year, month - 1, day).time)
            return LunarCalendar(
                calendar.get(ChineseCalendar.MONTH) + 1,
                calendar.get(ChineseCalendar.DAY_OF_MONTH),
                calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1,
                calendar.get(ChineseCalendar.YEAR)
            )
        }
    }

    /** 天干地支纪年，如 甲辰 */
    fun ganzhiYear(): String = stems[(cycleYear - 1) % 10] + branches[(cycleYear - 1) % 12]

    /** 生肖，如 龙 */
    fun zodiac(): String = animals[(cycleYear - 1) % 12]

    /** 月名，如 正月、闰二月 */
    fun monthName(): String = (if (leapMonth) "闰" else "") + monthNames[month - 1] + "月"

    /** 日名，初一 … 三十 */
    fun dayName(): String = when (day) {
        // Days 10, 20 and 30 would index dayUnits at -1, so they are named directly.
        10 -> "初十"
        20 -> "二十"
        30 -> "三十"
        else -> dayTens[day / 10] + dayUnits[day % 10 - 1]
    }
}
