/*
 * Fetches one English sentence with its Chinese note, source and date from the everyday endpoint
 * and shows it. It loads once on create and again on each Refresh tap. loadDailyEnglishData
 * enqueues an OkHttp request, and its callbacks run on a worker thread, where
 * parseDailyEnglishData builds the copy text in currentContent before posting view updates to the
 * UI thread. showLoading, showEmpty and showError toggle the progress bar, the four text views,
 * the copy button and the empty message, so the order in which they are called decides what stays
 * visible.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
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

/**
 * 每日英语功能Activity
 */
public class DailyEnglishActivity extends AppCompatActivity {
    
    private Button btnRefresh;
    private Button btnCopy;
    private TextView tvContent;
    private TextView tvNote;
    private TextView tvSource;
    private TextView tvDate;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    
    private OkHttpClient okHttpClient;
    /**
     * Replaced on each code-200 response, even one whose content is empty. copyToClipboard only
     * checks that this string is non-empty.
     */
    private String currentContent = ""; // 保存当前内容用于复制
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_english);
        
        initViews();
        // The views must exist before the load below calls showLoading, and the client must exist
        // before it calls newCall.
        initData();
        
        // 加载每日英语数据
        loadDailyEnglishData();
    }
    
    private void initViews() {
        btnRefresh = findViewById(R.id.btn_refresh);
        btnCopy = findViewById(R.id.btn_copy);
        tvContent = findViewById(R.id.tv_content);
        tvNote = findViewById(R.id.tv_note);
        tvSource = findViewById(R.id.tv_source);
        tvDate = findViewById(R.id.tv_date);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);
        
        // 设置标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("每日英语");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // 设置按钮点击事件
        btnRefresh.setOnClickListener(v -> loadDailyEnglishData());
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }

    private void initData() {
        okHttpClient = new OkHttpClient();
    }

    private void loadDailyEnglishData() {
        // Hides the text views and copy button. Every callback path below ends with
        // showLoading(false).
        showLoading(true);

        String url = ApiConfig.TIANAPI + "/everyday/index?key=YOUR_TIANAPI_KEY";

        Request request = new Request.Builder()
                .url(url)
                .build();

        // The callbacks run off the main thread, so views are touched only inside runOnUiThread.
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
                    String responseBody;
                    try {
                        // string() consumes and closes the body, so this path needs no separate
                        // close.
                        responseBody = response.body().string();
                    } catch (IOException e) {
                        // 读取响应时连接断开，按网络失败处理
                        onFailure(call, e);
                        return;
                    }
                    // Still on the worker thread; parseDailyEnglishData posts its own UI changes.
                    parseDailyEnglishData(responseBody);
                } else {
                    // 不读响应体，关闭以释放连接
                    response.close();
                    // The status code is held by the Response object, so it can still be read
                    // after close.
                    runOnUiThread(() -> {
                        showLoading(false);
                        showError("请求失败，错误码: " + response.code());
                    });
                }
            }
        });
    }

    private void parseDailyEnglishData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A missing or non-numeric code, or a missing result object, throws into the catch and
            // shows the parse-error message.
            int code = jsonObject.getInt("code");
            
            if (code == 200) {
                JSONObject result = jsonObject.getJSONObject("result");
                int id = result.optInt("id", 0);
                // Missing fields become empty strings instead of errors.
                String content = result.optString("content", "");
                String note = result.optString("note", "");
                String source = result.optString("source", "");
                String date = result.optString("date", "");

                // 保存当前内容用于复制
                currentContent = "每日英语\n\n" +
                               "English: " + content + "\n\n" +
                               "中文释义: " + note + "\n\n" +
                               "来源: " + source + "\n" +
                               "日期: " + date;

                runOnUiThread(() -> {
                    // Must come before showEmpty, because showLoading(false) shows the text views
                    // again and showEmpty(true) then hides them.
                    showLoading(false);

                    // Only content decides whether the result counts as empty. When it is empty,
                    // tvEmpty keeps whatever text it already had, since showError is the only
                    // place that sets it.
                    if (content.isEmpty()) {
                        showEmpty(true);
                    } else {
                        tvContent.setText(content);
                        tvNote.setText(note);
                        tvSource.setText("来源：" + source);
                        tvDate.setText("日期：" + date);
                        showEmpty(false);
                    }
                });
            } else {
                // A non-200 reply with no msg falls back to a generic message.
                String errorMsg = jsonObject.optString("msg", "请求失败");
                runOnUiThread(() -> {
                    showLoading(false);
                    showError(errorMsg);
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
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("每日英语", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "每日英语已复制到剪贴板 📚", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * tvEmpty is left alone here, so an earlier error message stays visible during a refresh until
     * a non-empty result calls showEmpty(false).
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    private void showContent(boolean show) {
        tvContent.setVisibility(show ? View.VISIBLE : View.GONE);
        tvNote.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSource.setVisibility(show ? View.VISIBLE : View.GONE);
        tvDate.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showEmpty(boolean show) {
        tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    /**
     * Replaces the empty-state text with a fixed one, and the specific message appears only in the
     * long toast.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("加载失败，请重试");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
