/*
 * Ad lifecycle callbacks; SplashActivity uses them for the splash ad and ignores onAdLoaded and
 * onRewardResult.
 */
package com.elsavex.ybkj10.ad

interface RewardAdListener {
    fun onAdLoaded()
    fun onAdFailed()
    fun onRewardResult(rewarded: Boolean)
    fun onAdClosed()
}
