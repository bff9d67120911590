/*
 * Exposes onClickImg to WebView JavaScript; a call only prints a marker and logs the key.
 */
package com.elrovex.app.ad;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

/**
 * 广告Javascript点击事件监听
 */

public class AdJavascriptInterface {

    @JavascriptInterface
    public void onClickImg(String key) {
        System.out.println("KEY_START_BEAN ==onClickImg");
        LogUtils.e(key);

    }
}
