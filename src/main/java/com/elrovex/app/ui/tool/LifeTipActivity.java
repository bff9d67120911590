package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

/**
 * 生活小窍门Activity
 */
public class LifeTipActivity extends ToolItemActivity {

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/qiaomen/index?key=YOUR_TIANAPI_KEY";
    }
}
