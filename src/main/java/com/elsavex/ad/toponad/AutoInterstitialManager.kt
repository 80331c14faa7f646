/*
 * Shows an interstitial for one placement and reports the outcome to a shared RewardAdListener.
 * The same placement ID is one of the two that InterstitialAdManager.loadAd registers for
 * auto-loading, so showAd only finds an ad ready after that load has run. If nothing is ready, the
 * caller gets onAdFailed at once. Otherwise the event listener starts AdManager's flow when the ad
 * appears and sends onAdClosed when the ad is dismissed.
 */
package com.elsavex.ad.toponad

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.interstitial.api.ATInterstitialAutoEventListener
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener

class AutoInterstitialManager {

    companion object {
        fun getInstance(): AutoInterstitialManager = Holder.instance
    }

    /**
     * This one callback is used by every show on the singleton, so set it before calling showAd.
     */
    var callback: RewardAdListener? = null

    fun showAd(activity: Activity) {
        ATInterstitial.entryAdScenario("b65d35c2fac4d4", "b65d35c2fac4d4")
        if (ATInterstitialAutoAd.isAdReady("b65d35c2fac4d4")) {
            ATInterstitialAutoAd.show(
                activity, "b65d35c2fac4d4", "b65d35c2fac4d4",
                InterstitialEventListener(activity, this)
            )
        } else {
            callback?.onAdFailed()
        }
    }

    private class InterstitialEventListener(
        private val activity: Activity,
        private val manager: AutoInterstitialManager
    ) : ATInterstitialAutoEventListener() {

        override fun onInterstitialAdClicked(info: ATAdInfo?) {}

        /**
         * AdManager's flow starts only once the ad is actually on screen, not when show is
         * requested.
         */
        override fun onInterstitialAdShow(info: ATAdInfo?) {
            AdManager.initAdFlow(activity)
        }

        override fun onInterstitialAdVideoStart(info: ATAdInfo?) {}

        override fun onInterstitialAdVideoEnd(info: ATAdInfo?) {}

        override fun onInterstitialAdVideoError(error: AdError?) {}

        override fun onInterstitialAdClose(info: ATAdInfo?) {
            manager.callback?.onAdClosed()
        }
    }

    /**
     * The instance is created the first time getInstance reads Holder.
     */
    object Holder {
        val instance: AutoInterstitialManager = AutoInterstitialManager()
    }
}
