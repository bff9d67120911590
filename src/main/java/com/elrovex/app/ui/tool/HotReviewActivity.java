/*
 * Fetches one popular music comment and its source over HTTP, once as soon as the screen opens and
 * again each time the button is pressed. The request disables the button until the asynchronous
 * callback restores it on the UI thread. The callback then either displays the parsed content and
 * source or toasts the error. The last successfully parsed content and source are stored so the
 * copy button can rebuild the same text that is shown.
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
 * 云音乐热评Activity
 */
public class HotReviewActivity extends AppCompatActivity {

    private Button btnGetReview;
    private Button btnCopy;
    private LinearLayout layoutResult;
    private TextView tvContent;
    private TextView tvSource;

    /**
     * Set together with currentSource only when a reply parses with code 200. Both are empty until
     * then and unchanged by failures, so copying returns the last good comment.
     */
    private String currentContent = "";
    private String currentSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_review);

        initViews();
        setListeners();

        // 自动获取一条热评
        getHotReview();
    }

    private void initViews() {
        btnGetReview = findViewById(R.id.btn_get_review);
        btnCopy = findViewById(R.id.btn_copy);
        layoutResult = findViewById(R.id.layout_result);
        tvContent = findViewById(R.id.tv_content);
        tvSource = findViewById(R.id.tv_source);

        // Stays hidden until the first successful reply.
        layoutResult.setVisibility(View.GONE);
    }

    private void setListeners() {
        btnGetReview.setOnClickListener(v -> getHotReview());
        btnCopy.setOnClickListener(v -> copyResult());
    }

    private void getHotReview() {
        String url = ApiConfig.TIANAPI + "/hotreview/index?key=YOUR_TIANAPI_KEY";

        // Prevents overlapping requests. Both callbacks re-enable the button and relabel it for
        // fetching another comment.
        btnGetReview.setEnabled(false);
        btnGetReview.setText("获取中...");

        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Views are only touched after switching to the UI thread.
                runOnUiThread(() -> {
                    btnGetReview.setEnabled(true);
                    btnGetReview.setText("换一条");
                    parseAndShowResult(result);
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    btnGetReview.setEnabled(true);
                    btnGetReview.setText("换一条");
                    ToastUtils.showShort("获取失败：" + e.getMessage());
                });
            }
        });
    }

    private void parseAndShowResult(String json) {
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");

            // Any other code shows the server's msg. A reply without msg, result, content or
            // source throws and falls into the parse-failure toast.
            if (code == 200) {
                JSONObject result = response.getJSONObject("result");
                String content = result.getString("content");
                String source = result.getString("source");

                currentContent = content;
                currentSource = source;

                tvContent.setText(content);
                tvSource.setText("— " + source);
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
        // Only the content is checked, since both fields are always assigned together.
        if (currentContent.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        // Mirrors the on-screen layout: the content, a blank line, then the source after a dash.
        String text = currentContent + "\n\n— " + currentSource;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("云音乐热评", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("已复制到剪贴板");
    }
}
