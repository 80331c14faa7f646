/*
 * Finds the App's switch entry whose identifier begins with key plus "_" and returns its last
 * underscore part, split on "|".
 */
package com.elsavex.ybkj10.helper

import android.app.Activity
import com.elsavex.ybkj10.App
import com.elsavex.ybkj10.net.SwitchDateBean

object SwitchUtil {
    fun getSwitchParams(key: String, activity: Activity): List<Any>? {
        val prefix = "${key}_"
        val switch = (activity.applicationContext as? App)?.switchDates?.find { it.switchIden?.startsWith(prefix) ?: false } ?: return null
        // With key "ad", identifier "ad_on_1|2" gives ["1", "2"].
        val parts = switch.switchIden?.split("_")
        return parts?.last()?.split("|")
    }
}
