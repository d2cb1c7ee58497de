// Stand-in for the ad SDK's TTAdNative (not served by any registry): "loads" one placeholder splash.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Hands back the placeholder at once; the timeout is not needed. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        CSJSplashAd ad = new CSJSplashAd(context);
        listener.onSplashLoadSuccess(ad);
        listener.onSplashRenderSuccess(ad);
    }
}
