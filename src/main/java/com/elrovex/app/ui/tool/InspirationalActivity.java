/*
 * Loads one classical saying with its translation and source. The screen switches between a
 * loading spinner, the content views and an empty or error message. Unlike the sibling screens, it
 * owns an OkHttpClient, created in initData, and enqueues the request itself. The callback runs
 * off the UI thread, so parsing happens there and every view change is posted with runOnUiThread.
 * The visibility helpers are layered: showLoading and showEmpty both call showContent with the
 * opposite flag, and showError builds on showEmpty.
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

/**
 * 励志古言Activity
 * 显示古人名言
 */
public class InspirationalActivity extends AppCompatActivity {

    /**
     * Created in initData, which onCreate runs before the first load. Loading earlier would hit a
     * null client.
     */
    private OkHttpClient okHttpClient;

    private Button btnRefresh;
    private Button btnCopy;
    private TextView tvTitle;
    private TextView tvSaying;
    private TextView tvTransl;
    private TextView tvSource;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * Copy text built from the last reply that had code 200.
     */
    private String currentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspirational);

        initViews();
        initData();
        loadInspirationalData();
    }

    private void initViews() {
        btnRefresh = findViewById(R.id.btn_refresh);
        btnCopy = findViewById(R.id.btn_copy);
        tvTitle = findViewById(R.id.tv_title);
        tvSaying = findViewById(R.id.tv_saying);
        tvTransl = findViewById(R.id.tv_transl);
        tvSource = findViewById(R.id.tv_source);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);

        // 设置标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("励志古言");
            // Shows the up arrow, whose press is handled by onSupportNavigateUp.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 绑定事件
        btnRefresh.setOnClickListener(v -> loadInspirationalData());
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }

    private void initData() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * 加载励志古言数据
     */
    private void loadInspirationalData() {
        // Hides the content views and the copy button while the request is pending.
        showLoading(true);

        String url = ApiConfig.TIANAPI + "/lzmy/index?key=YOUR_TIANAPI_KEY";

        Request request = new Request.Builder()
                .url(url)
                .build();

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
                // A non-2xx status goes to the else branch without reading the body.
                if (response.isSuccessful()) {
                    String responseData;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        // 读取响应时连接断开，按网络失败处理
                        onFailure(call, e);
                        // Returning here stops parsing of a body that was never read.
                        return;
                    }
                    // Parsing runs on the callback thread and posts its own UI updates.
                    parseInspirationalData(responseData);
                } else {
                    // 不读响应体，关闭以释放连接
                    response.close();
                    runOnUiThread(() -> {
                        showLoading(false);
                        // The status code is still available after close, since it is held by the
                        // response object rather than the body.
                        showError("请求失败，错误码: " + response.code());
                    });
                }
            }
        });
    }

    /**
     * 解析励志古言数据
     */
    private void parseInspirationalData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");

            if (code == 200) {
                JSONObject result = jsonObject.getJSONObject("result");

                // The optString defaults turn missing fields into empty strings instead of
                // throwing, so only a missing code or result object reaches the catch.
                String saying = result.optString("saying", "");
                String transl = result.optString("transl", "");
                String source = result.optString("source", "");

                // 构建复制内容
                currentContent = "励志古言\n\n" +
                        "古言：" + saying + "\n\n" +
                        "译文：" + transl + "\n\n" +
                        "出处：" + source;

                runOnUiThread(() -> {
                    showLoading(false);
                    // A reply whose saying is empty shows the empty view rather than blank text.
                    // That also hides the copy button along with the rest of the content.
                    if (saying.isEmpty()) {
                        showEmpty(true);
                    } else {
                        tvTitle.setText("📜 古人智慧");
                        tvSaying.setText(saying);
                        tvTransl.setText(transl);
                        tvSource.setText("—— " + source);
                        showEmpty(false);
                    }
                });
            } else {
                // Falls back to a generic message when the server omits msg.
                String msg = jsonObject.optString("msg", "请求失败");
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
     * 复制到剪贴板
     */
    private void copyToClipboard() {
        if (!currentContent.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("励志古言", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "励志古言已复制到剪贴板 📜", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turning loading off reveals the content first. Callers then call showEmpty or showError to
     * hide it again when there is nothing to show.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    /**
     * The copy button is grouped with the content, so it is hidden whenever the saying views are.
     */
    private void showContent(boolean show) {
        tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSaying.setVisibility(show ? View.VISIBLE : View.GONE);
        tvTransl.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSource.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the empty message and the content; it does not change the text of tvEmpty.
     */
    private void showEmpty(boolean show) {
        tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    /**
     * A long toast carries the detail, while the empty view shows a fixed retry prompt.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("加载失败，请重试");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates the up arrow to the normal back behaviour; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
}
