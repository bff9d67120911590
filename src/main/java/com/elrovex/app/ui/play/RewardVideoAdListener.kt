/*
 * Receives the reward video callbacks for the play page. Close, video error and a verified reward
 * each post a Runnable through runOnUiThread, so their handling runs on the UI thread whatever
 * thread calls back. Show only logs, and the other callbacks do nothing.
 */
package com.elrovex.app.ui.play

import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 播放页“看广告再播放”的激励视频回调：关闭、奖励验证、出错各自转到 UI 线程处理
 */
class RewardVideoAdListener(val playActivity: NewPlayActivity) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {
        Log.d("RewardVideoAd", "激励视频广告展示")
    }

    override fun onAdVideoBarClick() {
    }

    override fun onAdClose() {
        playActivity.runOnUiThread(RewardAdCloseRunnable(this))
    }

    override fun onVideoComplete() {
    }

    override fun onVideoError() {
        playActivity.runOnUiThread(RewardVideoErrorRunnable(this))
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        // A failed verification posts nothing. rewardAmount and rewardName go on to
        // RewardVerifyRunnable, while errorCode and errorMsg are dropped.
        if (rewardVerify) playActivity.runOnUiThread(RewardVerifyRunnable(this, rewardAmount, rewardName))
    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
    }

    override fun onSkippedVideo() {
    }
}
