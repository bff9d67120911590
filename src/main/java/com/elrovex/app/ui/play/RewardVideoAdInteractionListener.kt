/*
 * Forwards reward-video ad events to NewPlayActivity. Showing the ad pauses a playing video, and
 * closing the ad or an ad playback error restarts the video and calls onTimedAdFinished on the UI
 * thread. A verified reward goes to onRewardVerified on the UI thread, while a failed verification
 * is only logged. Clicks, completion, skips and reward arrival are only logged.
 */
package com.elrovex.app.ui.play

import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

// 广告交互监听器
class RewardVideoAdInteractionListener(private val activity: NewPlayActivity) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {
        Log.d("RewardVideoAd", "激励视频广告展示")
        // A video that is already paused or stopped is left as it is.
        if (activity.videoView.isPlaying) {
            activity.videoView.pause()
        }
    }

    override fun onAdVideoBarClick() {
        Log.d("RewardVideoAd", "激励视频广告被点击")
    }

    override fun onAdClose() {
        Log.d("RewardVideoAd", "激励视频广告关闭")
        // Resumes the video and then calls onTimedAdFinished on the UI thread once the ad is closed.
        activity.runOnUiThread(Runnable {
            activity.videoView.start()
            activity.onTimedAdFinished()
        })
    }

    override fun onVideoComplete() {
        Log.d("RewardVideoAd", "激励视频播放完成")
    }

    override fun onVideoError() {
        Log.e("RewardVideoAd", "激励视频播放出错")
        // A failed ad restarts the video and calls onTimedAdFinished, as onAdClose does.
        activity.runOnUiThread(Runnable {
            activity.videoView.start()
            activity.onTimedAdFinished()
        })
    }

    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        Log.d("RewardVideoAd", "激励验证: rewardVerify=$rewardVerify, rewardAmount=$rewardAmount, rewardName=$rewardName")
        if (rewardVerify) {
            activity.runOnUiThread(Runnable {
                // Amount and name pass to the activity unchanged; errorCode and errorMsg are used
                // only in the failure log.
                activity.onRewardVerified(rewardAmount, rewardName)
            })
        } else {
            Log.e("RewardVideoAd", "激励验证失败: errorCode=$errorCode, errorMsg=$errorMsg")
        }
    }

    override fun onRewardArrived(rewardArrived: Boolean, rewardType: Int, extra: Bundle?) {
        Log.d("onRewardArrived", "激励视频被跳过onRewardArrived")
    }

    override fun onSkippedVideo() {
        Log.d("RewardVideoAd", "激励视频被跳过")
    }}
