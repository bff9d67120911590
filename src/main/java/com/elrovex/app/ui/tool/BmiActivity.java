/*
 * Collects height, weight and sex, sends them as query parameters to a remote BMI endpoint with
 * OkHttp, and shows the returned fields or an empty state. onCreate wires the views, creates the
 * client and fires one request with the default inputs; later requests go through
 * performCalculate, which validates the fields first. The response arrives on a background thread,
 * is parsed there, and every view change is posted back with runOnUiThread. The text of the last
 * code-200 response is kept in currentContent for the copy button, and four small helpers switch
 * between spinner, result block and empty message.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BmiActivity extends AppCompatActivity {
    
    private EditText etHeight, etWeight;
    private RadioGroup rgSex;
    private Button btnCalculate, btnCopy;
    private TextView tvBmi, tvNormBmi, tvIdealWeight, tvNormWeight, tvHealthy, tvTip, tvEmpty;
    private ProgressBar progressBar;
    private OkHttpClient okHttpClient;
    /**
     * Stays empty until a code-200 response is parsed, and keeps the previous text when a later
     * request fails.
     */
    private String currentContent = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        
        // initViews must run first because calculateBmi at once calls showLoading, which touches
        // the views, and initData must come before the request because it creates okHttpClient;
        // swapping either order throws a NullPointerException. The default request skips
        // performCalculate's checks and uses the same values initViews writes into the fields.
        initViews();
        initData();
        
        // 默认计算一次
        calculateBmi("172", "58", 0);
    }
    
    private void initViews() {
        etHeight = findViewById(R.id.et_height);
        etWeight = findViewById(R.id.et_weight);
        rgSex = findViewById(R.id.rg_sex);
        btnCalculate = findViewById(R.id.btn_calculate);
        btnCopy = findViewById(R.id.btn_copy);
        tvBmi = findViewById(R.id.tv_bmi);
        tvNormBmi = findViewById(R.id.tv_norm_bmi);
        tvIdealWeight = findViewById(R.id.tv_ideal_weight);
        tvNormWeight = findViewById(R.id.tv_norm_weight);
        tvHealthy = findViewById(R.id.tv_healthy);
        tvTip = findViewById(R.id.tv_tip);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tv_empty);
        
        // 设置标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("BMI标准体重");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // 设置默认值
        etHeight.setText("172");
        etWeight.setText("58");
        
        // 计算按钮点击事件
        btnCalculate.setOnClickListener(v -> performCalculate());
        
        btnCopy.setOnClickListener(v -> copyToClipboard());
    }
    
    private void initData() {
        okHttpClient = new OkHttpClient();
    }
    
    private void performCalculate() {
        String heightStr = etHeight.getText().toString().trim();
        String weightStr = etWeight.getText().toString().trim();
        
        if (TextUtils.isEmpty(heightStr)) {
            Toast.makeText(this, "请输入身高", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (TextUtils.isEmpty(weightStr)) {
            Toast.makeText(this, "请输入体重", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only whole numbers parse, so "172.5" or "abc" ends in the NumberFormatException toast;
        // the bounds are inclusive, so 100 and 250 cm or 20 and 200 kg pass while 99 cm is
        // rejected.
        try {
            int height = Integer.parseInt(heightStr);
            int weight = Integer.parseInt(weightStr);
            
            if (height < 100 || height > 250) {
                Toast.makeText(this, "请输入合理的身高范围(100-250cm)", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (weight < 20 || weight > 200) {
                Toast.makeText(this, "请输入合理的体重范围(20-200kg)", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 性别：0-男，1-女
            int sex = (rgSex.getCheckedRadioButtonId() == R.id.rb_female) ? 1 : 0;
            
            // The trimmed strings, not the parsed ints, go into the URL, so "0172" passes
            // validation and is sent as 0172. sex is 1 only when the female button is checked; no
            // selection counts as 0.
            calculateBmi(heightStr, weightStr, sex);
            
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void calculateBmi(String height, String weight, int sex) {
        showLoading(true);
        
        // With the defaults the query ends in height=172&weight=58&sex=0; values are appended
        // without encoding, so only integer text from the checks above or the constants in
        // onCreate should reach here.
        String apiUrl = ApiConfig.TIANAPI + "/bmi/index?key=YOUR_TIANAPI_KEY" +
                       "&height=" + height +
                       "&weight=" + weight +
                       "&sex=" + sex;
        
        Request request = new Request.Builder()
                .url(apiUrl)
                .build();
        
        // enqueue runs the call on an OkHttp worker thread; the spinner shown above stays visible
        // until one of the posted UI updates clears it.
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
                        // Reading the body can still fail after the headers arrived; routing that
                        // to onFailure gives the user the same network-failure message and clears
                        // the spinner.
                        responseBody = response.body().string();
                    } catch (IOException e) {
                        // 读取响应时连接断开，按网络失败处理
                        onFailure(call, e);
                        return;
                    }
                    // Parsing also runs on this background thread, which is why parseBmiData posts
                    // its own UI updates.
                    parseBmiData(responseBody);
                } else {
                    // 不读响应体，关闭以释放连接
                    response.close();
                    // response.code() is still readable after close because only the body is
                    // released; the status came with the headers.
                    runOnUiThread(() -> {
                        showLoading(false);
                        showError("请求失败，错误码: " + response.code());
                    });
                }
            }
        });
    }
    
    /**
     * A missing "code" or "result" throws JSONException and is caught below as a parse failure,
     * while a result without "bmi" falls back to 0 and reaches the empty branch instead.
     */
    private void parseBmiData(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            
            if (jsonObject.getInt("code") == 200) {
                JSONObject result = jsonObject.getJSONObject("result");
                
                double bmi = result.optDouble("bmi", 0);
                String normbmi = result.optString("normbmi", "");
                double idealweight = result.optDouble("idealweight", 0);
                String normweight = result.optString("normweight", "");
                String healthy = result.optString("healthy", "");
                String tip = result.optString("tip", "");
                
                // Assigned before the bmi check, so even a zero result replaces the previous copy
                // text, although showEmpty hides the copy button in that case.
                currentContent = "BMI体重指数计算结果\n\n" +
                               "BMI指数：" + bmi + "\n" +
                               "正常BMI范围：" + normbmi + "\n" +
                               "标准体重：" + idealweight + "kg\n" +
                               "正常体重范围：" + normweight + "kg\n" +
                               "健康风险：" + healthy + "\n" +
                               "身材小贴士：" + tip;
                
                runOnUiThread(() -> {
                    showLoading(false);
                    // Zero is the optDouble fallback, so it stands for both a missing and a
                    // literal zero BMI.
                    if (bmi == 0) {
                        showEmpty(true);
                        tvEmpty.setText("计算失败，请检查输入数据");
                    } else {
                        tvBmi.setText("BMI指数：" + bmi);
                        tvNormBmi.setText("正常BMI范围：" + normbmi);
                        tvIdealWeight.setText("标准体重：" + idealweight + "kg");
                        tvNormWeight.setText("正常体重范围：" + normweight + "kg");
                        tvHealthy.setText("健康风险：" + healthy);
                        tvTip.setText(tip);
                        showEmpty(false);
                    }
                });
            } else {
                // The server's msg reaches the user only through the toast, because showError
                // overwrites the empty-state text with its fixed retry message.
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
    
    private void copyToClipboard() {
        if (!currentContent.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("BMI计算结果", currentContent);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "BMI计算结果已复制到剪贴板 ⚖️", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂无内容可复制", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Showing the spinner hides every result view and the copy button, and hiding it shows them
     * all again; tvEmpty is left as it was, so callers follow with showEmpty or showError to
     * settle the final state.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }
    
    private void showContent(boolean show) {
        tvBmi.setVisibility(show ? View.VISIBLE : View.GONE);
        tvNormBmi.setVisibility(show ? View.VISIBLE : View.GONE);
        tvIdealWeight.setVisibility(show ? View.VISIBLE : View.GONE);
        tvNormWeight.setVisibility(show ? View.VISIBLE : View.GONE);
        tvHealthy.setVisibility(show ? View.VISIBLE : View.GONE);
        tvTip.setVisibility(show ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Keeps tvEmpty and the result block opposite: showEmpty(true) hides the results,
     * showEmpty(false) shows them.
     */
    private void showEmpty(boolean show) {
        tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        showContent(!show);
    }
    
    /**
     * Called after showLoading(false), this leaves the empty view visible; the detailed message
     * appears only in the long toast.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        showEmpty(true);
        tvEmpty.setText("计算失败，请重试");
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, and returning true marks the event
        // as handled.
        onBackPressed();
        return true;
    }
}
