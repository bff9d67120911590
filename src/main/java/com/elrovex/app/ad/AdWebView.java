package com.elrovex.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页广告位
 */
public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
