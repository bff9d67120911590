/*
 * Gives ToolItemActivity an input-free address and joins the result's title and content with a
 * blank line. A missing field throws, which the base class reports as a parse failure.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简说历史Activity：每次一段历史小故事
 */
public class HistoryActivity extends ToolItemActivity {

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/pitlishi/index?key=YOUR_TIANAPI_KEY";
    }

    @Override
    protected String format(JSONObject result) throws JSONException {
        return result.getString("title") + "\n\n" + result.getString("content");
    }
}
