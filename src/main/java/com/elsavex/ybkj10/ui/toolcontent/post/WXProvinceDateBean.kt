package com.elsavex.ybkj10.ui.toolcontent.post

/**
 * One province of the insurance area asset, with the cities whose codes key the insurance data.
 */
data class WXProvinceDateBean(
    var name: String? = "",
    var children: List<WXCityDateBean>? = null
)
