package com.elrovex.app.ui.play

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 激励视频广告加载监听器：播放页（activity）的看广告再播放，或详情页（fragment）的看广告再下载
 */
class RewardVideoAdLoadListener(private val activity: NewPlayActivity? = null, private val fragment: VideoDetailFragment? = null) : TTAdNative.RewardVideoAdListener {
    /**
     * Load failure is handed to the activity on the UI thread; for the fragment the download starts
     * anyway, and nothing runs if the fragment has no activity.
     */
    override fun onError(code: Int, message: String) {
        Log.e("RewardVideoAd", "加载激励视频广告失败: code=$code, message=$message")
        activity?.runOnUiThread(Runnable {
            activity.handleAdLoadFailed()
        })
        // 加载失败，直接开始下载
        fragment?.activity?.runOnUiThread {
            fragment.startCache()
        }
    }

    /**
     * This and the cached callback both store the ad and attach the listener, so the ad is ready
     * whichever arrives.
     */
    override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
        Log.d("RewardVideoAd", "激励视频广告加载成功")
        keep(ttRewardVideoAd)
    }

    override fun onRewardVideoCached() {
        Log.d("RewardVideoAd", "激励视频广告缓存成功")
    }

    override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
        Log.d("RewardVideoAd", "激励视频广告缓存成功，可以展示广告")
        keep(ttRewardVideoAd)
    }

    private fun keep(ttRewardVideoAd: TTRewardVideoAd) {
        activity?.mTTRewardVideoAd = ttRewardVideoAd
        activity?.setRewardVideoAdInteractionListener()
        fragment?.mTTRewardVideoAd = ttRewardVideoAd
        fragment?.setRewardVideoAdInteractionListener()
    }
}
