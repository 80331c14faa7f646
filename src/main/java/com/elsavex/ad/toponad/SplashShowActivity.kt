/*
 * Shows the splash ad in a full-screen container and closes itself when SplashAdManager reports
 * that the ad has closed. The activity is finished before the manager is told of the dismissal.
 * Load and failure callbacks do nothing here.
 */
package com.elsavex.ad.toponad

import android.os.Bundle
import android.widget.FrameLayout
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.activity.BaseActivity

class SplashShowActivity : BaseActivity() {

    /**
     * The lookup happens lazily on first use, in displaySplashAd, after setContentView has
     * inflated the layout.
     */
    private val container: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.splash_container)
    }

    private val layoutId: Int
        get() = R.layout.activity_splash_show

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        val splash = SplashAdManager.getInstance()
        splash.setLoadCallback(object : SplashLoadCallback {
            override fun onAdClosed() {
                // The activity is finished first, and notifyDismissed is called afterwards.
                finish()
                splash.notifyDismissed()
            }

            override fun onAdLoaded() {
            }

            override fun onAdFailed() {
            }
        })
        splash.displaySplashAd(this, container)
    }

    /**
     * Back presses are ignored, so the splash leaves only through onAdClosed.
     */
    override fun onBackPressed() {
    }
}
