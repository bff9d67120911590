/*
 * Gates picture-in-picture behind a click on the play page's own button. The play address must be
 * ready first. A start-config status of 0 then skips every check; otherwise login and then VIP
 * decide whether requePer runs.
 */
package com.elrovex.app.ui.play

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elrovex.app.ui.widget.HitDialog
import com.elrovex.app.utils.LoginUtils
import com.elrovex.app.utils.MMkvUtils

/**
 * 播放页自身按钮（悬浮窗）的点击；跳过片头尾对话框也借它找到播放页
 */
class PlayClickListener(val activity: NewPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // isPlay is false while the address is still loading, so the click only shows a toast and
        // nothing is requested.
        if (!activity.isPlay) {
            ToastUtils.showShort("等待播放地址获取完成在尝试。")
            return
        }
        // 启动配置关闭了画中画限制时不需登录和 VIP
        if (MMkvUtils.Builds().loadStartBean("")?.ads?.pictureinpicture?.status == 0) {
            activity.requePer(PipLaunchAction(this))
            return
        }
        if (!LoginUtils.checkLogin2(activity)) {
            HitDialog(activity).setTitle("提示").setMessage("需登录后开通VIP才可使用画中画，确定登录。")
                .setOnHitDialogClickListener(LoginRedirectDialogListener()).show()
        } else if (LoginUtils.checkVIP(activity, "画中画需要开通vip,是否去开通")) {
            activity.requePer(PipLaunchAction2(this))
        }
    }
}
