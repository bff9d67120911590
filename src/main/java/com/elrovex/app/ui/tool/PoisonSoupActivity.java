/*
 * Supplies an input-free address and keeps the base format: content, or titled entries if a list
 * comes back.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

/**
 * 毒鸡汤Activity：每次一碗
 */
public class PoisonSoupActivity extends ToolItemActivity {

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/dujitang/index?key=YOUR_TIANAPI_KEY";
    }
}
