// Stand-in for the ad SDK's TTAdConfig (not served by any registry): holds the app's privacy controller.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public TTCustomController customController;

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
