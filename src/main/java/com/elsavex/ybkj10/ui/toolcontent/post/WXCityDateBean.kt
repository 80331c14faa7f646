/*
 * Serializable city entry holding a name and a code.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

import java.io.Serializable

data class WXCityDateBean(
    var name: String? = "",
    var code: String? = ""
) : Serializable
