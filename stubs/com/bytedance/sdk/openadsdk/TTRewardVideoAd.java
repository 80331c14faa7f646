// Stand-in for the Pangle ad SDK's TTRewardVideoAd, with no network: a cached reward video that shows
// once; showRewardVideoAd reports show, video complete, the reward (onRewardVerify, onRewardArrived)
// and close to the interaction listener, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private RewardAdInteractionListener rewardListener;
    private TTAdInteractionListener adInteractionListener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public MediationRewardManager getMediationManager() {
        return () -> !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    public void setAdInteractionListener(TTAdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        RewardAdInteractionListener listener = rewardListener;
        if (listener == null) {
            return;
        }
        // No video screen opens and the activity is never used, so the callbacks follow at once;
        // Pangle plays the video and calls them as it runs.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdShow);
        main.post(listener::onVideoComplete);
        main.post(() -> {
            listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
        });
        main.post(listener::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
