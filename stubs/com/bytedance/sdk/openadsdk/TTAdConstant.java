// Stand-in for the Pangle ad SDK's TTAdConstant: the constants the app puts into an AdSlot.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
