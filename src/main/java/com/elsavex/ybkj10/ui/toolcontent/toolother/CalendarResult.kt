/*
 * A Serializable holder of four day counts and an optional list of FreeDayInfo entries, with every
 * field defaulting to zero or null.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import java.io.Serializable

data class CalendarResult(
    val totalDay: Int = 0,
    val workDay: Int = 0,
    val weekDay: Int = 0,
    val holidays: Int = 0,
    val freeArray: List<FreeDayInfo>? = null
) : Serializable {

    override fun toString(): String {
        return "CalendarResultbean(totalDay=$totalDay, workDay=$workDay, weekDay=$weekDay, holidays=$holidays, freeArray=$freeArray)"
    }
}
