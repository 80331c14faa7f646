/*
 * Builds two backend link-detail URLs for the distribution channel fixed by CHANNEL, with a
 * separate pair of ids for each channel. An unrecognised channel yields empty strings. serverUrl
 * is re-read from the system property on every access, but firstUrl and secondUrl are built only
 * once, when the object initialises.
 */
package com.elsavex.ybkj10.links

object LinkUrls {

    const val CHANNEL = "vivo"

    /**
     * The backend's address: the setting ybkj10.server.url, by default the app's own server.
     */
    val serverUrl: String
        get() = System.getProperty("ybkj10.server.url") ?: "http://203.0.113.10:8888"

    /**
     * Set the server property before LinkUrls is first used; later changes do not reach these
     * stored values.
     */
    val firstUrl = buildFirstUrl()
    val secondUrl = buildSecondUrl()

    fun buildFirstUrl(): String {
        // With CHANNEL fixed at compile time, only its matching branch ever runs; the other
        // branches take effect only if the constant changes.
        return when (CHANNEL) {
            "vivo" -> "$serverUrl/api/link/detail?id=1739259487323009026"
            "huawei" -> "$serverUrl/api/link/detail?id=1745457001797545985"
            "oppo" -> "$serverUrl/api/link/detail?id=1745457181246648322"
            "xiaomi" -> "$serverUrl/api/link/detail?id=1745457237764894722"
            "应用宝" -> "$serverUrl/api/link/detail?id=1745457302600445953"
            else -> ""
        }
    }

    fun buildSecondUrl(): String {
        return when (CHANNEL) {
            "vivo" -> "$serverUrl/api/link/detail?id=1739259775698186242"
            "huawei" -> "$serverUrl/api/link/detail?id=1745457099705184257"
            "oppo" -> "$serverUrl/api/link/detail?id=1745457478064959489"
            "xiaomi" -> "$serverUrl/api/link/detail?id=1745457529625538562"
            "应用宝" -> "$serverUrl/api/link/detail?id=1745457581353889794"
            else -> ""
        }
    }
}
