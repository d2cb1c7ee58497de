/*
 * Mediation privacy settings driven by the stored "directed_push_toggle" preference: personal ads
 * are limited exactly when it is off, programmatic recommendation follows it, and OAID use is
 * refused.
 */
package app.privacy;


import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import com.fenlato.screenrecorder.app.AppHolder;

public final class PersonalAdsPrivacyConfig extends MediationPrivacyConfig {

    @Override
    public final boolean isLimitPersonalAds() {
        // A missing preference counts as on, so personal ads are not limited.
        return !AppHolder.getInstance().preferences
                .getBoolean("directed_push_toggle", true);
    }

    @Override
    public final boolean isProgrammaticRecommend() {
        return AppHolder.getInstance().preferences
                .getBoolean("directed_push_toggle", true);
    }

    @Override
    public final boolean isCanUseOaid() {
        return false;
    }
}
