/*
 * Holds no state and only shows a short purchase-success toast when run.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils

object PayPlaySuccessRunnable : Runnable {
    override fun run() {
        ToastUtils.showShort("购买成功！")
    }
}
