/*
 * Loads one native ad placement and renders it into a container that the caller passes to showAd.
 * The loader and the current ad persist in the singleton. A load that finishes later renders into
 * whichever container was last stored. renderAd only draws when the ad is ready, the container is
 * an ATNativeAdView and the loader returns an ad. It destroys the previously shown ad before
 * binding the new one.
 */
package com.elsavex.ad.toponad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.util.ScreenUtils

class NativeAdManager {

    companion object {
        fun getInstance(): NativeAdManager = Holder.instance
    }

    /**
     * Set by showAd; renderAd shows the ad only in an ATNativeAdView and skips any other or null.
     */
    var container: ViewGroup? = null
        private set
    /**
     * Each loadAd call replaces this with a new loader; a non-null value means a request has
     * already been made.
     */
    private var nativeLoader: ATNative? = null
    /**
     * The ad currently bound to the container. It is destroyed when a newer one replaces it.
     */
    private var nativeAd: NativeAd? = null

    fun loadAd(forceLoad: Boolean, act: Activity) {
        nativeLoader = ATNative(act,"b65d35c1d55e8c", object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                // This renders into container as it stands when loading finishes, which may be
                // null, so the ad waits until showAd.
                renderAd(act)
            }

            override fun onNativeAdLoadFail(error: AdError?) {
            }
        })

        val localExtra: MutableMap<String, Any> = HashMap()
        // The width is the full screen width as an Int, unlike the interstitial hints, which are
        // scaled to 80%.
        localExtra["key_width"] = ScreenUtils.getScreenWidth(act)
        localExtra["tt_image_height"] = 0
        localExtra["gdtad_height"] = -2

        nativeLoader?.setLocalExtra(localExtra)
        nativeLoader?.makeAdRequest()
    }

    fun showAd(act: Activity, adContainer: ViewGroup?) {
        // The container is stored before any early return, so a load that finishes later can still
        // render into it.
        container = adContainer

        // An ad that is known to be not ready yet is left alone
        if (nativeLoader?.checkAdStatus()?.isReady == false) return
        // A loader whose status is ready or unknown renders now. With no loader yet, a request
        // starts and rendering happens in onNativeAdLoaded.
        if (nativeLoader != null) {
            renderAd(act)
        } else {
            loadAd(true, act)
        }
    }

    fun renderAd(act: Activity) {
        ATNative.entryAdScenario("b65d35c1d55e8c", "b65d35c1d55e8c")
        val loader = nativeLoader ?: return

        // Only an explicit false stops here. A null status gives null, which is not equal to
        // false, so rendering goes ahead.
        if (loader.checkAdStatus()?.isReady == false) return

        // With no container to show it in, the ad stays in the loader for a later showAd.
        val adView = container as? ATNativeAdView ?: return
        val loadedAd = loader.getNativeAd("b65d35c1d55e8c") ?: return
        // The old ad is released before the reference is replaced. The first render finds null and
        // does nothing here.
        nativeAd?.destory()
        nativeAd = loadedAd

        loadedAd.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(view: ATNativeAdView?, info: ATAdInfo?) {
                // Dismissing the ad hides the whole container. The next express render makes it
                // visible again.
                container?.visibility = View.GONE
            }
        })
        loadedAd.setNativeEventListener(NativeEventListener(act))

        // Only express ads set the container visible and draw into it. prepare below runs for
        // every ad that reaches this point.
        if (nativeAd?.isNativeExpress() == true) {
            container?.visibility = View.VISIBLE
            if (nativeAd != null) {
                nativeAd?.renderAdContainer(adView, null)
            }
        }

        if (nativeAd != null) {
            nativeAd?.prepare(adView, null)
        }
    }

    object Holder {
        val instance: NativeAdManager = NativeAdManager()
    }

    // -- inner listeners --

    private class NativeEventListener(private val activity: Activity) : ATNativeEventListener {

        override fun onAdImpressed(view: ATNativeAdView?, info: ATAdInfo?) {}

        override fun onAdClicked(view: ATNativeAdView?, info: ATAdInfo?) {}

        override fun onAdVideoStart(view: ATNativeAdView?) {
            AdManager.initAdFlow(activity)
        }

        override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {}

        override fun onAdVideoEnd(view: ATNativeAdView?) {}
    }
}
