/*
 * Counts started activities to detect when the app comes back to the foreground, and shows a
 * hot-start splash ad at that moment. The first time the count rises from zero, it only sets
 * CustomApp's splashShown. Each later rise from zero that is not caused by a configuration change
 * calls showSplashIfNeeded. That method checks three gates, registers load and dismiss callbacks
 * on the SplashAdManager instance, and only then calls loadAd. A loaded ad opens
 * SplashShowActivity, and closing it leads to a popup ad.
 */
package com.elsavex.ybkj10.ui.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ad.toponad.InterstitialAdManager
import com.elsavex.ad.toponad.SplashAdManager
import com.elsavex.ad.toponad.SplashShowActivity
import com.elsavex.ad.toponad.SplashLoadCallback
import com.elsavex.ad.toponad.SplashDismissCallback
import com.elsavex.ybkj10.ui.activity.BaseActivity

/**
 * Activity生命周期回调
 *
 * 应用从后台切回前台（可见Activity数变为1且不是冷启动）时显示热启动广告，
 * 仅对BaseActivity子类生效。
 */
class SplashLifecycleCallbacks(private val application: CustomApp) :
    Application.ActivityLifecycleCallbacks {

    // 可见Activity计数
    private var startedCount = 0
    // Set when the last activity stopped only to be made again, as on a rotation.
    private var changingConfigurations = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // onActivityStopped decrements this, so the count is the number of started but not yet
        // stopped activities, and it reaches zero when the app goes to the background.
        startedCount++
        if (startedCount == 1 && !changingConfigurations) {
            // The first move from zero only sets the flag. Every later move from zero, save one
            // that a rotation makes, tries the hot-start ad.
            if (application.splashShown) {
                // 首次可见且不是冷启动时，显示热启动广告
                showSplashIfNeeded(activity)
            } else {
                // 冷启动
                application.setSplashShown(true)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The flag is overwritten on every stop, so a normal stop into the background clears a
        // value left by an earlier rotation.
        startedCount--
        changingConfigurations = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    // 显示热启动广告
    fun showSplashIfNeeded(activity: Activity) {
        // 只处理BaseActivity及其子类（过滤非UI组件）
        if (activity !is BaseActivity) return
        // 插屏广告管理器状态为真时不展示
        if (InterstitialAdManager.getInstance().shown) return
        // 如果热启页面广告开关关闭，直接返回
        if (!AdManager.isAdSwitchOn("hot_splash_key", activity)) return

        // The load callback keeps this activity, using it to open SplashShowActivity and, after
        // the ad closes, as the host for the popup ad.
        val splashManager = SplashAdManager.getInstance()
        // 设置热启页面广告回调
        splashManager.setLoadCallback(object : SplashLoadCallback {
            override fun onAdLoaded() {
                // 启动热启页面
                activity.startActivity(Intent(activity, SplashShowActivity::class.java))
            }

            // A failed load does nothing, leaving the user on the current activity.
            override fun onAdFailed() {}

            override fun onAdClosed() {
                // 启动弹窗广告展示
                AdManager.showPopupAd(activity)
            }
        })
        // 关闭完成后清理回调引用
        splashManager.setDismissCallback(object : SplashDismissCallback {
            override fun onDismissed() {
                splashManager.setDismissCallback(null)
            }
        })
        // 加载热启页面广告
        splashManager.loadAd(activity)
    }
}
