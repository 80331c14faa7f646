// Stand-in for the AnyThink (TopOn) ad SDK's ATInterstitialAutoAd, with no network: init loads each
// placement (ready, then reported to the load listener, on the main thread); show plays a ready ad's
// show and close on the main thread, after which the placement loads again. An ad that is not ready
// is not shown.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ATInterstitialAutoAd {
    private static final Map<String, ATInterstitialAutoLoadListener> loadListeners = new HashMap<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static final Set<String> readyPlacements = new HashSet<>();

    private ATInterstitialAutoAd() {
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        // Stored but never read here, unlike the real SDK, which passes these extras on to its ad
        // loads.
        localExtras.put(placementId, localExtra);
    }

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        for (String placementId : placementIds) {
            loadListeners.put(placementId, listener);
            load(placementId);
        }
    }

    public static boolean isAdReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId, String scenario,
                            ATInterstitialAutoEventListener listener) {
        if (!readyPlacements.remove(placementId)) {
            return;
        }
        ATAdInfo info = new ATAdInfo(placementId);
        Handler main = new Handler(Looper.getMainLooper());
        // The activity and scenario are ignored; no ad screen opens, and only these callbacks are
        // posted.
        main.post(() -> listener.onInterstitialAdShow(info));
        main.post(() -> {
            listener.onInterstitialAdClose(info);
            load(placementId);
        });
    }

    private static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            readyPlacements.add(placementId);
            ATInterstitialAutoLoadListener listener = loadListeners.get(placementId);
            if (listener != null) {
                listener.onInterstitialAutoLoaded(placementId);
            }
        });
    }
}
