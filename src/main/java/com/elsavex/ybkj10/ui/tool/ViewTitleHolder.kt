/*
 * Holds a section header row. Its views are cached once, and each bind sets the title and toggles
 * the badge, the clickable container and the subtitle from the ToolSection's flags.
 */
package com.elsavex.ybkj10.ui.tool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R

/**
 * 分组标题的 ViewHolder，负责显示标题、副标题及相关标识。
 */
class ViewTitleHolder  (showView: View): RecyclerView.ViewHolder(showView )	{

    // 标题文字
    private val titleView: TextView = showView.findViewById(R.id.section_title)
    // 次级说明文字
    private val detailView: TextView = showView.findViewById(R.id.section_detail)
    // 可选的高亮图标
    private val highlightView: ImageView = showView.findViewById(R.id.selected)
    // 可点击的标题容器
    private val clickableView: ConstraintLayout = showView.findViewById(R.id.l)

    /**
     * 绑定标题信息及样式
     */
    fun bind(titleData: ToolSection, position: Int) {
        titleView.text = titleData.title
        highlightView.visibility = if (titleData.isHighlighted) View.VISIBLE else View.GONE
        // ListAdapter attaches header taps to this container, so the header of a section that is
        // not pinned cannot be tapped.
        clickableView.visibility = if (titleData.isPinned) View.VISIBLE else View.GONE
        // A blank or whitespace-only subtitle hides the detail line entirely.
        if (titleData.subtitle.isNotBlank()) {
            detailView.visibility = View.VISIBLE
            detailView.text = titleData.subtitle
        } else {
       				 detailView.visibility = View.GONE
            }
    }
}
