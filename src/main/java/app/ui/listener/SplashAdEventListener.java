/*
 * Handles events of a displayed splash ad: show and click are only logged, and every close,
 * whatever its type, sends the user on to the main activity.
 */
package app.ui.listener;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;

public final class SplashAdEventListener implements CSJSplashAd.SplashAdListener {
    public final MediationSplashActivity activity;
    
    public SplashAdEventListener(MediationSplashActivity mediationSplashActivity) {
        this.activity = mediationSplashActivity;
    }
    
    @Override
    public final void onSplashAdClick(CSJSplashAd splashAd) {
        Log.d("MediationSplashActivity", "splash click");
    }
    
    @Override
    public final void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
        // Close types 1, 2 and 3 only choose which message is logged, covering skip, countdown end
        // and click-through; other values log nothing.
        if (closeType != 1) {
            if (closeType != 2) {
                if (closeType == 3) {
                    Log.d("MediationSplashActivity", "点击跳转");
                }
            } else {
                Log.d("MediationSplashActivity", "开屏广告点击倒计时结束");
            }
        } else {
            Log.d("MediationSplashActivity", "开屏广告点击跳过");
        }
        // Reached for every closeType, so the main screen opens even when the type is unknown.
        MediationSplashActivity mediationSplashActivity = this.activity;
        mediationSplashActivity.openMainActivity();
    }
    
    @Override
    public final void onSplashAdShow(CSJSplashAd splashAd) {
        Log.d("MediationSplashActivity", "splash show");
    }
}
