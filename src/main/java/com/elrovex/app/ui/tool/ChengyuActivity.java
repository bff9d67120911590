/*
 * Looks up a Chinese idiom by keyword from a remote endpoint with OkHttp and shows the first
 * match's word, pinyin, explanation, source and example. onCreate wires the views, creates the
 * client and runs one search for a default idiom; later searches come from the button or the
 * keyboard's search action through performSearch. The callback runs off the main thread,
 * parseChengyuData reads the JSON there, and all view changes are posted with runOnUiThread.
 * currentContent carries the last found entry's text to the copy button, and the visibility
 * helpers keep the spinner, result block and empty message consistent.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.ApiConfig;
import com.elrovex.app.R;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChengyuActivity extends AppCompatActivity {
    
    private EditText etSearch;
    private Button btnSearch, btnCopy;
    private TextView tvChengyu, tvPinyin, tvDiangu, tvChuchu, tvFanli, tvEmpty;
    private ProgressBar progressBar;
    private OkHttpClient okHttpClient;
    /**
     * Empty until a code-200 response with a non-empty list is parsed; a later failure leaves the
     * previous entry copyable.
     */
    private String currentContent = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengyu);
        
        // The views must exist before searchChengyu calls showLoading, and the client must exist
        // before it enqueues, so the default search can only follow these two calls.
        initViews();
        initData();
        
        // 默认搜索"马到成功"
        searchChengyu("马到成功");
    }
    
    private void initViews() {
        etSearch = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search);
        btnCopy = findViewById(R.id.btn_copy);
        tvChengyu = findViewById(R.id.tv_chengyu);
        tvPinyin = findViewById(R.id.tv_pinyin);
        tvDiangu = findViewById(R.id.tv_diangu);
        tvChuchu = findViewById(R.id.tv_chuchu);
        tvFanli = findViewById(R.id.tv_fanli);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);
        
        // 设置标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("成语典故");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // 搜索按钮点击事件
        btnSearch.setOnClickListener(v -> performSearch());
        
        btnCopy.setOnClickListener(v -> copyToClipboard());
        
        // 设置键盘搜索按钮
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a search and is consumed; other actions
            // return false so the system handles them as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
    }
    
    private void initData() {
        okHttpClient = new OkHttpClient();
    }
    
    private void performSearch() {
        String keyword = etSearch.getText().toString().trim();
        // Trimming comes first, so input of only spaces counts as empty and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入要搜索的成语", Toast.LENGTH_SHORT).show();
            return;
        }
        
        searchChengyu(keyword);
    }
    
    private void searchChengyu(String keyword) {
        showLoading(true);
        
        try {
            // Each character becomes UTF-8 percent escapes and a space becomes a plus sign; for
            // the default keyword, each of its four characters turns into three %XX groups, twelve
            // in all.
            String encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            String apiUrl = ApiConfig.TIANAPI + "/chengyu/index?key=YOUR_TIANAPI_KEY" +
                           "&word=" + encodedKeyword +
                           "&num=1&mode=1";
            
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .build();
            
            // enqueue returns at once and the callbacks run on an OkHttp worker thread, so the
            // spinner stays until a posted update clears it.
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
                            // A failure while reading the body is sent to onFailure so it shows
                            // the network-failure message and clears the spinner like any other
                            // lost connection.
                            responseBody = response.body().string();
                        } catch (IOException e) {
                            // 读取响应时连接断开，按网络失败处理
                            onFailure(call, e);
                            return;
                        }
                        parseChengyuData(responseBody);
                    } else {
                        // 不读响应体，关闭以释放连接
                        response.close();
                        // The status code survives close because it came with the headers; only
                        // the body was released.
                        runOnUiThread(() -> {
                            showLoading(false);
                            showError("请求失败，错误码: " + response.code());
                        });
                    }
                }
            });
            
        } catch (Exception e) {
            // This catch runs on the calling UI thread, so it updates views directly; it covers
            // failures while encoding the keyword or building the request, such as OkHttp
            // rejecting a malformed URL with IllegalArgumentException.
            showLoading(false);
            showError("搜索失败: " + e.getMessage());
        }
    }
    
    /**
     * A missing code, result or list throws JSONException and ends in the parse-failure branch,
     * while missing text fields inside an entry fall back to empty strings.
     */
    private void parseChengyuData(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            
            if (jsonObject.getInt("code") == 200) {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray list = result.getJSONArray("list");
                
                if (list.length() > 0) {
                    // Only the first entry is used, however many the server returns.
                    JSONObject chengyu = list.getJSONObject(0);
                    
                    String word = chengyu.optString("chengyu", "");
                    String pinyin = chengyu.optString("pinyin", "");
                    String explanation = chengyu.optString("diangu", "");
                    String source = chengyu.optString("chuchu", "");
                    String example = chengyu.optString("fanli", "");
                    
                    // Built before the empty-word check, so an entry without a word still replaces
                    // the copy text, though the copy button is hidden in that case.
                    currentContent = "成语：" + word + "\n" +
                                   "拼音：" + pinyin + "\n" +
                                   "释义：" + explanation + "\n" +
                                   "出处：" + source + "\n" +
                                   "范例：" + example;
                    
                    runOnUiThread(() -> {
                        showLoading(false);
                        // An entry without a chengyu field gets the same not-found message as an
                        // empty list.
                        if (word.isEmpty()) {
                            showEmpty(true);
                            tvEmpty.setText("未找到相关成语");
                        } else {
                            tvChengyu.setText(word);
                            tvPinyin.setText(pinyin);
                            tvDiangu.setText("释义：" + explanation);
                            tvChuchu.setText("出处：" + source);
                            tvFanli.setText("范例：" + example);
                            showEmpty(false);
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        showLoading(false);
                        showEmpty(true);
                        tvEmpty.setText("未找到相关成语");
                    });
                }
            } else {
                // The server's msg goes only to the toast, since showError replaces the
                // empty-state text with its fixed retry message.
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
     * Copies the last found entry; before any search has succeeded the string is empty and only a
     * toast appears.
     */
    private void copyToClipboard() {
        if (!currentContent.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("成语典故", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "成语典故已复制到剪贴板 📚", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Hiding the spinner makes all result views and the copy button visible again but leaves
     * tvEmpty alone, so each caller settles the final state with showEmpty or showError.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }
    
    private void showContent(boolean show) {
        tvChengyu.setVisibility(show ? View.VISIBLE : View.GONE);
        tvPinyin.setVisibility(show ? View.VISIBLE : View.GONE);
        tvDiangu.setVisibility(show ? View.VISIBLE : View.GONE);
        tvChuchu.setVisibility(show ? View.VISIBLE : View.GONE);
        tvFanli.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * tvEmpty and the result block are always set opposite to each other here.
     */
    private void showEmpty(boolean show) {
        tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }
    
    /**
     * The detailed reason appears only in the long toast; the empty view always shows the same
     * retry text.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("搜索失败，请重试");
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as the back button, and true reports the event as handled.
        onBackPressed();
        return true;
    }
}
