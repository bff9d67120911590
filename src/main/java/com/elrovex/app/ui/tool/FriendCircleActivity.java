/*
 * Fetches one piece of post text with an optional source from ApiConfig.TIANAPI, on create and on
 * each refresh tap, and offers it for copying. loadFriendCircleData sends the request with this
 * activity's own OkHttpClient. OkHttp runs the callback on a background thread, where the body is
 * read and parsed, and every view change is posted back with runOnUiThread. currentContent holds
 * the last parsed text, source line included, for copyToClipboard. showLoading and showEmpty both
 * call showContent, and showError calls showEmpty, so whichever of them runs last decides what is
 * visible.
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

public class FriendCircleActivity extends AppCompatActivity {

    private Button btnRefresh;
    private Button btnCopy;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSource;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    private OkHttpClient okHttpClient;
    /**
     * Starts empty, so copying before the first load only toasts. parseFriendCircleData writes it
     * on every 200 response, even one whose content is empty.
     */
    private String currentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);

        initViews();
        initData();
        loadFriendCircleData();
    }

    private void initViews() {
        btnRefresh = findViewById(R.id.btn_refresh);
        btnCopy = findViewById(R.id.btn_copy);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvSource = findViewById(R.id.tv_source);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("朋友圈文案");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        btnRefresh.setOnClickListener(v -> loadFriendCircleData());
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }

    private void initData() {
        // Must exist before loadFriendCircleData runs in onCreate, which uses it.
        okHttpClient = new OkHttpClient();
    }

    private void loadFriendCircleData() {
        // Hides the title, content and copy button while the request is pending; tvSource is not
        // touched by the visibility helpers.
        showLoading(true);
        String url = ApiConfig.TIANAPI + "/pyqwenan/index?key=YOUR_TIANAPI_KEY";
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
                    // Parsing runs here on the callback thread; parseFriendCircleData posts its
                    // own UI updates.
                    parseFriendCircleData(json);
                } else {
                    // 不读响应体，关闭以释放连接
                    response.close();
                    runOnUiThread(() -> {
                        showLoading(false);
                        // response.code() still works after close, because the status line was
                        // already read.
                        showError("请求失败，错误码: " + response.code());
                    });
                }
            }
        });
    }

    /**
     * Invalid JSON, or an absent code or result, lands in the catch; absent content and source
     * fall back to empty. The source line is added only when source is non-empty and not 佚名. For
     * example, content X with source Y gives X, a blank line, then —— Y, while source 佚名 gives
     * just X.
     */
    private void parseFriendCircleData(String json) {
        try {
            JSONObject root = new JSONObject(json);
            int code = root.getInt("code");
            if (code == 200) {
                JSONObject result = root.getJSONObject("result");
                String content = result.optString("content", "");
                String source = result.optString("source", "");

                StringBuilder builder = new StringBuilder();
                builder.append(content);
                if (!source.isEmpty() && !"佚名".equals(source)) {
                    builder.append("\n\n—— ").append(source);
                }
                currentContent = builder.toString();

                // showLoading(false) first shows the content views, and showEmpty then hides them
                // again when content is empty.
                runOnUiThread(() -> {
                    showLoading(false);
                    if (content.isEmpty()) {
                        showEmpty(true);
                    } else {
                        tvTitle.setText("💭 心情文案");
                        tvContent.setText(content);
                        // Uses the same condition as the copied text, so the shown source and the
                        // clipboard agree.
                        if (!source.isEmpty() && !"佚名".equals(source)) {
                            tvSource.setText("—— " + source);
                            tvSource.setVisibility(View.VISIBLE);
                        } else {
                            tvSource.setVisibility(View.GONE);
                        }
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

    /**
     * Reachable only while btnCopy is visible, and showEmpty and showError both hide it.
     */
    private void copyToClipboard() {
        if (!currentContent.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("朋友圈文案", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "朋友圈文案已复制到剪贴板 ✨", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }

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
     * The passed message goes only to the long toast. tvEmpty always gets the fixed retry text,
     * which is set after showEmpty so that the empty view carries it.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("加载失败，请重试");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the up arrow enabled in initViews behave like the back button.
        onBackPressed();
        return true;
    }
}
