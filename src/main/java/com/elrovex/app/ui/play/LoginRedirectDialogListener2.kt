/*
 * Same flow as the other redirect listener: the cancel override adds nothing beyond super, and OK,
 * after super, launches LoginActivity by class through ActivityUtils.
 */
package com.elrovex.app.ui.play

import com.blankj.utilcode.util.ActivityUtils
import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.ui.widget.HitDialog

/**
 *
 * @description 登录跳转对话框监听器 - 点击确定后跳转登录界面
 *
 */
class LoginRedirectDialogListener2 : HitDialog.OnHitDialogClickListener() {

    override fun onCancelClick(dialog: HitDialog) {
        super.onCancelClick(dialog)
    }

    override fun onOkClick(dialog: HitDialog) {
        super.onOkClick(dialog)
        ActivityUtils.startActivity(LoginActivity::class.java)
    }
}
