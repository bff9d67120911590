/*
 * Reports the result of sending a danmu. On success it shows the earned score unless the score is
 * the string "0". On error it shows the server message. Both toasts are posted to the UI thread
 * through ThreadUtils.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.elrovex.app.bean.GetScoreBean

/**
 * 发送弹幕提交观察者
 */
class SendDanmuObserver : BaseObserver<GetScoreBean>() {
    override fun onSuccess(data: GetScoreBean) {
        if (data.score != "0") {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("发送弹幕成功，获得${data.score}积分")
            }
        }
    }

    override fun onError(e: ResponseException) {
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(e.errorMessage)
        }
    }
}
