/*
 * Reacts to the not-logged-in dialog: cancel runs only the base handling, while OK runs it and
 * then calls LoginActivity.start().
 */
package com.elrovex.app.ui.play

import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.ui.widget.HitDialog

/**
 *
 * @description 未登录提示框监听器 - 确定后跳转登录界面
 *
 */
class IsLoginDialogListener : HitDialog.OnHitDialogClickListener() {

    override fun onCancelClick(dialog: HitDialog) {
        super.onCancelClick(dialog)
    }

    override fun onOkClick(dialog: HitDialog) {
        super.onOkClick(dialog)
        LoginActivity.start()
    }
}
