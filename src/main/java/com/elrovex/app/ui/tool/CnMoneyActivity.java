/*
 * Converts an amount typed by the user into written forms by sending it to a remote endpoint, then
 * shows the three strings it returns: cnresult, fnresult and enresult. performConvert checks the
 * input and maps the radio choice to an optional type value, and convertMoney sends the request on
 * OkHttp's asynchronous queue. The callbacks run off the main thread, and parseMoneyData stores
 * the copy text in currentContent there before posting every view change to the UI thread. The
 * visibility of the progress bar, result views, copy button and empty message is set only through
 * showLoading, showEmpty and showError, so the order of those calls decides what the user ends up
 * seeing.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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

import org.json.JSONObject;

/**
 * 金额转大写功能Activity
 */
public class CnMoneyActivity extends AppCompatActivity {
    
    private EditText etMoney;
    private RadioGroup rgType;
    private Button btnConvert;
    private Button btnCopy;
    private TextView tvCnResult;
    private TextView tvFnResult;
    private TextView tvEnResult;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    
    private OkHttpClient okHttpClient;
    /**
     * Holds the last code-200 result as labelled multi-line text. It stays empty until such a
     * response is parsed, so tapping Copy before then only shows a notice. It is written on the
     * OkHttp callback thread and read on the UI thread.
     */
    private String currentContent = ""; // 保存当前内容用于复制
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cn_money);
        
        initViews();
        // This must run before the sample conversion below, which calls okHttpClient.newCall. That
        // sample bypasses performConvert, so it skips validation and sends no type parameter.
        initData();
        
        // 加载预设金额，显示样例结果
        convertMoney("666666.66", "");
    }
    
    private void initViews() {
        etMoney = findViewById(R.id.et_money);
        rgType = findViewById(R.id.rg_type);
        btnConvert = findViewById(R.id.btn_convert);
        btnCopy = findViewById(R.id.btn_copy);
        tvCnResult = findViewById(R.id.tv_cn_result);
        tvFnResult = findViewById(R.id.tv_fn_result);
        tvEnResult = findViewById(R.id.tv_en_result);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);
        
        // 设置标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("金额转大写");
            // The up arrow shown here is handled by onSupportNavigateUp, which acts like Back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // 预设输入金额
        etMoney.setText("666666.66");
        
        // 设置按钮点击事件
        btnConvert.setOnClickListener(v -> performConvert());
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }

    private void initData() {
        okHttpClient = new OkHttpClient();
    }

    private void performConvert() {
        // The text is trimmed, so an entry of " 12.5 " is both checked and sent as "12.5".
        String moneyText = etMoney.getText().toString().trim();

        if (TextUtils.isEmpty(moneyText)) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证金额格式
        try {
            // The text is parsed only as a check, and the trimmed text rather than this double is
            // what gets sent. For example, "-5" stops at the negative check, "1000000000000"
            // (1e12) stops at the upper bound, and "abc" lands in the catch.
            double money = Double.parseDouble(moneyText);
            if (money < 0) {
                Toast.makeText(this, "请输入正数金额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (money > 999999999999.99) {
                Toast.makeText(this, "金额过大，请输入小于1万亿的金额", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
            return;
        }

        String selectedType = getSelectedType();
        convertMoney(moneyText, selectedType);
    }

    /**
     * Maps the checked radio button to a type value. Any other id, including -1 when nothing is
     * checked, gives an empty string, which convertMoney treats as no type parameter.
     */
    private String getSelectedType() {
        int checkedId = rgType.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_usd) {
            return "usd";
        } else if (checkedId == R.id.rb_usd_cent) {
            return "usd_1";
        } else if (checkedId == R.id.rb_rmb_cent) {
            return "rmb_1";
        }
        return "";
    }

    private void convertMoney(String money, String type) {
        // Hides the result views and copy button before the request starts. Every path below ends
        // with showLoading(false), which takes the spinner down again.
        showLoading(true);

        try {
            // 使用URL参数格式
            String baseUrl = ApiConfig.TIANAPI + "/cnmoney/index?key=YOUR_TIANAPI_KEY";
            // URLEncoder.encode with a named charset declares a checked exception, which the outer
            // catch handles. The money text is encoded, while type is appended as is because it
            // only takes the fixed values from getSelectedType.
            String encodedMoney = URLEncoder.encode(money, "UTF-8");
            String url = baseUrl + "&money=" + encodedMoney;
            
            // 如果有货币类型参数，添加到URL
            if (!TextUtils.isEmpty(type)) {
                url += "&type=" + type;
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once and the callbacks run on an OkHttp worker thread, so every
            // view change inside them goes through runOnUiThread.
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
                            // string() reads the whole body and closes it, so this path needs no
                            // separate close.
                            responseBody = response.body().string();
                        } catch (IOException e) {
                            // 读取响应时连接断开，按网络失败处理
                            onFailure(call, e);
                            return;
                        }
                        // Still on the worker thread here; parseMoneyData does its own posting to
                        // the UI thread.
                        parseMoneyData(responseBody);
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

        } catch (Exception e) {
            // Reached synchronously on the calling UI thread, for example when encoding fails or
            // Request.Builder rejects the URL, so no runOnUiThread is needed here.
            showLoading(false);
            showError("转换失败: " + e.getMessage());
        }
    }

    private void parseMoneyData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getInt throws if code is missing or not numeric, and getJSONObject throws if result
            // is missing. Either case sends the response to the parse-error branch.
            int code = jsonObject.getInt("code");
            
            if (code == 200) {
                JSONObject result = jsonObject.getJSONObject("result");
                // optString with a default turns a missing field into an empty string instead of
                // an error.
                String cnResult = result.optString("cnresult", "");
                String fnResult = result.optString("fnresult", "");
                String enResult = result.optString("enresult", "");

                // 保存当前内容用于复制
                currentContent = "金额转换结果\n\n" +
                               "中文大写：" + cnResult + "\n" +
                               "分节格式：" + fnResult + "\n" +
                               "英文大写：" + enResult;

                runOnUiThread(() -> {
                    // showLoading(false) shows the result views again, so it has to come before
                    // showEmpty(true), which hides them.
                    showLoading(false);

                    // The result counts as failed only when all three strings are empty. showEmpty
                    // then hides the copy button along with the results.
                    if (cnResult.isEmpty() && fnResult.isEmpty() && enResult.isEmpty()) {
                        showEmpty(true);
                        tvEmpty.setText("转换失败，请检查输入金额");
                    } else {
                        tvCnResult.setText(cnResult);
                        tvFnResult.setText(fnResult);
                        tvEnResult.setText(enResult);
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
            ClipData clip = ClipData.newPlainText("金额转换结果", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "转换结果已复制到剪贴板 💰", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The empty message is not touched here. After an error, tvEmpty stays visible through the
     * next load until a non-empty result calls showEmpty(false).
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }

    private void showContent(boolean show) {
        tvCnResult.setVisibility(show ? View.VISIBLE : View.GONE);
        tvFnResult.setVisibility(show ? View.VISIBLE : View.GONE);
        tvEnResult.setVisibility(show ? View.VISIBLE : View.GONE);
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
        tvEmpty.setText("转换失败，请重试");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled.
        onBackPressed();
        return true;
    }
}
