package com.elsavex.ybkj10.ui.toolcontent.post

import java.io.Serializable

/**
 * One item of an insurance or fund entry: uRatio is the employee's share, cRatio the employer's.
 */
data class WXInsureListDateBear(
    var name: String? = "",
    var uRatio: Float? = 0f,
    var cRatio: Float? = 0f
) : Serializable
