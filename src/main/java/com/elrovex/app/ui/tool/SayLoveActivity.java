/*
 * Supplies an input-free address. Each open or button press fetches a new line, and the base
 * format renders it.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

/**
 * 土味情话Activity：每次一条
 */
public class SayLoveActivity extends ToolItemActivity {

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/saylove/index?key=YOUR_TIANAPI_KEY";
    }
}
