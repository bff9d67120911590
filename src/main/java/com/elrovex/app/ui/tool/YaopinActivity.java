/*
 * Queries a drug name, prefilled and fetched on open. The name is URL-encoded so spaces and
 * Chinese characters survive in the query, and the base format renders the result.
 */
package com.elrovex.app.ui.tool;

import android.net.Uri;

import com.elrovex.app.ApiConfig;

/**
 * 药品说明书Activity：按药品名称查说明书
 */
public class YaopinActivity extends ToolItemActivity {

    @Override
    protected String inputName() {
        return "药品名称";
    }

    @Override
    protected String defaultInput() {
        return "阿莫西林";
    }

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/yaopin/index?key=YOUR_TIANAPI_KEY&word=" + Uri.encode(input);
    }
}
