// Stand-in for the AnyThink (TopOn) ad SDK's NativeAd: an express ad that renderAdContainer draws as a
// plain "广告" placeholder with a "×" close button (reported to the dislike listener) into an
// ATNativeAdView; prepare reports the impression on the main thread and each tap as a click.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;
    private ATNativeAdView adView;
    private View placeholder;

    NativeAd(String placementId) {
        this.info = new ATAdInfo(placementId);
    }

    public boolean isNativeExpress() {
        // Always true here, whatever the placement, whereas the real SDK's answer depends on the
        // ad it loaded.
        return true;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * selfRenderView is ignored; this stub always draws its own placeholder.
     */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        adView = view;
        FrameLayout ad = new FrameLayout(view.getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(view.getContext());
        label.setText("广告");
        label.setGravity(Gravity.CENTER);
        int padding = (int) (24 * view.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        ad.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setPadding(padding / 3, 0, padding / 3, 0);
        close.setOnClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(view, info);
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        view.removeAllViews();
        view.addView(ad, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        placeholder = ad;
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        if (placeholder == null || adView != view) {
            return;
        }
        // prepareInfo is ignored, and the whole placeholder counts as the click area.
        placeholder.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onAdClicked(view, info);
            }
        });
        // The impression is reported once per prepare call, on the next loop turn, not when the ad
        // actually becomes visible.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(view, info);
            }
        });
    }

    public void destory() {
        if (adView != null && placeholder != null) {
            adView.removeView(placeholder);
        }
        adView = null;
        placeholder = null;
        dislikeListener = null;
        eventListener = null;
    }
}
