/*
 * Asks for a date, defaulting to today from the base class. It renders the first list entry as
 * date, weekday and info, adding name and tip only when name is non-empty.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节假日Activity：按日期查是工作日、双休日还是节假日
 */
public class HolidayActivity extends ToolItemActivity {

    @Override
    protected String inputName() {
        return "日期";
    }

    @Override
    protected String url(String input) {
        // The date arrives trimmed, and getItem never calls this with empty text.
        return ApiConfig.TIANAPI + "/jiejiari/index?key=YOUR_TIANAPI_KEY&date=" + input;
    }

    @Override
    protected String format(JSONObject result) throws JSONException {
        // 只查一天，list里只有一条；name和tip只有节假日才有
        JSONObject day = result.getJSONArray("list").getJSONObject(0);
        String text = day.getString("date") + " " + day.getString("cnweekday") + "\n" + day.getString("info");
        // optString gives an empty string for a missing name, so plain workdays stop after info.
        if (!day.optString("name").isEmpty()) {
            text += "：" + day.getString("name") + "\n" + day.optString("tip");
        }
        return text;
    }
}
