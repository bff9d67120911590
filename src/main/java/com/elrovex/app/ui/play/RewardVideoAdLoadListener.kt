package com.elrovex.app.ui.play

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardVideoAdLoadListener(private val activity: NewPlayActivity) : TTAdNative.RewardVideoAdListener {
    /**
     * Load failure is handed to the activity on the UI thread.
     */
    override fun onError(code: Int, message: String) {
        Log.e("RewardVideoAd", "加载激励视频广告失败: code=$code, message=$message")
        activity.runOnUiThread(Runnable {
            activity.handleAdLoadFailed()
        })
    }

    /**
     * This and the cached callback both store the ad and attach the listener, so the ad is ready
     * whichever arrives.
     */
    override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
        Log.d("RewardVideoAd", "激励视频广告加载成功")
        activity.mTTRewardVideoAd = ttRewardVideoAd
        activity.setRewardVideoAdInteractionListener()
    }

    override fun onRewardVideoCached() {
        Log.d("RewardVideoAd", "激励视频广告缓存成功")
    }

    override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
        Log.d("RewardVideoAd", "激励视频广告缓存成功，可以展示广告")
        activity.mTTRewardVideoAd = ttRewardVideoAd
        activity.setRewardVideoAdInteractionListener()
    }
    }
