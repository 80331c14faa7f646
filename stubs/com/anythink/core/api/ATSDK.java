// Stand-in for the AnyThink (TopOn) ad SDK's ATSDK: init records the app and its ids; this stand-in
// serves its ads itself, with no network.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static Context appContext;
    private static String appId;
    private static String appKey;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appContext = context.getApplicationContext();
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }
}
