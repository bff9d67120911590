/*
 * Toasts that the danmaku was sent, together with the points from the GetScoreBean score.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils
import com.elrovex.app.bean.GetScoreBean

class SendDanmuSuccessRunnable(private val data: GetScoreBean) : Runnable {
    override fun run() {
        ToastUtils.showShort("发送弹幕成功，获得${data.score}积分")
    }
}
