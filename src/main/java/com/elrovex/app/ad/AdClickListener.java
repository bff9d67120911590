/*
 * Callback that receives the URL of a clicked ad.
 */
package com.elrovex.app.ad;

/**
 * 广告点击监听接口
 */
public interface AdClickListener {
    void onAdClick(String url);
}
