/*
 * One insurance or fund item: name, base bounds and a nested list.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

import java.io.Serializable

data class WXInsureDateBear(
    var name: String? = "",
    var maxBase: Float = 0f,
    var minBase: Float = 0f,
    var list: List<WXInsureListDateBear>? = null
) : Serializable
