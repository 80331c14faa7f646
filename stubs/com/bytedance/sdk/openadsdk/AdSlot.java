// Stand-in for the Pangle ad SDK's AdSlot: what an ad request asks for, made by its Builder.
package com.bytedance.sdk.openadsdk;

/**
 * Pangle's AdSlot has getters, such as getCodeId, for the SDK's request; this stub has none, and
 * nothing reads the values kept here.
 */
public class AdSlot {
    private final String codeId;
    private final int orientation;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final TTAdLoadType adLoadType;
    private final String userId;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        orientation = builder.orientation;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        adLoadType = builder.adLoadType;
        userId = builder.userId;
    }

    public static class Builder {
        private String codeId;
        private int orientation = TTAdConstant.VERTICAL;
        private float expressViewWidth;
        private float expressViewHeight;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;
        private String userId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
