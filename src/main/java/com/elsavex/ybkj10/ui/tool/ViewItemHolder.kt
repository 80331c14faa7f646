/*
 * Holds one plain tool cell. Its three child views are looked up once when the holder is built,
 * and each bind rewrites the title, the icon and the badge.
 */
package com.elsavex.ybkj10.ui.tool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R

/**
 * 一级功能入口的 ViewHolder，显示图标、标题和热门标识。
 */
class ViewItemHolder  (showView: View): RecyclerView.ViewHolder(showView){

    // 文字标题
    private val titleView: TextView = showView.findViewById(R.id.title)
    // 工具图标
    private val iconView: ImageView = showView.findViewById(R.id.icon)
    // 热门标识视图
    private val hotBadgeView: ImageView = showView.findViewById(R.id.selected)

    /**
     * 绑定一级入口数据，显示图标和热门标记
     */
    fun bind(itemData: ToolItem, position: Int) {
        titleView.text = itemData.name
        iconView.setImageResource(itemData.img)
        // GONE rather than INVISIBLE, so a badge on a tool that is not hot takes no space.
        hotBadgeView.visibility = if (itemData.isHot) View.VISIBLE else View.GONE
    }
}
