/*
 * Shows one rewarded video on its own screen and reports back to the caller through the activity
 * result. onCreate shows a loading popup, creates the ad loader from AdManagerHolder and calls
 * loadAd. loadAd requests a vertical ad sized to the screen and passes a RewardLoadListener as the
 * callback. The listener dismisses the popup when loading fails, and the screen then finishes with
 * no result. It also dismisses the popup once a video is cached, and then shows the ad on the main
 * thread. Closing the ad calls closeWithResult, which sets RESULT_OK and finishes.
 */
package com.elsavex.ybkj10.ad.reward

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.util.PopupUtil
import com.elsavex.ybkj10.sdk.ad.AdManagerHolder
import com.elsavex.ybkj10.ui.activity.BaseActivity
import com.elsavex.ybkj10.util.ScreenUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RewardVideoActivity: BaseActivity() {

    private var adNative: TTAdNative? = null
    /**
     * Holds a reference to the current load callback; loadAd assigns it.
     */
    private var rewardListener: RewardLoadListener? = null

    private class RewardLoadListener(private val mActivity: RewardVideoActivity):
        TTAdNative.RewardVideoAdListener{
        override fun onError(code: Int, message: String) {
            PopupUtil.dismissLoading()
            // No ad to show: the page closes with no result set.
            mActivity.finish()
        }

        /**
         * Loading by itself does nothing here. Showing waits for the cached callback below.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {

        }

        override fun onRewardVideoCached() {

        }

        /**
         * Only this overload shows the ad, so playback starts after the video is cached rather
         * than on first load.
         */
        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            PopupUtil.dismissLoading()
            // 在主线程展示广告
            CoroutineScope(Dispatchers.Main).launch {
                showAd(mActivity, ad)
            }
        }

        /**
         * Shows the ad only when the mediation manager reports it ready. Otherwise no listener is
         * attached and nothing is shown.
         */
        fun showAd(act:Activity, ad: TTRewardVideoAd){
            if (ad.mediationManager.isReady){
                ad.setRewardAdInteractionListener(object: TTRewardVideoAd.RewardAdInteractionListener{
                    override fun onAdShow() {

                    }

                    override fun onAdVideoBarClick() {

                    }

                    // The result is set on close whatever the reward callbacks report, because
                    // they are all empty.
                    override fun onAdClose() {
                        mActivity.closeWithResult(true)
                    }

                    override fun onVideoComplete() {

                    }

                    override fun onVideoError() {
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {

                    }

                    override fun onSkippedVideo() {

                    }

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {

                    }

                })
                ad.showRewardVideoAd(
                    act
                )
            }
        }
    }

    /**
     * Sets RESULT_OK and finishes. It is called from the ad's close callback.
     */
    fun closeWithResult(result: Boolean){
        setResult(RESULT_OK)
        finish()
    }

    private fun loadAd(codeId: String){
        // The accepted size is the screen width by the screen height minus 10. For example, a
        // 1080x2400 screen gives 1080x2390.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setExpressViewAcceptedSize(
                ScreenUtils.getScreenWidth(this).toFloat(),
                ScreenUtils.getScreenHeight(this).toFloat() - 10)
            .build()
        RewardLoadListener(this).apply {
            rewardListener = this
            // adNative must already be created, so this may only run after onCreate has assigned
            // it.
            adNative!!.loadRewardVideoAd(adSlot, this)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The popup stays up until the listener reports an error or a cached video.
        PopupUtil.showLoading(this, "加载中")
        setContentView(R.layout.activity_reward_video)
        val ttAdManager = AdManagerHolder.get()
        AdManagerHolder.get().requestPermissionIfNecessary(this)
        adNative = ttAdManager.createAdNative(this)
        loadAd("102586727")
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animation resources suppresses the transition animation.
        overridePendingTransition(0, 0)
    }
}
