/*
 * A WebView that renders an ad's HTML and turns every link navigation into a callback instead of
 * loading the link, so the ad content stays on screen.
 */
package com.elrovex.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrovex.app.bean.StartBean;

/**
 * 网页广告位：显示广告的 HTML（description），点击广告中的链接时通过 AdClickListener 回调
 */
public class AdWebView extends WebView {
    private AdClickListener adClickListener;

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page's script can reach AdJavascriptInterface under the name "android".
        addJavascriptInterface(new AdJavascriptInterface(), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (adClickListener != null) {
                    adClickListener.onAdClick(url);
                }
                // Returning true cancels the WebView's own navigation. With no listener set, a tap
                // on a link does nothing.
                return true;
            }
        });
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void loadAd(StartBean.Ad ad) {
        // The description string is the whole HTML document, loaded as UTF-8 with no base URL.
        loadDataWithBaseURL(null, ad.getDescription(), "text/html", "utf-8", null);
    }
}
