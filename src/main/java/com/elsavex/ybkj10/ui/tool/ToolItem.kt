package com.elsavex.ybkj10.ui.tool

/**
 * One tool entry. tag identifies the tool (SettingsHelper.saveRecent stores it), fragmentName is the
 * class ToolContentActivity opens, isSelected picks the larger row with the detail line.
 */
data class ToolItem(
    val tag: Int,
    val name: String,
    val img: Int,
    val fragmentName: String,
    val detail: String = "",
    val isHot: Boolean = false,
    var isSelected: Boolean = false
)
