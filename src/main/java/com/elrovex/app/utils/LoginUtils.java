/*
 * Gates actions on sign-in and VIP state, both read from the user that UserUtils stores; when the
 * VIP check fails it also offers the pay screen.
 */
package com.elrovex.app.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.ui.pay.PayActivity;

/**
 * 登录与 VIP 检查
 */
public class LoginUtils {

    /**
     * Reports only whether a stored user exists, and shows no prompt.
     */
    public static boolean checkLogin2(Activity activity) {
        return UserUtils.isLogin();
    }

    /** VIP 会员组（group_id 3）返回 true；否则以 message 询问是否去开通 VIP，返回 false */
    public static boolean checkVIP(Activity activity, String message) {
        UserInfoBean user = UserUtils.getUserInfo();
        if (user != null && user.getGroup_id() == 3) {
            return true;
        }
        // The dialog is shown and false is returned at once; tapping 去开通 later starts PayActivity
        // with type 1. A signed-out state, where the user is null, also takes this path.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去开通", (dialog, which) -> activity.startActivity(new Intent(activity, PayActivity.class).putExtra("type", 1)))
                .setNegativeButton("取消", null)
                .show();
        return false;
    }
}
