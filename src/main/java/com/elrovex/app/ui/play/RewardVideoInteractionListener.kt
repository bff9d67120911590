/*
 * Reacts to reward-video ad events for VideoDetailFragment. Most callbacks only log, while closing
 * the ad or a playback error starts the fragment's download through startCache. A verified reward
 * shows a toast with its amount and name. The toasts and the error-path startCache run through the
 * activity's runOnUiThread, so they are skipped when the fragment has no activity.
 */
package com.elrovex.app.ui.play

import android.os.Bundle
import android.widget.Toast
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardVideoInteractionListener(private val fragment: VideoDetailFragment) : TTRewardVideoAd.RewardAdInteractionListener {
    
    override fun onAdShow() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告展示")
    }

    override fun onAdVideoBarClick() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告被点击")
    }

    /**
     * startCache is called directly on whatever thread delivers this callback, whereas
     * onVideoError posts it to the UI thread.
     */
    override fun onAdClose() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告关闭")
        android.util.Log.d("DownloadAd", "广告播放完成，开始下载")
        // 广告关闭后开始下载
        fragment.startCache()
    }

    override fun onVideoComplete() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频播放完成")
    }

    override fun onVideoError() {
        android.util.Log.e("RewardVideoAd", "VideoDetailFragment - 激励视频播放出错")
        // 视频播放错误，直接开始下载
        fragment.activity?.runOnUiThread {
            Toast.makeText(fragment.requireContext(), "广告播放出错，直接开始下载", Toast.LENGTH_SHORT).show()
            fragment.startCache()
        }
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励验证: rewardVerify=$rewardVerify, rewardAmount=$rewardAmount, rewardName=$rewardName")
        // When rewardVerify is false, the log line above is the only record of the result.
        if (rewardVerify) {
            // 奖励发放成功
            fragment.activity?.runOnUiThread {
                Toast.makeText(fragment.requireContext(), "恭喜获得奖励: $rewardAmount $rewardName", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extras: Bundle?) {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频奖励到达")
    }

    override fun onSkippedVideo() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频被跳过")
    }
}
