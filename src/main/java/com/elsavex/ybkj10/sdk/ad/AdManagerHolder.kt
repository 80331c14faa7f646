/*
 * Hands out the SDK's TTAdManager, fetched from TTAdSdk on every call.
 */
package com.elsavex.ybkj10.sdk.ad

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object AdManagerHolder {
    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
