/*
 * Starts the ad SDK with the app ID and key in this object; it should run before any ad manager
 * loads or shows ads.
 */
package com.elsavex.ad.toponad

import android.content.Context
import com.anythink.core.api.ATSDK

object AdSdkInitializer {

    private const val APP_ID = "YOUR_TOPON_APP_ID"
    private const val APP_KEY = "YOUR_TOPON_APP_KEY"

    @JvmStatic
    fun initSdk(context: Context) {
        ATSDK.init(context, APP_ID, APP_KEY)
    }
}
