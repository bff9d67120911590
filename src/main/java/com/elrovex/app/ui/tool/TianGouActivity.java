/*
 * Supplies an input-free address. Layout, fetch-on-open and the default formatting all come from
 * ToolItemActivity.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

/**
 * 舔狗日记Activity：每次一篇
 */
public class TianGouActivity extends ToolItemActivity {

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/tiangou/index?key=YOUR_TIANAPI_KEY";
    }
}
