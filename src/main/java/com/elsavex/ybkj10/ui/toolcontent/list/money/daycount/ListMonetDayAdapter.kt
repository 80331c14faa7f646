/*
 * Inflates item_money_day_result cells and passes each ViewItemHolder its FreeDayInfo together
 * with its position. The adapter keeps a reference to the given list, not a copy, and the count
 * follows the list's size at each layout.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.toolother.FreeDayInfo

/**
 * The free days of a Money_DayResultFragment result, one ViewItemHolder cell each.
 */
class ListMonetDayAdapter(private val data: List<FreeDayInfo>) : RecyclerView.Adapter<ViewItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewItemHolder {
        return ViewItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_money_day_result, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewItemHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int = data.size
}
