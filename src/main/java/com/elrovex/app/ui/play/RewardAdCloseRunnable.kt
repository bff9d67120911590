/*
 * Runs after a reward ad closes. It stamps lastAdShowTime and saves it under
 * "ad_jili_1_lastshowtime". Then it starts playback if nothing has played yet, or resumes playback
 * otherwise.
 */
package com.elrovex.app.ui.play

import android.util.Log
import com.elrovex.app.download.SPUtils

class RewardAdCloseRunnable(private val listener: RewardVideoAdListener) : Runnable {
    override fun run() {
        // 💡 更新最后展示广告的时间
        listener.playActivity.lastAdShowTime = System.currentTimeMillis()
        SPUtils.setLong(listener.playActivity.mActivity, "ad_jili_1_lastshowtime", listener.playActivity.lastAdShowTime)

        if (!listener.playActivity.isPlay) {
            // 首次播放，直接开始播放视频
            Log.d("WatchAd", "首次观看广告结束，开始播放视频")
            listener.playActivity.startVideoPlayback()
        } else {
            // 定时广告结束，恢复视频播放
            Log.d("WatchAd", "定时广告结束，恢复视频播放")
            listener.playActivity.resumeVideoPlayback()
        }
    }
}
