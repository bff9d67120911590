/*
 * Loads a full-screen video ad from TTAdSdk for a given ad code and shows it as soon as it has
 * loaded. Loading is asynchronous through the listener, and only a successful load leads to any
 * action.
 */
package com.elrovex.app.utils;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 广告位匹配
 */
public class MatchUtil {

    /** 插屏广告：description 为广告位代码，加载成功即展示 */
    public static void checkInteractionAd(Context context, String description) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(description).build();
        // A new TTAdNative is created from the given context on every call.
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Showing the ad needs an Activity, so an application or other non-Activity
                // context loads the ad but never displays it.
                if (context instanceof Activity) ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }
}
