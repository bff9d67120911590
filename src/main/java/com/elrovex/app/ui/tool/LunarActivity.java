/*
 * Asks for a date, defaulting to today, and lays out six lines. They are the Gregorian date, the
 * lunar year, month and day with the zodiac animal, the day stem-branch with its clash, then the
 * favourable and unfavourable items.
 */
package com.elrovex.app.ui.tool;

import com.elrovex.app.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国老黄历Activity：按日期查农历、干支、冲煞和宜忌
 */
public class LunarActivity extends ToolItemActivity {

    @Override
    protected String inputName() {
        return "日期";
    }

    @Override
    protected String url(String input) {
        return ApiConfig.TIANAPI + "/lunar/index?key=YOUR_TIANAPI_KEY&date=" + input;
    }

    @Override
    protected String format(JSONObject result) throws JSONException {
        // Every field uses getString, so any one missing throws. The base class then shows a parse
        // failure instead of a partial text.
        return "公历：" + result.getString("gregoriandate") + "\n" +
                "农历：" + result.getString("tiangandizhiyear") + "年" + result.getString("lubarmonth") +
                result.getString("lunarday") + "（属" + result.getString("shengxiao") + "）\n" +
                "日干支：" + result.getString("tiangandizhiday") + "日  " + result.getString("chongsha") + "\n" +
                "宜：" + result.getString("fitness") + "\n" +
                "忌：" + result.getString("taboo");
    }
}
