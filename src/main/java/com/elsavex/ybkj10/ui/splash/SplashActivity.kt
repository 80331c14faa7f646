/*
 * Chooses at launch between the agreement popup and the ad path, then leaves for MainActivity once
 * the splash ad ends, whichever way it ends. The agreed flag in SettingsHelper is the only state
 * kept across runs: it is saved on acceptance and read on every onCreate.
 */
package com.elsavex.ybkj10.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.elsavex.ad.toponad.AdSdkInitializer
import com.elsavex.ad.toponad.SplashAdManager
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.MainActivity
import com.elsavex.ybkj10.ui.activity.BaseActivity
import com.lxj.xpopup.XPopup

/**
 * The launcher: asks for the agreement on the first run (SplashPop), then starts the ad SDK, shows the
 * cold-start splash ad and opens MainActivity when that ad closes or fails.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (SettingsHelper.getAgreed(this)) {
            onAgreementAccepted()
        } else {
            // The popup ignores back and outside touches, so the screen waits for the user's
            // choice.
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(SplashPop(this, this)).show()
        }
    }

    fun onAgreementAccepted() {
        // The flag is saved first, so the next launch skips the popup; calling this again stores
        // the same flag.
        SettingsHelper.saveAgreed(this)
        // The SDK starts before the insert preload and the splash load, the same order the tests
        // use.
        AdSdkInitializer.initSdk(this)
        AdManager.preloadInsertAd(this)
        val splash = SplashAdManager.getInstance()
        splash.setCallback(object : RewardAdListener {
            override fun onAdLoaded() {}
            override fun onAdFailed() {
                openMain()
            }

            override fun onRewardResult(rewarded: Boolean) {}
            override fun onAdClosed() {
                openMain()
            }
        })
        splash.loadAndShow(this, findViewById<ViewGroup>(R.id.splash_container))
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the splash from the back stack, so going back from MainActivity does not
        // return here.
        finish()
    }
}
