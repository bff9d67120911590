// Plain stand-in for the ad SDK: a load answers on the main thread with an ad, or with an error
// when the slot's code id is not a number (as the real SDK refuses unknown code ids).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private static boolean valid(AdSlot slot) {
        return slot.getCodeId() != null && slot.getCodeId().matches("\\d+");
    }

    /**
     * Nothing is fetched: a numeric code id succeeds on the next main-loop turn with the load
     * callback and then both cached callbacks, where the SDK loads the ad over the network.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            if (!valid(slot)) {
                listener.onError(40006, "代码位ID不合法: " + slot.getCodeId());
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (!valid(slot)) {
                listener.onError(40006, "代码位ID不合法: " + slot.getCodeId());
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
