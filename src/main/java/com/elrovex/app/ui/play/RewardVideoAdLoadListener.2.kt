package com.elrovex.app.ui.play

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 激励视频广告加载监听器
 */
class RewardVideoAdLoadListener(private val fragment: VideoDetailFragment) : TTAdNative.RewardVideoAdListener {
    
    /**
     * A load failure still lets the download start, on the UI thread. Nothing runs if the fragment
     * has no activity.
     */
    override fun onError(code: Int, message: String) {
        android.util.Log.e("RewardVideoAd", "VideoDetailFragment - 加载激励视频广告失败: code=$code, message=$message")
        // 加载失败，直接开始下载
        fragment.activity?.runOnUiThread {
            fragment.startCache()
        }
    }

    override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告加载成功")
        fragment.mTTRewardVideoAd = ttRewardVideoAd
        fragment.setRewardVideoAdInteractionListener()
    }

    override fun onRewardVideoCached() {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告缓存成功")
    }

    /**
     * The load and cache callbacks both store the ad and attach the listener again.
     */
    override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
        android.util.Log.d("RewardVideoAd", "VideoDetailFragment - 激励视频广告缓存成功，准备就绪")
        fragment.mTTRewardVideoAd = ttRewardVideoAd
        fragment.setRewardVideoAdInteractionListener()
    }
}
