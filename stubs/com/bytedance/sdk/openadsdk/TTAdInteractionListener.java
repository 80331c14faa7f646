// Stand-in for the Pangle ad SDK's TTAdInteractionListener: hears an ad's extra events, by code, with their details.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTAdInteractionListener {
    void onAdEvent(int code, Map<String, Object> map);
}
