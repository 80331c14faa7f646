// Stand-in for the AnyThink (TopOn) ad SDK's ATSplashAd, with no network: loadAd makes the ad ready and
// reports onAdLoaded on the main thread; show puts a plain "广告" placeholder into the container and
// reports onAdShow, then takes it away and reports onAdDismiss, on the main thread. An ad that is not
// ready is not shown, and each loaded ad shows once.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class ATSplashAd {
    private final String placementId;
    private ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                // Always passes false for the timeout flag, and loading never fails in this stub.
                listener.onAdLoaded(false);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setTextSize(24);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        if (container != null) {
            container.addView(placeholder, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ATAdInfo info = new ATAdInfo(placementId);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow(info);
            }
        });
        // Posted right after the show callback, so the placeholder is gone on the next loop turn
        // with no display time.
        main.post(() -> {
            if (container != null) {
                container.removeView(placeholder);
            }
            if (listener != null) {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        });
    }
}
