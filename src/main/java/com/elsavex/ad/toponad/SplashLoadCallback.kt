/*
 * Splash ad callbacks: load, failure and close events, plus a separate one-method dismissal
 * signal.
 */
package com.elsavex.ad.toponad

interface SplashLoadCallback {
    fun onAdLoaded()
    fun onAdFailed()
    fun onAdClosed()
}

interface SplashDismissCallback {
    fun onDismissed()
}
