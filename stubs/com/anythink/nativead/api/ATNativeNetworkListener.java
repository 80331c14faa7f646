// Stand-in for the AnyThink (TopOn) ad SDK's ATNativeNetworkListener: hears whether a native ad request loaded.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
