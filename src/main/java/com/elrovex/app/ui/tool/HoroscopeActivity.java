/*
 * Lets the user pick one of twelve signs and a date, requests that day's reading over HTTP, and
 * shows it as text that can be copied. onCreate binds the views, fills the spinner, sets the
 * picker to today and then wires the buttons. A query disables its button until the asynchronous
 * callback, back on the UI thread, restores it and either renders the reply or toasts the error.
 * The last successfully rendered text is kept in currentResult, which is all the copy button
 * reads.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.ApiConfig;
import com.elrovex.app.R;
import com.elrovex.app.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 十二星座运势Activity
 */
public class HoroscopeActivity extends AppCompatActivity {

    private Spinner spinnerConstellation;
    private DatePicker datePicker;
    private Button btnQuery;
    private Button btnCopy;
    private LinearLayout layoutResult;
    private TextView tvResult;

    // 十二星座
    private String[] constellations = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    // 对应的英文代码
    private String[] constellationEnglish = {"aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};

    /**
     * Text of the last reply that parsed with code 200. It is empty until then and is left
     * unchanged by failed or unparsable replies, so copying still yields the previous good result.
     */
    private String currentResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        spinnerConstellation = findViewById(R.id.spinner_constellation);
        datePicker = findViewById(R.id.date_picker);
        btnQuery = findViewById(R.id.btn_query);
        btnCopy = findViewById(R.id.btn_copy);
        layoutResult = findViewById(R.id.layout_result);
        tvResult = findViewById(R.id.tv_result);
    }

    private void initData() {
        // 设置星座Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, constellations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConstellation.setAdapter(adapter);

        // 设置日期为今天
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, the same as DatePicker.init expects, so they pass
        // through unchanged. The null listener means date changes are only read when a query runs.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        // Hidden until a first successful result is shown.
        layoutResult.setVisibility(View.GONE);
    }

    private void setListeners() {
        btnQuery.setOnClickListener(v -> queryHoroscope());
        btnCopy.setOnClickListener(v -> copyResult());
    }

    private void queryHoroscope() {
        // The same position indexes the English code here and the display name in the callback, so
        // constellations and constellationEnglish must keep the same order and length.
        int position = spinnerConstellation.getSelectedItemPosition();
        String astro = constellationEnglish[position];

        // 获取日期
        int year = datePicker.getYear();
        // DatePicker months are zero-based, so index 2 becomes month 3. With day 5, the format
        // below yields a string ending in -03-05.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        // Locale.US keeps the digits ASCII whatever the device language is.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);

        String url = ApiConfig.TIANAPI + "/star/index?key=YOUR_TIANAPI_KEY&astro=" + astro + "&date=" + date;

        // Disabling the button blocks a second request while one is in flight; both callbacks
        // re-enable it and restore its label.
        btnQuery.setEnabled(false);
        btnQuery.setText("查询中...");

        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The body is read on the callback's thread, and views are only touched inside
                // runOnUiThread.
                runOnUiThread(() -> {
                    btnQuery.setEnabled(true);
                    btnQuery.setText("查询运势");
                    // The sign name and date captured when the query started are passed along, so
                    // the heading matches the request even if the user changed the spinner or
                    // picker in the meantime.
                    parseAndShowResult(result, constellations[position], date);
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    btnQuery.setEnabled(true);
                    btnQuery.setText("查询运势");
                    ToastUtils.showShort("查询失败：" + e.getMessage());
                });
            }
        });
    }

    private void parseAndShowResult(String json, String constellation, String date) {
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");

            if (code == 200) {
                JSONObject result = response.getJSONObject("result");
                JSONArray list = result.getJSONArray("list");

                StringBuilder sb = new StringBuilder();
                sb.append("【").append(constellation).append("运势】\n");
                sb.append("日期：").append(date).append("\n\n");

                // Each list entry becomes one type：content line under the heading. An empty list
                // leaves only the heading and the date.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    String type = item.getString("type");
                    String content = item.getString("content");
                    sb.append(type).append("：").append(content).append("\n");
                }

                currentResult = sb.toString();
                tvResult.setText(currentResult);
                layoutResult.setVisibility(View.VISIBLE);
            } else {
                String msg = response.getString("msg");
                ToastUtils.showShort("查询失败：" + msg);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here, including a non-200 reply that lacks msg.
            ToastUtils.showShort("数据解析失败");
            e.printStackTrace();
        }
    }

    private void copyResult() {
        // Guards against copying before any query has succeeded.
        if (currentResult.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("星座运势", currentResult);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("已复制到剪贴板");
    }
}
