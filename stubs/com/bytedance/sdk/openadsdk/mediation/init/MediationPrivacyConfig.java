// Stand-in for the ad SDK's MediationPrivacyConfig (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig implements IMediationPrivacyConfig {
}
