/*
 * Manages a shared splash ad with the same preload-then-show flow as SplashAdHelper, plus a
 * one-time retry and two extra callbacks. loadAndShow shows a ready cached ad, or builds a new one
 * whose listener shows it on load. On no-fill or timeout, a positive retryCount starts one more
 * loadAndShow after one second; otherwise callback gets onAdFailed. loadAd is a separate path that
 * only loads and reports to loadCallback. dismissCallback is stored here and fires only when
 * notifyDismissed is called.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashAdManager {
    private object Holder {
        val INSTANCE = SplashAdManager()
    }

    companion object {
        fun getInstance(): SplashAdManager = Holder.INSTANCE
    }

    /**
     * The preload, loadAndShow and loadAd paths all write this one field, so whichever ran last
     * decides what displaySplashAd shows.
     */
    private var splashAd: ATSplashAd? = null
    private var callback: RewardAdListener? = null
    private var loadCallback: SplashLoadCallback? = null
    private var dismissCallback: SplashDismissCallback? = null
    /**
     * Any positive value allows exactly one retry, because the first failure sets it to 0.
     * Example: after setRetryCount(3), the first failure retries, and the second failure reports
     * onAdFailed.
     */
    private var retryCount = 0  // 重试计数器

    fun getLoadCallback(): SplashLoadCallback? = loadCallback

    fun setLoadCallback(cb: SplashLoadCallback?) {
        this.loadCallback = cb
    }
    fun setDismissCallback(cb: SplashDismissCallback?) {
        this.dismissCallback = cb
    }

    fun getCallback(): RewardAdListener? = callback

    fun setCallback(cb: RewardAdListener?) {
        this.callback = cb
    }

    fun getRetryCount(): Int = retryCount

    fun setRetryCount(count: Int) {
        this.retryCount = count
    }

    /**
     * Unlike SplashAdHelper.preloadAd, this keeps a ready ad and only replaces one that is missing
     * or not ready.
     */
    fun preloadAd(context: Context) {
        splashAd?.let {
            if (it.isAdReady) {
                return // 已有广告，无需预加载
            }
        }
        splashAd = ATSplashAd(
            context,
            "YOUR_SPLASH_PLACEMENT_ID",
            null // 预加载时不设置监听器
        )
        splashAd?.loadAd()
    }

    fun loadAndShow(context: Context, container: ViewGroup?) {
        // Each call builds a new listener that captures this context and container; the retry
        // reuses them.
        val listener = object : ATSplashAdListener {
            override fun onAdLoaded(isInCacheMode: Boolean) {
                displaySplashAd(context as Activity, container)
            }
            override fun onNoAdError(error: AdError) {
                if (retryCount > 0) {  // 有重试机会
                    retryCount = 0  // 重置重试次数
                    // The retry runs on the main dispatcher after the delay, so loadAndShow is
                    // called again on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(1000)  // 1秒延迟
                        loadAndShow(context, container)  // 调用 loadAndShow
                    }
                } else {
                    // Reached when no retry is left; clearing callback keeps the failure from
                    // being reported twice.
                    callback?.onAdFailed()
                    callback = null
                }
            }

            override fun onAdDismiss(entity: ATAdInfo?, extras: ATSplashAdExtraInfo?) {
                callback?.onAdClosed()
                callback = null
            }
            override fun onAdClick(entity: ATAdInfo?) {}
            override fun onAdShow(entity: ATAdInfo?) {
                AdManager.initAdFlow(context)
            }
            // Timeout follows the same retry rule as onNoAdError.
            override fun onAdLoadTimeout() {
                if (retryCount > 0) {  // 有重试机会
                    retryCount = 0  // 重置重试次数
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(1000)  // 1秒延迟
                        loadAndShow(context, container)  // 调用 loadAndShow
                    }
                } else {
                    callback?.onAdFailed()
                    callback = null
                }
            }
        }

        // 使用已缓存的广告
        splashAd?.let {
            if (it.isAdReady) {
                // The cached ad may have been preloaded without a listener, so one is attached
                // before it is shown.
                it.setAdListener(listener)
                displaySplashAd(context as Activity, container)
                // Returns early so the ready ad is not replaced by a new load.
                return
            }
        }

        // 没有缓存的情况 - 创建新实例
        splashAd = ATSplashAd(
            context,
            "YOUR_SPLASH_PLACEMENT_ID",
            listener
        )
        splashAd?.loadAd()
    }

    /**
     * This replaces splashAd without checking readiness and never shows the ad. loadCallback is
     * not cleared, so it stays set for later loads.
     */
    fun loadAd(context: Context) {
        val listener = object : ATSplashAdListener {
            override fun onAdLoaded(isInCacheMode: Boolean) {
                loadCallback?.onAdLoaded()
            }
            override fun onNoAdError(error: AdError?) {
                loadCallback?.onAdFailed()
            }

            override fun onAdDismiss(entity: ATAdInfo?, extras: ATSplashAdExtraInfo?) {
                loadCallback?.onAdClosed()
            }
            override fun onAdClick(entity: ATAdInfo?) {}
            override fun onAdShow(entity: ATAdInfo?) {
                AdManager.initAdFlow(context)
            }
            override fun onAdLoadTimeout() {
                loadCallback?.onAdFailed()
            }
        }

        splashAd = ATSplashAd(
            context,
            "YOUR_SPLASH_PLACEMENT_ID",
            listener
        )
        splashAd?.loadAd()
    }

    fun resetAndLoadAndShow(context: Context, viewGroup: ViewGroup?) {
        // Setting the count to 0 first means a failure in this run goes straight to onAdFailed,
        // with no retry.
        retryCount = 0
        loadAndShow(context, viewGroup)
    }

    fun displaySplashAd(activity: Activity, container: ViewGroup?) {
        splashAd?.show(activity, container)
        container?.visibility = View.VISIBLE
    }
    /**
     * Same body as displaySplashAd.
     */
    fun displaySplash(activity: Activity, container: ViewGroup?) {
        splashAd?.show(activity, container)
        container?.visibility = View.VISIBLE
    }

    /**
     * Only relays the event; nothing in this class calls it, so the caller must call it on
     * dismissal.
     */
    fun notifyDismissed() {
        dismissCallback?.onDismissed()
    }
}
