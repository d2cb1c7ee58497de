// Stand-in for the ad SDK's AdSlot (not served by any registry): holds the request's code id and size.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public String codeId;
    public int width;
    public int height;

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
