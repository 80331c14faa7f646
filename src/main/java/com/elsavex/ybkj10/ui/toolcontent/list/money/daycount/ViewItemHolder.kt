/*
 * Holds one grid row of the free-date list, looking up its two text views once per holder and
 * filling them from a FreeDayInfo's date string and detail on each bind.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.toolother.FreeDayInfo

class ViewItemHolder(showView: View) : RecyclerView.ViewHolder(showView) {
    private val dateView = itemView.findViewById<TextView>(R.id.id_toolcontent_money_day_result_item_date)
    private val valueView = itemView.findViewById<TextView>(R.id.id_toolcontent_money_day_result_item_value)

    fun bind(itemData: FreeDayInfo, pos: Int) {
        dateView.text = itemData.dateStr
        valueView.text = itemData.detail

    }
}
