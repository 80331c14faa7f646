/*
 * Holds one shared splash ad and one listener callback so a caller can start loading early and
 * show the ad in a container later. preloadAd builds and loads an ad with no listener. loadAndShow
 * reuses that ad if it is ready, attaching a listener first; otherwise it builds a fresh ad whose
 * listener shows it once loaded. Failure, timeout and dismissal each notify callback once and then
 * clear it, so setCallback must be called again before every loadAndShow.
 */
package com.elsavex.ad.toponad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener

class SplashAdHelper {
    /**
     * A nested object gives lazy creation: INSTANCE is built the first time getInstance is called.
     */
    private object Holder {
        val INSTANCE = SplashAdHelper()
    }

    companion object {
        fun getInstance(): SplashAdHelper = Holder.INSTANCE
    }

    /**
     * Each preloadAd call or fresh load in loadAndShow replaces this, dropping the earlier ad.
     */
    private var splashAd: ATSplashAd? = null
    private var callback: RewardAdListener? = null

    fun getCallback(): RewardAdListener? = callback

    fun setCallback(cb: RewardAdListener?) {
        this.callback = cb
    }

    /**
     * This replaces any existing ad, even one that is already ready.
     */
    fun preloadAd(context: Context) {
        splashAd = ATSplashAd(
            context,
            "YOUR_SPLASH_PLACEMENT_ID_2",
            null // 预加载时不设置监听器
        )
        splashAd?.loadAd()
    }

    fun loadAndShow(context: Context, container: ViewGroup?) {
        val listener = object : ATSplashAdListener {
            override fun onAdLoaded(isInCacheMode: Boolean) {
                // Precondition: context must be an Activity, or this cast throws.
                displaySplash(context as Activity, container)
            }
            override fun onNoAdError(error: AdError?) {
                callback?.onAdFailed()
                // Clearing makes the callback one-shot, so a later event cannot report twice.
                callback = null
            }
            override fun onAdDismiss(entity: ATAdInfo?, extras: ATSplashAdExtraInfo?) {
                callback?.onAdClosed()
                callback = null
            }
            override fun onAdClick(entity: ATAdInfo?) {}
            override fun onAdShow(entity: ATAdInfo?) {
                // Passes the same context that loaded the ad to AdManager.initAdFlow.
                AdManager.initAdFlow(context)
            }
            override fun onAdLoadTimeout() {
                callback?.onAdFailed()
                callback = null
            }
        }

        // 使用已缓存的广告
        if (splashAd?.isAdReady == true) {
            // A preloaded ad has no listener, so it is attached before showing; without it,
            // dismissal would never reach callback.
            splashAd?.setAdListener(listener)
            displaySplash(context as Activity, container)
        } else {
            // 没有缓存的情况 - 创建新实例
            splashAd = ATSplashAd(
                context,
                "YOUR_SPLASH_PLACEMENT_ID_2",
                listener
            )
            splashAd?.loadAd()
        }
    }

    fun displaySplash(activity: Activity, container: ViewGroup?) {
        splashAd?.show(activity, container)
        // Shows the container only after show was called, even if splashAd is null.
        container?.visibility = View.VISIBLE
    }
}
