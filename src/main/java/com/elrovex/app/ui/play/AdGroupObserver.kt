package com.elrovex.app.ui.play

import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.elrovex.app.bean.CardBuyBean
import com.elrovex.app.bean.LoginBean

import org.greenrobot.eventbus.EventBus

/**
 *
 * @description adGroup 请求回调 - 成功时提示消息并发送 LoginBean 事件
 *
 */
class AdGroupObserver : BaseObserver<CardBuyBean>() {

    /**
     * Shows the server message as a long toast, then posts a LoginBean event to EventBus
     * subscribers.
     */
    override fun onSuccess(data: CardBuyBean) {
        Log.e("test", "onSuccess " + data.msg)
        ToastUtils.showLong(data.msg)
        EventBus.getDefault().post(LoginBean())
    }

    /**
     * Failures are only logged; the user sees no toast.
     */
    override fun onError(e: ResponseException) {
        Log.e("test", "onError " + e.errorMessage)
    }
}
