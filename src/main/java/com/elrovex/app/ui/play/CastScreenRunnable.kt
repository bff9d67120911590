/*
 * Shows a short toast saying parsing is in progress each time it runs.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils

/**
 *
 * @description 投屏时显示解析中提示
 *
 */
internal object CastScreenRunnable : Runnable {
    override fun run() {
        ToastUtils.showShort("正在解析中...")
    }
}
