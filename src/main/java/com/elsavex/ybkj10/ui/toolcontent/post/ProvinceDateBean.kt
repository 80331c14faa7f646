/*
 * Top level of the province, city and area tree read from Marks.json.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

data class ProvinceDateBean(
    var label: String? = "",
    var value: String? = "",
    var qh: String? = "",
    var children: List<CityDateBean>? = null,
)
