/*
 * Holds one row of the calculator history list; the id_num TextView is looked up once at
 * construction, so bindText only sets the row's text.
 */
package com.elsavex.ybkj10.ui.calculator

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsavex.ybkj10.R

class ViewCalulatorItemHolder(comingView: View) : RecyclerView.ViewHolder(comingView) {
    private val textView: TextView?

    init {
        this.textView = itemView.findViewById<TextView>(R.id.id_num)
    }

    public fun bindText(content: String, position: Int) {
        this.textView!!.setText(content)
    }
}
