/*
 * Preloads one rewarded video placement and plays it when it is ready, forwarding events to a
 * shared RewardAdListener. A failed show or failed playback calls onAdFailed. A playback that
 * starts calls onAdLoaded. On close the listener first gets onRewardResult with the rewarded flag
 * and then onAdClosed. The flag is cleared at the start of each showAd and set by onReward, so it
 * reflects only the current show.
 */
package com.elsavex.ad.toponad

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener

class RewardVideoManager {

    companion object {
        fun getInstance(): RewardVideoManager = Holder.instance
    }

    /**
     * This single callback receives events from every show; set it before calling showAd.
     */
    var callback: RewardAdListener? = null
    /**
     * Reset by each showAd and set by onReward, so the close reports through onRewardResult whether
     * that show earned the reward.
     */
    var rewarded: Boolean = false

    /**
     * This registers the placement for auto-loading; showAd finds nothing ready until this has run
     * and a load has finished.
     */
    fun loadAd(activity: Activity) {
        ATRewardVideoAutoAd.init(
            activity,
            arrayOf("b65d35c29cb8fe"),
            RewardVideoLoadListener()
        )
    }

    fun showAd(activity: Activity) {
        rewarded = false
        ATRewardVideoAutoAd.entryAdScenario("b65d35c29cb8fe", "b65d35c29cb8fe")

        if (ATRewardVideoAutoAd.isAdReady("b65d35c29cb8fe")) {
            ATRewardVideoAutoAd.show(
                activity,
                "b65d35c29cb8fe",
                "b65d35c29cb8fe",
                RewardVideoEventListener(activity, this)
            )
        } else {
            // When no ad is ready, only onAdFailed fires; there is no onRewardResult and no
            // onAdClosed.
            callback?.onAdFailed()
        }
    }

    object Holder {
        val instance: RewardVideoManager = RewardVideoManager()
    }

    // -- inner listeners --

    private class RewardVideoLoadListener : ATRewardVideoAutoLoadListener {

        override fun onRewardVideoAutoLoaded(placementId: String?) {
        }

        override fun onRewardVideoAutoLoadFail(placementId: String?, error: AdError?) {
        }
    }

    private class RewardVideoEventListener(
        private val activity: Activity,
        private val manager: RewardVideoManager
    ) : ATRewardVideoAutoEventListener() {

        override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
            AdManager.initAdFlow(activity)
            // onAdLoaded fires when play starts; the reward result comes later, on close, through
            // onRewardResult.
            manager.callback?.onAdLoaded()
        }

        override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {}

        override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) {
            manager.callback?.onAdFailed()
        }

        override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
            // The reward result comes before onAdClosed, so the caller knows the outcome by the
            // time it handles the close.
            manager.callback?.onRewardResult(manager.rewarded)
            manager.callback?.onAdClosed()
        }

        override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {}

        override fun onReward(info: ATAdInfo?) {
            manager.rewarded = true
        }
    }
}
