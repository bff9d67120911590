/*
 * Loads the pre-roll ad at adIndex into the activity's player. Only when hasPreRollAd is set does
 * it attach the ad controls and listener, then start the ad unless a hint is showing.
 */
package com.elrovex.app.ui.play

import com.dueeeke.videoplayer.player.VideoViewManager

/**
 *
 * @description 开启广告播放的 Runnable
 *
 */
internal class AdvStartRunnable(
    internal val activity: NewPlayActivity,
    private val preRollAdUrls: Array<String>?,
    private val adIndex: Int,
    internal val url: String
) : Runnable {

    override fun run() {
        // A null array gives null, so setUrl receives an empty string; an out-of-range adIndex
        // throws.
        val videoUrl = preRollAdUrls?.get(adIndex)
        activity.videoView.setUrl(videoUrl ?: "")
        // When hasPreRollAd is false, only the URL is set and the ad never starts.
        if (activity.hasPreRollAd) {
            // Handing over this runnable lets the listener reach activity and url later.
            activity.videoView.setOnStateChangeListener(AdStateChangeListener(this))
            activity.controller.startPlayVideoAdv()
            activity.controller.setAllView(false)
            activity.controller.addControlComponent(activity.advControl)
            activity.videoView.setVideoController(activity.controller)
            VideoViewManager.instance().setPlayOnMobileNetwork(true)
            if (!activity.controller.isShowHint) {
                activity.videoView.start()
                activity.controller.startPlay()
            }
        }
    }
}
