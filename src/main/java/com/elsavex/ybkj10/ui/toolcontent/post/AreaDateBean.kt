/*
 * Innermost label-and-value entry of the province, city and area tree.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

data class AreaDateBean(
    var label: String? = "",
    var value: String? = "",
)
