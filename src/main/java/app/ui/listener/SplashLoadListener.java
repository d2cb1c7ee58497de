/*
 * Drives loading of the splash ad for the splash activity. On render success it stores the ad on
 * the activity, routes the ad's events to the activity's splashHelper, and moves the ad view into
 * the activity's container. A load failure goes straight to the main activity. Load success does
 * nothing because display waits for rendering, and a render failure is only logged.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
    public final MediationSplashActivity activity;

    public SplashLoadListener(MediationSplashActivity mediationSplashActivity) {
        this.activity = mediationSplashActivity;
    }

    @Override
    public final void onSplashRenderSuccess(CSJSplashAd cSJSplashAd) {
        Intrinsics.checkNotNullParameter(cSJSplashAd, "csjSplashAd");
        Log.d("MediationSplashActivity", "splash render success");
        MediationSplashActivity mediationSplashActivity = this.activity;
        mediationSplashActivity.splashAd = cSJSplashAd;
        // From here on, show, click and close events of the ad go to the activity's splashHelper.
        cSJSplashAd.setSplashAdListener(mediationSplashActivity.splashHelper);
        View splashView = cSJSplashAd.getSplashView();
        // The view is detached from any previous parent first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (splashView != null) {
            ViewParent parent = splashView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(splashView);
            }
        }
        ViewGroup viewGroup = this.activity.container;
        // The container must already exist; a null container throws NullPointerException here
        // rather than later at addView.
        Intrinsics.checkNotNull(viewGroup);
        // Earlier content is cleared so the ad view is the container's only child.
        viewGroup.removeAllViews();
        viewGroup.addView(splashView);
    }

    @Override
    public final void onSplashLoadFail(CSJAdError cSJAdError) {
        Intrinsics.checkNotNullParameter(cSJAdError, "csjAdError");
        StringBuilder sb = new StringBuilder();
        sb.append("splash load fail, errCode: ");
        sb.append(cSJAdError.getCode());
        sb.append(", errMsg: ");
        sb.append(cSJAdError.getMsg());
        Log.d("MediationSplashActivity", sb.toString());
        MediationSplashActivity mediationSplashActivity = this.activity;
        // On load failure the user moves on to the main activity without seeing an ad.
        mediationSplashActivity.openMainActivity();
    }

    @Override
    public final void onSplashLoadSuccess(CSJSplashAd cSJSplashAd) {
    }

    @Override
    public final void onSplashRenderFail(CSJSplashAd cSJSplashAd, CSJAdError cSJAdError) {
        Intrinsics.checkNotNullParameter(cSJAdError, "csjAdError");
        StringBuilder sb = new StringBuilder();
        sb.append("splash render fail, errCode: ");
        sb.append(cSJAdError.getCode());
        sb.append(", errMsg: ");
        sb.append(cSJAdError.getMsg());
        // Unlike a load failure, this branch only logs and does not call openMainActivity.
        Log.d("MediationSplashActivity", sb.toString());
    }
}
