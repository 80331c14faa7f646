// Stand-in for the Umeng analytics SDK's UMConfigure: init records its arguments (this stand-in sends
// nothing); getOaid answers the device's id, Settings.Secure.ANDROID_ID, through its listener.
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context appContext;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appContext = context.getApplicationContext();
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        // Hands back ANDROID_ID, where the Umeng SDK fetches the device's OAID from the system's
        // identifier service.
        listener.onGetOaid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
