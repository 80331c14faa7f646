/*
 * Gates each ad placement on server-provided switches held by the App, and passes show calls to
 * the ad manager singletons. Every show method goes through isAdSwitchOn: a version switch can
 * turn every placement on, and otherwise the switch whose id equals the key decides. The reward
 * flow chains a tip popup the user cannot dismiss, a reward video, and an interstitial on refusal
 * or cancel. Only a granted reward is reported back to the caller. initAdFlow separately toggles a
 * stored counter and, on every second call, uploads data with retries.
 */
package com.elsavex.ybkj10.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.lxj.xpopup.XPopup
import com.elsavex.ybkj10.App
import com.elsavex.ad.toponad.AdEventListener
import com.elsavex.ad.toponad.AutoInterstitialManager
import com.elsavex.ad.toponad.InterstitialAdManager
import com.elsavex.ad.toponad.NativeAdManager
import com.elsavex.ad.toponad.RewardVideoManager
import com.elsavex.ad.toponad.SplashAdHelper
import com.elsavex.ad.toponad.SplashAdManager
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.net.NetworkClient
import com.elsavex.ybkj10.util.PopupUtil.dismissLoading
import com.elsavex.ybkj10.util.PopupUtil.showToast
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdManager {

    /**
     * Alternates on each call. With no stored value it writes 1 and returns false; with 1 it
     * removes the key and returns true, so calls go false, true, false, true. A null prefs object
     * returns false without writing anything. commit writes synchronously, so the next call sees
     * the new value.
     */
    private fun checkAdCount(context: Any?): Boolean {
        val prefs = SettingsHelper.getPrefs(context)
        prefs?.let { sharedPreferences ->
            val adCount = sharedPreferences.getInt("adCount", 0)
            val editor = sharedPreferences.edit()
            if (adCount == 1) { //不是第一次启动，直接上传数据
                editor.remove("adCount").commit()
                return true
            } else {
                editor.putInt("adCount", 1).commit()
                return false
            }
        }
        return false
    }

    /**
     * count is the number of attempts left. Each non-200 response or thrown exception starts a
     * fresh IO coroutine with one fewer attempt, so 3 gives at most three requests, and a count
     * below 1 sends nothing.
     */
    private fun uploadWithRetry(count: Int, context: Context) {
        if (count < 1) return
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val response = NetworkClient.instance.uploadDataRequest()
                if (response.code != 200) {
                    uploadWithRetry(count - 1, context)
                }
            } catch (e: Exception) {
                uploadWithRetry(count - 1, context)
            }
        }
    }

    fun initAdFlow(context: Context) {
        // The counter toggles inside the fetchOaid callback, so nothing happens until that
        // callback fires.
        SettingsHelper.fetchOaid(context) {
            if (checkAdCount(context)) {
                uploadWithRetry(3, context)
            }
        }
    }

    /**
     * Returns false when the application context is not an App or no switch matches. Only the
     * first version-prefixed switch is examined, and its prefix match ignores case, while adKey
     * must match exactly.
     */
    fun isAdSwitchOn(adKey: String, activity: Activity): Boolean {
        val app = activity.applicationContext as? App
        // a "version_N" switch with N above 10 turns every ad on
        val versionSwitch = app?.switchDates?.firstOrNull {
            (it.switchIden?.lowercase(Locale.ROOT) ?: "").startsWith("version_")
        }
        if (versionSwitch?.showFlag == 1) {
            // Takes the text after the last underscore, so "version_12" gives 12 and every switch
            // reads as on; a text that is no whole number gives 0.
            val version = versionSwitch?.switchIden?.split("_")?.last()?.toIntOrNull() ?: 0
            if (version > 10) {
                return true
            }
        }
        // Reached when the version switch is absent, has a flag other than 1, or carries a number
        // of 10 or less, such as "version_8".
        val switch = app?.switchDates?.firstOrNull { it.switchIden == adKey }
        return switch?.showFlag == 1
    }

    fun showAdThen(adKey: String, activity: Activity, completion: () -> Unit) {
        if (isAdSwitchOn(adKey = adKey, activity = activity)) { //show ad first if switch is on
            // completion runs when the ad fails or closes, or at once when the switch is off.
            val callback = object : RewardAdListener {
                override fun onAdLoaded() {}
                override fun onAdFailed() {
                    completion()
                }

                override fun onRewardResult(rewarded: Boolean) {}
                override fun onAdClosed() {
                    completion()
                }
            }
            val instance = AutoInterstitialManager.getInstance()
            // The callback lives on the shared AutoInterstitialManager, so this replaces whatever
            // callback an earlier caller set.
            instance.callback = callback
            instance.showAd(activity = activity)
        } else {
            completion()
        }
    }

    fun showInterstitialAd(adKey: String, activity: Activity) {
        if (isAdSwitchOn(adKey = adKey, activity = activity)) {
            InterstitialAdManager.getInstance().showAd(activity = activity)
        }
    }

    fun showBannerAd(adKey: String, activity: Activity, container: ViewGroup?) {
        if (isAdSwitchOn(adKey = adKey, activity = activity)) {
            NativeAdManager.getInstance().showAd(act = activity, adContainer = container)
        }
    }

    fun showRewardTip(adKey: String, activity: Activity, listener: RewardAdListener) {
        // An off switch grants the reward straight away, so callers go on as if the video had been
        // watched.
        if (!isAdSwitchOn(adKey = adKey, activity = activity)) {
            listener.onRewardResult(true)
            return
        }
        val fragment = RewardTipFragment(context = activity)
        val builder = XPopup.Builder(activity)
        // Back presses and outside taps are both disabled, so the popup ends only through onSure
        // or onCancel.
        builder.dismissOnBackPressed(false)
        builder.dismissOnTouchOutside(false)
        builder.asCustom(fragment)
        fragment.show()
        fragment.setRewardTipComplete(InsertAdListener(activity, listener))
    }

    private class InsertAdListener(
        private val activity: Activity,
        private val listener: RewardAdListener
    ) : RewardCompleteListener {

        /**
         * Waits the popup animation time, then shows the "rewardinsert" interstitial, which is gated
         * by its own switch.
         */
        override fun onCancel() {
            val animationDuration = XPopup.getAnimationDuration()
            CoroutineScope(Dispatchers.Main).launch {
                delay(animationDuration)
                showInterstitialAd("rewardinsert", activity)
            }
        }

        override fun onSure() {
            val instance = RewardVideoManager.getInstance()
            // RewardVideoManager is a singleton, so each tip shown reassigns its callback.
            instance.callback = InsertAdLoadCallback(activity, listener)
            instance.showAd(activity) //加载广告展示弹窗
        }

        private class InsertAdLoadCallback(
            private val activity: Activity,
            private val listener: RewardAdListener
        ) : RewardAdListener {

            override fun onAdLoaded() {

            }

            override fun onAdFailed() {
                dismissLoading()
                showToast(activity, "加载失败，请重试")
            }

            override fun onRewardResult(rewarded: Boolean) {
                // A refused reward shows the shared interstitial after 300 ms and never calls
                // listener.
                if (rewarded.not()) {
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(300)
                        InterstitialAdManager.getInstance().showAd(activity)
                    }
                } else {
                    listener.onRewardResult(true)
                }
            }

            override fun onAdClosed() {

            }

        }
    }

    /**
     * Only loads the reward video on the shared RewardVideoManager; nothing is shown here.
     */
    fun showNativeAd(activity: Activity) {
        val instance = RewardVideoManager.getInstance()
        instance.loadAd(activity = activity)
    }

    /**
     * Chains two placements. With code_insert_key on, a new InterstitialAdManager (not the shared
     * instance) shows, and its finish event calls showCodeInsertTwoAd; with it off, the second
     * placement is tried right away.
     */
    fun showCodeInsertAd(activity: Activity) {
        if (isAdSwitchOn(adKey = "code_insert_key", activity = activity)) {
            val instance = InterstitialAdManager()
            instance.listener = CodeInsertAdListener(activity)
            instance.showAd(activity)
        } else {
            showCodeInsertTwoAd(activity)
        }
    }

    private class CodeInsertAdListener(
        private val activity: Activity
    ) : AdEventListener {
        override fun onAdFinished() {
            showCodeInsertTwoAd(activity)
        }
    }

    fun showCodeInsertTwoAd(activity: Activity) {
        if (isAdSwitchOn(adKey = "code_insert_two_key", activity = activity)) {
            // Waits 500 ms on the main thread before showing the shared interstitial; does nothing
            // when code_insert_two_key is off.
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                InterstitialAdManager.getInstance().showAd(activity)
            }
        }
    }

    fun preloadInsertAd(activity: Activity) {
        InterstitialAdManager.getInstance().loadAd(activity = activity)
    }

    /**
     * This and showPopupAd only preload splash ads through their helpers; neither displays
     * anything.
     */
    fun showOpenAd(activity: Activity) {
        SplashAdHelper.getInstance().preloadAd(context = activity)
    }

    fun showPopupAd(activity: Activity) {
        SplashAdManager.getInstance().preloadAd(context = activity)
    }

    var oaid: String? = null
}
