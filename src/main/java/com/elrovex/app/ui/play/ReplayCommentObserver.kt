package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver

/**
 * 评论回复提交观察者
 */
class ReplayCommentObserver(private val fragment: VideoDetailFragment) : BaseObserver<String>() {
    
    /**
     * Both outcomes show the server's answer; a success also reloads the comments.
     */
    override fun onError(e: ResponseException) {
        ToastUtils.showShort(e.errorMessage)
    }

    override fun onSuccess(data: String) {
        ToastUtils.showShort(data)
        fragment.getCommentData()
    }
}
