package com.elrovex.app.ui.play

import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver

/**
 * 评论回复提交观察者
 */
class ReplayCommentObserver : BaseObserver<String>() {
    
    /**
     * Both outcomes are ignored, so the submit result never reaches the user.
     */
    override fun onError(e: ResponseException) {
    }

    override fun onSuccess(data: String) {
    }
}
