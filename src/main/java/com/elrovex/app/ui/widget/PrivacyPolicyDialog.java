/*
 * Asks for privacy consent in a dialog that cannot be cancelled and stores the answer under one
 * preference key. Declining also finishes the host activity.
 */
package com.elrovex.app.ui.widget;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.elrovex.app.download.SPUtils;

/**
 * 隐私政策弹窗：同意前不申请任何权限；记录用户的选择，不同意则退出
 */
public class PrivacyPolicyDialog extends AlertDialog {
    private static final String KEY = "privacy_policy_agreed";

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
        setTitle("隐私政策");
        setMessage("请阅读并同意隐私政策后使用本应用。同意前我们不会申请任何权限。");
        setCancelable(false);
        // Agreeing only saves true; the dialog closes as AlertDialog buttons do, and the caller
        // carries on.
        setButton(BUTTON_POSITIVE, "同意", (dialog, which) -> SPUtils.setBoolean(activity, KEY, true));
        setButton(BUTTON_NEGATIVE, "不同意", (dialog, which) -> {
            SPUtils.setBoolean(activity, KEY, false);
            activity.finish();
        });
    }

    public static boolean isPrivacyPolicyAgreed(Context context) {
        // Before any answer, this returns whatever SPUtils.getBoolean gives for a missing key.
        return SPUtils.getBoolean(context, KEY);
    }
}
