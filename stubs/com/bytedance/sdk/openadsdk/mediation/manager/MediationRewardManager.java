// Stand-in for the Pangle ad SDK's MediationRewardManager: whether a loaded reward video can still be shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager {
    boolean isReady();
}
