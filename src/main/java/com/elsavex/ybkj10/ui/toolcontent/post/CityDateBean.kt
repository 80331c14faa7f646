/*
 * City level of the province tree, holding its areas as children.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

data class CityDateBean(
    var label: String? = "",
    var value: String? = "",
    var qh: String? = "",
    var children: List<AreaDateBean>? = null,
)
