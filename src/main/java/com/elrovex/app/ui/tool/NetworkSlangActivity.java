/*
 * Looks up a slang word, prefilled with yyds and queried on open. It relies on the base format, so
 * the result needs either a list of title/content entries or a content field.
 */
package com.elrovex.app.ui.tool;

import android.net.Uri;

import com.elrovex.app.ApiConfig;

/**
 * 网络流行语Activity：按词语查流行语的意思和出处
 */
public class NetworkSlangActivity extends ToolItemActivity {

    @Override
    protected String inputName() {
        return "流行语";
    }

    @Override
    protected String defaultInput() {
        return "yyds";
    }

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/hotword/index?key=YOUR_TIANAPI_KEY&word=" + Uri.encode(input);
    }
}
