/*
 * Fetches one health tip from ApiConfig.TIANAPI when the screen opens and on each refresh tap,
 * shows it, and lets the user copy it. The request goes through this activity's own OkHttpClient.
 * The callback runs on an OkHttp background thread, reads and parses the body there, and posts
 * each view change with runOnUiThread. currentContent keeps the text of the last 200 response for
 * copyToClipboard. Visibility is driven by showLoading, showEmpty and showError, all of which end
 * in showContent, so whichever runs last sets the final state.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.ApiConfig;
import com.elrovex.app.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HealthTipActivity extends AppCompatActivity {

    private Button btnRefresh;
    private Button btnCopy;
    private TextView tvTitle;
    private TextView tvContent;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    private OkHttpClient okHttpClient;
    /**
     * Holds the raw content of the last successful parse; it is empty until then, so an early copy
     * tap only toasts.
     */
    private String currentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_tip);

        initViews();
        initData();
        // Runs after initData, since the request needs okHttpClient.
        loadHealthTipData();
    }

    private void initViews() {
        btnRefresh = findViewById(R.id.btn_refresh);
        btnCopy = findViewById(R.id.btn_copy);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("健康小提示");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        btnRefresh.setOnClickListener(v -> loadHealthTipData());
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }

    private void initData() {
        okHttpClient = new OkHttpClient();
    }

    private void loadHealthTipData() {
        // Shows the progress bar and hides the content views before the request starts.
        showLoading(true);
        String url = ApiConfig.TIANAPI + "/healthtip/index?key=YOUR_TIANAPI_KEY";
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    showLoading(false);
                    showError("网络请求失败: " + e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        // 读取响应时连接断开，按网络失败处理
                        onFailure(call, e);
                        return;
                    }
                    // Parsing stays on the callback thread; only the view updates are posted.
                    parseHealthTipData(json);
                } else {
                    // 不读响应体，关闭以释放连接
                    response.close();
                    runOnUiThread(() -> {
                        showLoading(false);
                        // The status number comes from response.code(), which is still readable
                        // after close.
                        showError("请求失败，错误码: " + response.code());
                    });
                }
            }
        });
    }

    /**
     * getString makes content required: a 200 response without it throws, so the parse-failure
     * toast shows and currentContent keeps its old value. A non-200 code toasts msg, or 请求失败 when
     * msg is absent.
     */
    private void parseHealthTipData(String json) {
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");
            if (code == 200) {
                JSONObject result = root.getJSONObject("result");
                String content = result.getString("content");
                currentContent = content;

                runOnUiThread(() -> {
                    showLoading(false);
                    // Content that is present but empty leaves the empty view showing;
                    // currentContent is then empty too, so a copy tap would only toast.
                    if (content.isEmpty()) {
                        showEmpty(true);
                    } else {
                        tvTitle.setText("健康小贴士");
                        tvContent.setText(content);
                        showEmpty(false);
                    }
                });
            } else {
                String msg = root.optString("msg", "请求失败");
                runOnUiThread(() -> {
                    showLoading(false);
                    showError(msg);
                });
            }
        } catch (Exception e) {
            runOnUiThread(() -> {
                showLoading(false);
                showError("数据解析失败: " + e.getMessage());
            });
        }
    }

    private void copyToClipboard() {
        if (!currentContent.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("健康小提示", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true shows the progress bar and hides the content; false does the reverse, and callers then
     * narrow it with showEmpty or showError.
     */
    private void showLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        showContent(!isLoading);
    }

    private void showContent(boolean show) {
        tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        tvContent.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showEmpty(boolean show) {
        tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    /**
     * The message is only toasted. The empty view always shows the same retry text, since
     * showEmpty alone does not set it.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("加载失败，请重试");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Lets the up arrow enabled in initViews act as a back press.
        onBackPressed();
        return true;
    }
}
