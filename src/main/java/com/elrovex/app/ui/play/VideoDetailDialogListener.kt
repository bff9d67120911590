/*
 * Either button of the no-play-address dialog runs the base handler and then finishes the play
 * activity, reached through the observer passed in.
 */
package com.elrovex.app.ui.play

import com.elrovex.app.ui.widget.HitDialog

/**
 *
 * @description 无播放地址提示框监听器 - 取消/确定均关闭Activity
 *
 */
class VideoDetailDialogListener(
    private val observer: VideoDetailObserver
) : HitDialog.OnHitDialogClickListener() {

    override fun onCancelClick(dialog: HitDialog) {
        super.onCancelClick(dialog)
        observer.activity.finish()
    }

    override fun onOkClick(dialog: HitDialog) {
        super.onOkClick(dialog)
        observer.activity.finish()
    }
}
