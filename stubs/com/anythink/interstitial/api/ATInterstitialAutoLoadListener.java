// Stand-in for the AnyThink (TopOn) ad SDK's ATInterstitialAutoLoadListener: hears each auto-loaded interstitial.
package com.anythink.interstitial.api;

import com.anythink.core.api.AdError;

public interface ATInterstitialAutoLoadListener {
    void onInterstitialAutoLoaded(String placementId);

    /**
     * Never called by this stub, which never fails to load.
     */
    void onInterstitialAutoLoadFail(String placementId, AdError adError);
}
