// Stand-in for the Pangle ad SDK's TTAdLoadType: whether an ad request is a preload or a load to show.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
