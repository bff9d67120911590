package com.elrovex.app.ui.play

import com.dueeeke.videoplayer.player.VideoViewManager

/**
 *
 * @description 开启广告播放的 Runnable
 *
 */
internal class AdvStartRunnable(
    private val activity: NewPlayActivity,
    private val vodurls: Array<String>?,
    private val ra: Int,
    private val url: String
) : Runnable {

    override fun run() {
        // A null URL array gives an empty URL rather than null.
        val videoUrl = vodurls?.get(ra)
        activity.videoView.setUrl(videoUrl ?: "")
        // When isSuccess is false, only the URL is set and the ad never starts.
        if (activity.isSuccess) {
            activity.videoView.setOnStateChangeListener(AdStateChangeListener(this))
            activity.controller.startPlayVideoAdv()
            activity.controller.setAllView(false)
            activity.controller.addControlComponent(activity.advControl)
            activity.videoView.setVideoController(activity.controller)
            VideoViewManager.instance().setPlayOnMobileNetwork(true)
            // While the controller shows a hint, playback is left to start later.
            if (!activity.controller.isShowHint) {
                activity.videoView.start()
                activity.controller.startPlay()
            }
        }
    }

    internal val activityRef: NewPlayActivity get() = activity
    internal val urlRef: String get() = url
}
