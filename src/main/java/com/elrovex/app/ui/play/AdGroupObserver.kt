package com.elrovex.app.ui.play

import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException
import com.github.StormWyrm.wanandroid.base.net.RequestManager
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver
import com.elrovex.app.App
import com.elrovex.app.bean.CardBuyBean
import com.elrovex.app.bean.LoginBean
import com.elrovex.app.bean.UserInfoBean
import com.elrovex.app.netservice.VodService
import com.elrovex.app.utils.Retrofit2Utils
import com.elrovex.app.utils.UserUtils

import org.greenrobot.eventbus.EventBus

/**
 *
 * @description adGroup 请求回调 - 成功时提示消息，取回并保存新的用户信息后发送 LoginBean 事件
 *
 */
class AdGroupObserver : BaseObserver<CardBuyBean>() {

    /**
     * Shows the server message as a long toast, stores the user with the new group, then posts a
     * LoginBean event to EventBus subscribers.
     */
    override fun onSuccess(data: CardBuyBean) {
        Log.e("test", "onSuccess " + data.msg)
        ToastUtils.showLong(data.msg)
        RequestManager.execute(App.getInstance(), Retrofit2Utils.createByGson(VodService::class.java).userInfo(), object : BaseObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean) {
                UserUtils.setUserInfo(data)
                EventBus.getDefault().post(LoginBean())
            }

            override fun onError(e: ResponseException) {
                ToastUtils.showShort(e.errorMessage)
            }
        })
    }

    /**
     * Failures are logged and the server's message is shown.
     */
    override fun onError(e: ResponseException) {
        Log.e("test", "onError " + e.errorMessage)
        ToastUtils.showShort(e.errorMessage)
    }
}
