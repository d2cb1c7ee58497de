// Stand-in for the ByteDance/Pangle ad SDK's TTAdSdk (not served by any registry): serves no real ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    public static TTAdConfig config;

    /** Keeps the config; nothing is fetched. */
    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    /** Always succeeds at once. */
    public static void start(Callback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
