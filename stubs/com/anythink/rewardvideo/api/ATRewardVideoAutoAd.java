// Stand-in for the AnyThink (TopOn) ad SDK's ATRewardVideoAutoAd, with no network: init loads each
// placement (ready, then reported to the load listener, on the main thread); show plays a ready
// video's play start, reward, play end and close on the main thread, after which the placement loads
// again. A video that is not ready is not shown.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATRewardVideoAutoAd {
    private static final Map<String, ATRewardVideoAutoLoadListener> loadListeners = new HashMap<>();
    private static final Set<String> readyPlacements = new HashSet<>();

    private ATRewardVideoAutoAd() {
    }

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        for (String placementId : placementIds) {
            loadListeners.put(placementId, listener);
            load(placementId);
        }
    }

    /** Accepted and dropped: this stand-in keeps no statistics. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public static boolean isAdReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId, String scenario,
                            ATRewardVideoAutoEventListener listener) {
        if (!readyPlacements.remove(placementId)) {
            return;
        }
        ATAdInfo info = new ATAdInfo(placementId);
        Handler main = new Handler(Looper.getMainLooper());
        // No video screen opens; the four callbacks are posted one after another, so the reward is
        // always given and play never fails.
        main.post(() -> listener.onRewardedVideoAdPlayStart(info));
        main.post(() -> listener.onReward(info));
        main.post(() -> listener.onRewardedVideoAdPlayEnd(info));
        main.post(() -> {
            listener.onRewardedVideoAdClosed(info);
            load(placementId);
        });
    }

    private static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            readyPlacements.add(placementId);
            ATRewardVideoAutoLoadListener listener = loadListeners.get(placementId);
            if (listener != null) {
                listener.onRewardVideoAutoLoaded(placementId);
            }
        });
    }
}
