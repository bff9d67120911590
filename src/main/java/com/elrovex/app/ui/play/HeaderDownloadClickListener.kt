/*
 * Decides what a tap on the header's download button does, using the start configuration loaded
 * through MMkvUtils and an int flag stored in SPUtils. When the configuration's download status is
 * 0, the flag chooses between starting the cache at once and asking the user to watch an ad first
 * through a HitDialog, whose OK button calls showDownloadAd. Any other status, including a missing
 * configuration, goes to a login check and then a VIP check before showDownloadAd. Every branch
 * hands off to the fragment's startCache or showDownloadAd, so no download work happens here.
 */
package com.elrovex.app.ui.play

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.elrovex.app.bean.StartBean
import com.elrovex.app.download.SPUtils
import com.elrovex.app.ui.login.LoginActivity
import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.LoginUtils
import com.elrovex.app.utils.MMkvUtils

/**
 * Header下载按钮点击监听器
 */
class HeaderDownloadClickListener(private val fragment: VideoDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // 检查是否需要看广告
        val startBean = MMkvUtils.Builds().loadStartBean("")
        // A null start bean, ads entry or download entry gives null here, and null is not 0, so
        // the code takes the login and VIP path.
        val needDownloadAd = startBean?.ads?.download?.status == 0
        if (needDownloadAd) {
            // 检查激励视频广告状态
            val hemaStatus = SPUtils.getInt(fragment.context, "ad_jili_2_status", 0)
            if (hemaStatus == 0) {
                // 激励视频广告关闭，直接开始下载
                fragment.startCache()
                return
            } else {
                // 激励视频广告开启，显示广告提示
                HitDialog(fragment.context!!)
                    .setTitle("下载提示")
                    .setMessage("需要观看一段广告再进行下载视频")
                    .setOkTitle("没问题")
                    .setCancelTitle("不了, 谢谢")
                    .setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
                        override fun onOkClick(dialog: HitDialog) {
                            super.onOkClick(dialog)
                            fragment.showDownloadAd()
                        }

                        override fun onCancelClick(dialog: HitDialog) {
                            super.onCancelClick(dialog)
                            // 取消下载，不需要做其他操作
                        }
                    })
                    .show()
                // This return stops the login and VIP checks from running after the ad dialog is
                // shown.
                return
            }
        }

        // 不需要看广告时，检查登录和VIP
        if (!LoginUtils.checkLogin2(fragment.activity)) {
            // This needs the fragment to be attached, because context!! throws when it is not.
            HitDialog(fragment.context!!)
                .setTitle("提示")
                .setMessage("需登录后开通VIP才可下载，确定登录。")
                .setOnHitDialogClickListener(object : HitDialog.OnHitDialogClickListener() {
                    override fun onOkClick(dialog: HitDialog) {
                        super.onOkClick(dialog)
                        ActivityUtils.startActivity(LoginActivity::class.java)
                    }

                    override fun onCancelClick(dialog: HitDialog) {
                        super.onCancelClick(dialog)
                    }
                })
                .show()
        } else if (LoginUtils.checkVIP(fragment.activity, "下载需要开通vip是否去开通")) {
            // This is reached only for a logged-in user when checkVIP returns true; in every other
            // case the tap ends here.
            fragment.showDownloadAd()
        }
    }
}
