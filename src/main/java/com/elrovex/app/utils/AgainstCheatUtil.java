/*
 * Blocks a request when the JVM proxy property is set: a non-empty http.proxyHost shows a long
 * toast and returns true, otherwise it returns false and shows nothing.
 */
package com.elrovex.app.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 防抓包：设备经代理上网时（抓包工具即如此）拦下请求并提示
 */
public class AgainstCheatUtil {

    public static boolean showWarn(Object service) {
        if (TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            return false;
        }
        ToastUtils.showLong("检测到网络代理，请关闭代理后重试");
        return true;
    }
}
