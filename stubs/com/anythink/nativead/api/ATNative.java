// Stand-in for the AnyThink (TopOn) ad SDK's ATNative, serving ads with no network: makeAdRequest
// reports onNativeAdLoaded on the main thread; from then on checkAdStatus() stays ready and each
// getNativeAd returns a fresh NativeAd.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdStatusInfo;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private boolean loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Accepted and dropped: this stand-in keeps no statistics. */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        // Stored but never read by this stub.
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                // Loading always succeeds here; onNativeAdLoadFail is never called.
                listener.onNativeAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }

    public NativeAd getNativeAd(String scenarioId) {
        return loaded ? new NativeAd(placementId) : null;
    }
}
