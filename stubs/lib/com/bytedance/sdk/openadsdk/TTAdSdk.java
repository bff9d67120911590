// Plain stand-in for the ad SDK (not rebuilt): ads load from the slot and "show" by running their callbacks.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
