/*
 * Runs a one-item query cycle for its subclasses. onCreate picks a layout by whether inputName is
 * null, initViews wires it and fills the input from defaultInput, and getItem fires at once.
 * getItem builds the address through url, disables the button and fetches asynchronously. Both
 * callbacks switch to the UI thread to restore the button, and on success the body goes to
 * parseAndShowResult, which calls format. copyResult reads currentContent.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.R;
import com.elrovex.app.utils.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 单条内容工具页面（生活小窍门、简说历史、土味情话……）的基类：打开时自动取一条，点按钮换一条，
 * 显示并可复制。需要输入的页面（inputName不为null）多一个输入框，空输入时提示，不发请求。
 */
public abstract class ToolItemActivity extends AppCompatActivity {

    /**
     * Stays null when the chosen layout has no et_input view. initViews and getItem use that null
     * to skip all input handling.
     */
    private EditText etInput;
    private Button btnGet;
    private Button btnCopy;
    private LinearLayout layoutResult;
    private TextView tvResult;

    /**
     * 只在解析成功时替换；失败后复制的仍是上一条
     */
    private String currentContent = "";

    /**
     * 请求地址，input是输入框的内容（没有输入框时为null）
     */
    protected abstract String url(String input);

    /**
     * 把接口返回的result排成显示和复制的文字：有list时每条排成"【title】content"，条与条之间空一行；
     * 没有list时取content
     */
    protected String format(JSONObject result) throws JSONException {
        // optJSONArray gives null when list is absent or not an array, so such results fall back
        // to content.
        JSONArray list = result.optJSONArray("list");
        if (list == null) {
            return result.getString("content");
        }
        StringBuilder sb = new StringBuilder();
        // Example: entries A/x and B/y give 【A】, x, a blank line, then 【B】 and y.
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (i > 0) {
                sb.append("\n\n");
            }
            // getString throws if any entry lacks title or content, which fails the whole result
            // instead of skipping that entry.
            sb.append("【").append(item.getString("title")).append("】\n").append(item.getString("content"));
        }
        return sb.toString();
    }

    /**
     * 输入项的名称，如"药品名称"；null表示这个页面不需要输入
     */
    protected String inputName() {
        return null;
    }

    /**
     * 输入框的预设内容，打开页面时就用它查一次；默认是今天的日期
     */
    protected String defaultInput() {
        // Formats the device's current date as a four-digit year, month and day joined by hyphens,
        // each time it is called.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inputName must return the same answer every time. It chooses the layout here and is read
        // again for the hint and the empty-input toast.
        setContentView(inputName() == null ? R.layout.activity_life_tip : R.layout.activity_tool_query);

        // Views must be looked up before getItem, which reads etInput and btnGet.
        initViews();

        // 自动获取一条
        getItem();
    }

    private void initViews() {
        etInput = findViewById(R.id.et_input);
        btnGet = findViewById(R.id.btn_get_tip);
        btnCopy = findViewById(R.id.btn_copy);
        layoutResult = findViewById(R.id.layout_result);
        tvResult = findViewById(R.id.tv_result);

        // Only query pages get the hint, the default text and the query label.
        if (etInput != null) {
            etInput.setHint(inputName());
            etInput.setText(defaultInput());
            btnGet.setText("查询");
        }

        // 第一条内容到达前不显示结果区域
        layoutResult.setVisibility(View.GONE);
        // Each press starts a request; disabling the button while loading is what keeps requests
        // from overlapping.
        btnGet.setOnClickListener(v -> getItem());
        btnCopy.setOnClickListener(v -> copyResult());
    }

    private void getItem() {
        // Stays null for no-input pages, so url receives null there.
        String input = null;
        if (etInput != null) {
            // Trimmed, so input of only spaces counts as empty and no request is sent.
            input = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtils.showShort("请输入" + inputName());
                return;
            }
        }
        String url = url(input);

        // 请求期间禁用按钮，两个回调里都恢复
        CharSequence label = btnGet.getText();
        btnGet.setEnabled(false);
        btnGet.setText("获取中...");

        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read on the callback's thread, because Android does not allow
                // network reads on the main thread. Only the finished string crosses over.
                String result = response.body().string();
                runOnUiThread(() -> {
                    btnGet.setEnabled(true);
                    btnGet.setText(label);
                    parseAndShowResult(result);
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    btnGet.setEnabled(true);
                    btnGet.setText(label);
                    ToastUtils.showShort("获取失败：" + e.getMessage());
                });
            }
        });
    }

    private void parseAndShowResult(String json) {
        try {
            JSONObject response = new JSONObject(json);
            // A missing or non-integer code throws and lands in the catch, the same as malformed
            // JSON.
            int code = response.getInt("code");

            if (code == 200) {
                // format may throw too; currentContent and the visible text then keep the previous
                // result.
                String content = format(response.getJSONObject("result"));

                currentContent = content;
                tvResult.setText(content);
                layoutResult.setVisibility(View.VISIBLE);
            } else {
                // Any code other than 200 leaves the old result on screen. A missing msg throws
                // and shows the parse-failure toast instead.
                String msg = response.getString("msg");
                ToastUtils.showShort("获取失败：" + msg);
            }
        } catch (Exception e) {
            // Every parse or format error ends here with one generic toast and a stack trace.
            ToastUtils.showShort("数据解析失败");
            e.printStackTrace();
        }
    }

    private void copyResult() {
        // Empty until the first successful parse, so early presses only show a toast.
        if (currentContent.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The activity title becomes the clip label.
        ClipData clip = ClipData.newPlainText(getTitle(), currentContent);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("已复制到剪贴板");
    }
}
