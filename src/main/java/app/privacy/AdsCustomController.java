/*
 * Ad SDK custom controller that answers true to each of the five device-data permission queries it
 * overrides and gives the mediation layer a privacy config.
 */
package app.privacy;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

public final class AdsCustomController extends TTCustomController {

    @Override
    public final boolean isCanUseWifiState() {
        return true;
    }

    @Override
    public final boolean isCanUseWriteExternal() {
        return true;
    }

    @Override
    public final boolean isCanUseAndroidId() {
        return true;
    }

    @Override
    public final boolean isCanUseLocation() {
        return true;
    }

    @Override
    public final boolean isCanUsePhoneState() {
        return true;
    }

    /**
     * A new PersonalAdsPrivacyConfig on each call; its answers read the preference at query time.
     */
    @Override
    public final IMediationPrivacyConfig getMediationPrivacyConfig() {
        return new PersonalAdsPrivacyConfig();
    }
}
