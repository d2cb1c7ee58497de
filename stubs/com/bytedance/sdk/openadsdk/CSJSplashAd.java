// Stand-in for the ad SDK's CSJSplashAd (not served by any registry): a plain placeholder view, no ad.
// Tapping it closes the splash (onSplashAdClose with close type 1, "skip").
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Releases the placeholder view. */
    public final class MediationManager {
        public void destroy() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    private final TextView view;
    private final MediationManager mediationManager = new MediationManager();
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        view = new TextView(context);
        view.setText("点击跳过");
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF37474F);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap only closes the splash, with close type 1, and this stub never calls
        // onSplashAdShow or onSplashAdClick, unlike the real SDK, which reports the splash being
        // shown and clicked through those callbacks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClose(CSJSplashAd.this, 1);
                }
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }
}
