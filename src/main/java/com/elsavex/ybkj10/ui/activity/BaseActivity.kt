/*
 * Shared base activity; initSystemBars changes the window only when a screen calls it.
 */
package com.elsavex.ybkj10.ui.activity

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. SplashLifecycleCallbacks shows the hot-start ad only over these screens.
 */
open class BaseActivity : AppCompatActivity() {

    // White status bar with dark icons, to match the white title bars of the pages that call it.
    @Suppress("DEPRECATION")
    fun initSystemBars() {
        window.statusBarColor = Color.WHITE
        // Assigning systemUiVisibility replaces any flags set before.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
