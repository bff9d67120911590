/*
 * Same picture-in-picture hand-off as PipLaunchAction, but it assigns the VodBean through
 * setVodBean; the window starts with pipMsgBean and resumes before the play activity finishes.
 */
package com.elrovex.app.ui.play

import android.util.Log

/**
 *
 * @description 启动画中画 - 显示悬浮窗并退出播放
 *
 */
class PipLaunchAction2(
    private val clickListener: PlayClickListener
) : () -> Unit {

    override fun invoke() {
        Log.e("画中画", "开启")
        clickListener.activity.controller.huaTest()
        clickListener.activity.pipManager?.setVodBean(clickListener.activity.mVodBean)
        clickListener.activity.pipManager?.setShouldProgress(clickListener.activity.isShowPlayProgress)
        clickListener.activity.pipManager?.startFloatWindow(clickListener.activity.pipMsgBean)
        clickListener.activity.pipManager?.resume()
        // The activity closes whether or not pipManager exists.
        clickListener.activity.finish()
    }
}
