// Stand-in for the Pangle ad SDK's TTAdManager: makes the TTAdNative that loads ads. This stand-in needs
// no phone permissions, so requestPermissionIfNecessary asks for none.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
