/*
 * A Serializable pair of a date string and its detail text, both defaulting to empty.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import java.io.Serializable

/**
 * 节假日返回
 */
data class FreeDayInfo(val dateStr: String = "", val detail: String = "") : Serializable {

    override fun toString(): String {
        return "CalenFreeDayBean(dateStr=$dateStr, detail=$detail)"
    }
}
