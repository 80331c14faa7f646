/*
 * Preloads two interstitial placements and shows the first of them. The result goes to a one-shot
 * AdEventListener. loadAd gives the first placement size hints and registers both placements for
 * auto-loading. showAd either plays a ready ad or finishes at once. In both cases
 * listener.onAdFinished runs exactly once and the listener is then cleared. shown is true only
 * while an ad from this manager is on screen.
 */
package com.elsavex.ad.toponad

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.interstitial.api.ATInterstitialAutoEventListener
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.util.ScreenUtils

class InterstitialAdManager {

    companion object {
        fun getInstance(): InterstitialAdManager = Holder.instance
    }

    var listener: AdEventListener? = null
    /**
     * Set true in onInterstitialAdShow and false in onInterstitialAdClose.
     */
    var shown = false

    fun loadAd(activity: Activity) {
        val localExtra: MutableMap<String, Any> = HashMap()
        // The hints are 80% of the screen as Doubles. For example, a width of 1080 gives 864.0.
        localExtra["key_width"] = ScreenUtils.getScreenWidth(activity) * 0.8
        localExtra["gdtad_height"] = ScreenUtils.getScreenHeight(activity) * 0.8
        // Only the first placement gets these hints; the second is registered below without them.
        ATInterstitialAutoAd.setLocalExtra("b65d35c123c4b1", localExtra)

        // This registers both IDs, including the placement that AutoInterstitialManager shows.
        ATInterstitialAutoAd.init(
            activity,
            arrayOf("b65d35c123c4b1", "b65d35c2fac4d4"),
            InterstitialAutoLoadListener()
        )
    }

    /**
     * The listener is cleared after it is notified, so set it again before each showAd.
     */
    fun showAd(activity: Activity) {
        ATInterstitial.entryAdScenario("b65d35c123c4b1", "b65d35c123c4b1")

        if (ATInterstitialAutoAd.isAdReady("b65d35c123c4b1")) {
            ATInterstitialAutoAd.show(
                activity,
                "b65d35c123c4b1",
                "b65d35c123c4b1",
                object : ATInterstitialAutoEventListener() {
                    override fun onInterstitialAdClicked(info: ATAdInfo?) {}

                    override fun onInterstitialAdShow(info: ATAdInfo?) {
                        shown = true
                        AdManager.initAdFlow(activity)
                    }

                    override fun onInterstitialAdVideoStart(info: ATAdInfo?) {}

                    override fun onInterstitialAdVideoEnd(info: ATAdInfo?) {}

                    override fun onInterstitialAdVideoError(error: AdError?) {}

                    override fun onInterstitialAdClose(info: ATAdInfo?) {
                        shown = false
                        listener?.onAdFinished()
                        listener = null
                    }
                })
        } else {
            // No ad is ready, so the caller goes on straight away as if the ad had closed.
            listener?.onAdFinished()
            listener = null
        }
    }

    object Holder {
        val instance: InterstitialAdManager = InterstitialAdManager()
    }

    // -- inner listeners --

    private class InterstitialAutoLoadListener : ATInterstitialAutoLoadListener {

        /**
         * Load results are ignored; showAd checks readiness itself through isAdReady.
         */
        override fun onInterstitialAutoLoaded(placementId: String) {
        }

        override fun onInterstitialAutoLoadFail(placementId: String, adError: AdError) {
        }
    }
}
