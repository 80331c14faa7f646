/*
 * Holds the detail-style cell used for selected tools. Its title, icon and detail views are cached
 * at construction, and every bind rewrites all three from the ToolItem, so nothing carries over
 * from a recycled row.
 */
package com.elsavex.ybkj10.ui.tool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R

class ViewItemTwoHolder(showView: View) : RecyclerView.ViewHolder(showView) {

    private val titleView: TextView = showView.findViewById(R.id.item_two_title)
    private val iconView: ImageView = showView.findViewById(R.id.item_two_icon)
    private val detailView: TextView = showView.findViewById(R.id.item_two_detail)

    fun bind(itemData: ToolItem, position: Int) {
        titleView.text = itemData.name
        iconView.setImageResource(itemData.img)
        detailView.setText(itemData.detail)
    }
}
