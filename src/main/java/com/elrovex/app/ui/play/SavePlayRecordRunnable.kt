/*
 * Toasts the points, read from the GetScoreBean score, that were awarded for 30 minutes of
 * watching.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ToastUtils
import com.elrovex.app.bean.GetScoreBean

class SavePlayRecordRunnable(private val data: GetScoreBean) : Runnable {
    override fun run() {
        ToastUtils.showShort("已观影30分钟，获得${data.score}积分")
    }
}
