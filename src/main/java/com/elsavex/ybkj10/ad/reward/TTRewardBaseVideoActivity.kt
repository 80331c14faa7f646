/*
 * Preloads a rewarded video when the screen opens and shows it when the button is tapped, loading
 * a new one on demand if none is waiting. onCreate creates the ad loader and starts loadAd(false).
 * RewardVideoLoader stores the ad it receives and, when autoShow is true, shows it as soon as it
 * is cached. showOrLoad chooses between showing the held ad and starting a new load with autoShow.
 * rewardListener is the shared state: it points to the loader from the latest loadAd call, and
 * showing clears that loader's ad, so each ad plays once.
 */
package com.elsavex.ybkj10.ad.reward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Button

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdInteractionListener
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.sdk.ad.AdManagerHolder
import com.elsavex.ybkj10.ui.activity.BaseActivity

import java.lang.ref.WeakReference

open class TTRewardBaseVideoActivity : BaseActivity() {
    private var adNative: TTAdNative? = null
    private val codeId = "102586727"
    private var rewardListener: RewardVideoLoader? = null

    private class RewardVideoLoader(private val mActivity: Activity, private val autoShow: Boolean): TTAdNative.RewardVideoAdListener{

        /**
         * Null until an ad arrives and again after showAd. It holds at most one ad.
         */
        private var rewardVideoAd: TTRewardVideoAd? = null
        override fun onError(code: Int, message: String) {
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
            // Both the load and cached callbacks call setAd. The null check there keeps the first
            // ad and ignores the repeat.
            setAd(ad)
        }

        override fun onRewardVideoCached() {

        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            setAd(ad)
            // With autoShow the ad plays once it is cached. A preload only stores it.
            if (autoShow){
                showAd()
            }
        }

        fun setAd(ad: TTRewardVideoAd?){
            // Once an ad is held, later calls keep it and attach no listeners again.
            if(rewardVideoAd != null) return
            rewardVideoAd = ad
            rewardVideoAd!!.setRewardAdInteractionListener(
                RewardInteractionCallback(
                    mActivity
                )
            )
            rewardVideoAd!!.setAdInteractionListener(interactionListener)
        }

        fun hasAd(): Boolean = rewardVideoAd != null

        fun showAd(){
            // Precondition: hasAd() must be true, or the !! throws. showOrLoad checks this before
            // calling.
            rewardVideoAd!!.showRewardVideoAd(mActivity)
            // Clearing the ad makes hasAd false, so the next tap loads a fresh ad.
            rewardVideoAd = null
        }

        /**
         * Handles only code 1 with a non-null map, reading its open_uid entry as a nullable
         * String.
         */
        private val interactionListener = TTAdInteractionListener{code, map->
            if(code == 1 && map != null){
                map.get("open_uid") as String?
            }
        }
    }

    private class RewardInteractionCallback(context: Context): TTRewardVideoAd.RewardAdInteractionListener{
        init {
            WeakReference<Context>(context)
        }
        override fun onAdShow() {

        }

        override fun onAdVideoBarClick() {

        }

        override fun onAdClose() {

        }

        override fun onVideoComplete() {

        }

        override fun onVideoError() {

        }

        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String,
            errorCode: Int,
            errorMsg: String
        ) {

        }

        override fun onSkippedVideo() {

        }

        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {

        }

    }

    /**
     * Each call creates a new loader and replaces rewardListener, so an ad held by the previous
     * loader can no longer be reached from showOrLoad.
     */
    fun loadAd(autoShow: Boolean){
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserID("1245")
            .build()
        RewardVideoLoader(this, autoShow).apply {
            rewardListener = this
            adNative!!.loadRewardVideoAd(adSlot, this)
        }
    }

    fun showOrLoad(){
        // For example, a tap before the preload finishes finds hasAd false and starts a second
        // load, which shows its ad itself once cached.
        if(rewardListener == null || !rewardListener!!.hasAd()){
            loadAd(true)
        }
        else{
            rewardListener!!.showAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tt_reward)
        val ttAdManager = AdManagerHolder.get()
        AdManagerHolder.get().requestPermissionIfNecessary(this)
        // adNative must exist before loadAd, which dereferences it with !!.
        adNative = ttAdManager.createAdNative(this)
        // 至少预先加载，展示再加载
        loadAd(false)
        // The button is wired after the preload starts, and every tap goes through showOrLoad.
        findViewById<Button>(R.id.buttonShow).setOnClickListener { showOrLoad() }
    }
}
