// Plain stand-in for the ad SDK: a loaded reward ad is always ready.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {
    public boolean isReady() {
        return true;
    }
}
