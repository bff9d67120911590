/*
 * Checks the head and tail skip times typed into the dialog and stores them per vod_id through
 * MMkvUtils, dismissing only when both pass.
 */
package com.elrovex.app.ui.play

import android.widget.Toast

import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.MMkvUtils

import kotlin.text.Regex

/**
 *
 * @description 头尾跳转设置对话框监听器
 *
 */
class TiaoZhuanDialogListener(
    private val clickListener: PlayClickListener
) : HitDialog.OnHitDialogClickListener() {

    override fun onCancelClick(dialog: HitDialog) {
        super.onCancelClick(dialog)
    }

    override fun onTz(dialog: HitDialog, tou: String, wei: String) {
        super.onTz(dialog, tou, wei)
        // The whole string must be two digits, colon, two digits, colon, two digits; 00:01:30
        // passes, 1:30 fails.
        val pattern = Regex("\\d\\d:\\d\\d:\\d\\d")
        if (pattern.matches(tou)) {
            // The head is saved before the tail is checked, so a bad tail leaves the new head
            // stored while the dialog stays open.
            MMkvUtils.Builds().savePlayTiaoZhuan(tou, clickListener.activity.mVodBean.vod_id)
            if (pattern.matches(wei)) {
                MMkvUtils.Builds().savePlayTiaoZhuan2(wei, clickListener.activity.mVodBean.vod_id)
                dialog.dismiss()
            } else {
                Toast.makeText(clickListener.activity, "请输入正确时间格式：00:00:00", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(clickListener.activity, "请输入正确时间格式：00:00:00", Toast.LENGTH_LONG).show()
        }
    }
}
