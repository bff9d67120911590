package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.elrovex.app.bean.GetScoreBean

/**
 * 评分提交观察者
 */
class ScoreSubmitObserver : BaseObserver<GetScoreBean>() {
    override fun onSuccess(data: GetScoreBean) {
        // Only a score string other than "0" triggers a toast. Errors show the server's message.
        if (data.score != "0") {
            ToastUtils.showShort("评分成功，获得${data.score}积分")
        }
    }

    override fun onError(e: ResponseException) {
        ToastUtils.showShort(e.errorMessage)
    }
}
