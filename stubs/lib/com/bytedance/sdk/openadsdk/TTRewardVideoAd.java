// Plain stand-in for the ad SDK: showing runs the reward ad's callbacks in order; nothing is drawn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private final MediationRewardManager mediationManager = new MediationRewardManager();

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        listener.onAdShow();
        listener.onVideoComplete();
        // The reward is always granted with fixed values (verified, amount 1, no error), where the
        // SDK reports the actual verification result.
        listener.onRewardVerify(true, 1, "奖励", 0, null);
        listener.onRewardArrived(true, 0, new Bundle());
        listener.onAdClose();
    }
}
