/*
 * RewardTipTest expects the sure button to lead to the tool result, and cancel to show none.
 */
package com.elsavex.ybkj10.ad

/**
 * The reward tip's buttons: cancel leads to the "rewardinsert" interstitial, sure to the reward
 * video.
 */
interface RewardCompleteListener {
    fun onCancel()
    fun onSure()
}
