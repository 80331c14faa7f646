// Stand-in for the AnyThink (TopOn) ad SDK's ATRewardVideoAutoLoadListener: hears each auto-loaded reward video.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

public interface ATRewardVideoAutoLoadListener {
    void onRewardVideoAutoLoaded(String placementId);

    void onRewardVideoAutoLoadFail(String placementId, AdError error);
}
