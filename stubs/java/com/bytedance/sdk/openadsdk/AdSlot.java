package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangolin's AdSlot: what a load asks for. */
public class AdSlot {
    private final Builder builder;

    private AdSlot(Builder builder) {
        this.builder = builder;
    }

    public String getCodeId() {
        return builder.codeId;
    }

    public int getAdCount() {
        return builder.adCount;
    }

    public boolean isSupportDeepLink() {
        return builder.supportDeepLink;
    }

    public float getExpressViewAcceptedWidth() {
        return builder.expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return builder.expressHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private boolean supportDeepLink;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String id) {
            codeId = id;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            supportDeepLink = support;
            return this;
        }

        /** The stand-in draws no image, so the size is not kept. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidth = widthDp;
            expressHeight = heightDp;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
