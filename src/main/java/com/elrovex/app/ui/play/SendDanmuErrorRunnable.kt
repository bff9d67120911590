/*
 * Toasts the error message carried by the ResponseException from a failed danmaku send.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils
import com.github.StormWyrm.wanandroid.base.exception.ResponseException

class SendDanmuErrorRunnable(private val e: ResponseException) : Runnable {
    override fun run() {
        ToastUtils.showShort(e.errorMessage)
    }
}
