package com.elrovex.app.ui.play

import android.util.Log

import com.dueeeke.videoplayer.player.VideoView

/**
 *
 * @description 广告视频播放状态变化监听器，播放结束或出错后释放广告视频并播放正式内容
 *
 */
internal class AdStateChangeListener(
    private val runnable: AdvStartRunnable
) : VideoView.OnStateChangeListener {

    /**
     * Completion and error are handled alike: the ad is released first, then playFeature starts the
     * main url in its place.
     */
    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            Log.e("播放广告", "结束了")
            runnable.activity.releaseAdVideo()
            runnable.activity.playFeature(runnable.url)
        } else if (playState == VideoView.STATE_ERROR) {
            runnable.activity.releaseAdVideo()
            runnable.activity.playFeature(runnable.url)
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // 不需要处理
    }
}
