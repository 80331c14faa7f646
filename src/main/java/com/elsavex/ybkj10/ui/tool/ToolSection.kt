/*
 * Ids 11, 22, 33 and 44 share the titles of 1 to 4 but are neither highlighted nor pinned; any
 * unmatched id, 5 included, is titled 其他, and subtitle is always empty.
 */
package com.elsavex.ybkj10.ui.tool

/**
 * Title row of a tool group, named as the tool centre's tabs: 0 recent, 1 hot, 2 money, 3 life,
 * 4 play, 5 other. Only the recent title is pinned, so only it takes clicks (it opens RecentActivity).
 */
class ToolSection(id: Int) {
    val sectionId = id
    val title = when (id) {
        0 -> "最近使用"
        1, 11 -> "热门工具"
        2, 22 -> "金钱"
        3, 33 -> "生活"
        4, 44 -> "娱乐"
        else -> "其他"
    }
    val subtitle = ""
    val isHighlighted = id == 1
    val isPinned = id == 0
}
