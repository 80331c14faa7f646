/*
 * Inflates one item_calulator row per history string and hands each holder its text and position;
 * the count always follows the list's current size.
 */
package com.elsavex.ybkj10.ui.calculator

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R

/**
 * The calculator's history lines, one row each. The list is the fragment's own, so its notify
 * calls refresh the rows.
 */
class CalulatorAdapter(private val list: List<String>) : RecyclerView.Adapter<ViewCalulatorItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewCalulatorItemHolder {
        return ViewCalulatorItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calulator, parent, false))
    }

    override fun onBindViewHolder(holder: ViewCalulatorItemHolder, position: Int) {
        // The string is read at bind time, so an edit made before the next notify shows when the
        // row rebinds.
        holder.bindText(list[position], position)
    }

    override fun getItemCount(): Int = list.size
}
