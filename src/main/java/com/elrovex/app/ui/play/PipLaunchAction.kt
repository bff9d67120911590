/*
 * Moves playback into a floating picture-in-picture window: pipManager gets the current VodBean,
 * the progress flag and pipMsgBean, then resumes, and the play activity closes.
 */
package com.elrovex.app.ui.play

import android.util.Log

/**
 *
 * @description 启动画中画 - 显示悬浮窗并退出播放
 *
 */
class PipLaunchAction(
    private val clickListener: PlayClickListener
) : () -> Unit {

    override fun invoke() {
        Log.e("画中画", "开启")
        clickListener.activity.controller.huaTest()
        clickListener.activity.pipManager?.vodBean = clickListener.activity.mVodBean
        clickListener.activity.pipManager?.setShouldProgress(clickListener.activity.isShowPlayProgress)
        clickListener.activity.pipManager?.startFloatWindow(clickListener.activity.pipMsgBean)
        clickListener.activity.pipManager?.resume()
        // Finishing runs even when pipManager is null and every step above is skipped.
        clickListener.activity.finish()
    }
}
