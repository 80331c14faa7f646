/*
 * Application subclass that registers SplashLifecycleCallbacks when created and holds splashShown,
 * the flag those callbacks use to tell a cold start from a return to the foreground.
 */
package com.elsavex.ybkj10.ui.app

import android.app.Application

// 自定义Application
open class CustomApp : Application() {
    // 标志：是否已完成首次启动（之后回到前台时显示热启广告）
    var splashShown = false
        private set

    override fun onCreate() {
        super.onCreate()
        // 注册Activity生命周期回调
        registerActivityLifecycleCallbacks(SplashLifecycleCallbacks(this))
    }

    // 设置首次启动完成标志
    fun setSplashShown(shown: Boolean) {
        splashShown = shown
    }
}
