/*
 * Fetches a single household tip over HTTP when the screen opens and again on each button press,
 * shows it, and lets the user copy it. A request disables the button until the asynchronous
 * callback, back on the UI thread, re-enables it. The callback then either parses the reply into
 * the result text or toasts the error. Only a reply with code 200 updates currentTip, the value
 * the copy button reads.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.ApiConfig;
import com.elrovex.app.R;
import com.elrovex.app.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 生活小窍门Activity
 */
public class LifeTipActivity extends AppCompatActivity {

    private Button btnGetTip;
    private Button btnCopy;
    private LinearLayout layoutResult;
    private TextView tvResult;

    /**
     * Empty until the first successful reply. Failures leave the previous tip in place, so the
     * copy button and the display stay in step.
     */
    private String currentTip = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_tip);

        initViews();
        setListeners();

        // 自动获取一个小窍门
        getLifeTip();
    }

    private void initViews() {
        btnGetTip = findViewById(R.id.btn_get_tip);
        btnCopy = findViewById(R.id.btn_copy);
        layoutResult = findViewById(R.id.layout_result);
        tvResult = findViewById(R.id.tv_result);

        // Hidden until a tip has been shown.
        layoutResult.setVisibility(View.GONE);
    }

    private void setListeners() {
        btnGetTip.setOnClickListener(v -> getLifeTip());
        btnCopy.setOnClickListener(v -> copyResult());
    }

    private void getLifeTip() {
        String url = ApiConfig.TIANAPI + "/qiaomen/index?key=YOUR_TIANAPI_KEY";

        // Keeps a second request from starting while one is pending; both callbacks restore the
        // button.
        btnGetTip.setEnabled(false);
        btnGetTip.setText("获取中...");

        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read off the UI thread; the view updates happen inside
                // runOnUiThread.
                String result = response.body().string();
                runOnUiThread(() -> {
                    btnGetTip.setEnabled(true);
                    btnGetTip.setText("换一个");
                    parseAndShowResult(result);
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    btnGetTip.setEnabled(true);
                    btnGetTip.setText("换一个");
                    ToastUtils.showShort("获取失败：" + e.getMessage());
                });
            }
        });
    }

    private void parseAndShowResult(String json) {
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");

            // Other codes report the server's msg. JSON without code, result, content or msg
            // throws and is reported as a parse failure instead.
            if (code == 200) {
                JSONObject result = response.getJSONObject("result");
                String content = result.getString("content");

                currentTip = content;
                tvResult.setText(content);
                layoutResult.setVisibility(View.VISIBLE);
            } else {
                String msg = response.getString("msg");
                ToastUtils.showShort("获取失败：" + msg);
            }
        } catch (Exception e) {
            ToastUtils.showShort("数据解析失败");
            e.printStackTrace();
        }
    }

    private void copyResult() {
        // There is nothing to copy before the first successful reply.
        if (currentTip.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("生活小窍门", currentTip);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("已复制到剪贴板");
    }
}
