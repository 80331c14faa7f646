/*
 * Insurance and fund item lists for one city code in insurance_data.json.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

import java.io.Serializable

data class WXDateBear(
    var insure: List<WXInsureDateBear>? = null,
    var fund: List<WXInsureDateBear>? = null
) : Serializable
