/*
 * Looks up dream interpretations for a typed keyword: searchDream builds a GET URL on
 * ApiConfig.TIANAPI, sends it through OkHttpUtils, and hands the response body to
 * parseAndShowResult on the UI thread. That method turns the JSON list into DreamItem objects,
 * swaps them into dreamList and shows a titled result area. dreamList is the same list object that
 * DreamAdapter reads, so it is changed in place and the adapter is notified rather than the list
 * being replaced. copyAllDreams formats that same list as numbered plain text for the clipboard.
 * onCreate must run initViews, then initData, then setListeners, because each step uses views or
 * data that the one before it sets up.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.ApiConfig;
import com.elrovex.app.R;
import com.elrovex.app.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DreamActivity extends AppCompatActivity {
    /**
     * Immutable holder for one parsed entry; its fields are set only by the constructor and are
     * read by DreamAdapter and copyAllDreams.
     */
    public static class DreamItem {
        private int id;
        private String type;
        private String title;
        private String result;

        public DreamItem(int id, String type, String title, String result) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.result = result;
        }

        public int getId() { return id; }
        public String getType() { return type; }
        public String getTitle() { return title; }
        public String getResult() { return result; }
    }

    private EditText etKeyword;
    private Button btnSearch;
    private Button btnCopyAll;
    private LinearLayout layoutResult;
    private TextView tvResultTitle;
    private RecyclerView recyclerView;
    private DreamAdapter dreamAdapter;
    /**
     * Created once in initData and handed to DreamAdapter, which keeps this same reference. It
     * must be mutated in place and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<DreamItem> dreamList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream);
        
        initViews();
        initData();
        setListeners();
    }
    
    private void initViews() {
        etKeyword = findViewById(R.id.et_keyword);
        btnSearch = findViewById(R.id.btn_search);
        btnCopyAll = findViewById(R.id.btn_copy_all);
        layoutResult = findViewById(R.id.layout_result);
        tvResultTitle = findViewById(R.id.tv_result_title);
        recyclerView = findViewById(R.id.recycler_view);
        
        // 初始隐藏结果区域
        layoutResult.setVisibility(View.GONE);
    }
    
    private void initData() {
        dreamList = new ArrayList<>();
        dreamAdapter = new DreamAdapter(dreamList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dreamAdapter);
    }
    
    private void setListeners() {
        btnSearch.setOnClickListener(v -> searchDream());
        btnCopyAll.setOnClickListener(v -> copyAllDreams());
    }
    
    /**
     * Returns early with a toast when the trimmed keyword is empty, so only non-blank text reaches
     * the request. The keyword captured here is reused later for the result title.
     */
    private void searchDream() {
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请输入梦境关键词");
            return;
        }
        
        // 构建请求URL
        String url = ApiConfig.TIANAPI + "/dream/index?key=YOUR_TIANAPI_KEY&word=" 
                + Uri.encode(keyword) + "&num=10";
        
        // 显示加载状态
        btnSearch.setEnabled(false);
        // Both callbacks below reset this text and re-enable the button, so a second search cannot
        // start while one is pending.
        btnSearch.setText("解梦中...");
        
        // 发起网络请求
        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // 读取响应数据
                String responseBody = response.body().string();
                // The body is read before posting; the button reset and the parsing both run
                // inside runOnUiThread.
                runOnUiThread(() -> {
                    // 恢复按钮状态
                    btnSearch.setEnabled(true);
                    btnSearch.setText("开始解梦");
                    
                    // 解析并显示结果
                    parseAndShowResult(responseBody, keyword);
                });
            }
            
            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    // 恢复按钮状态
                    btnSearch.setEnabled(true);
                    btnSearch.setText("开始解梦");
                    
                    // 显示错误信息
                    ToastUtils.showShort("解梦失败：" + e.getMessage());
                });
            }
        });
    }
    
    /**
     * Builds the new entries in a local list first. A JSONException on any entry (an absent id,
     * type, title or result) therefore reaches the catch with dreamList and the screen unchanged.
     * Any code other than 200 toasts the server's msg; if msg is absent, getString throws and the
     * parse-failure toast shows instead. In both failure cases the earlier results stay visible.
     */
    private void parseAndShowResult(String responseBody, String keyword) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            
            // Only code 200 counts as success. For example, keyword 蛇 with three entries later
            // sets the title to 「蛇」的解梦结果 (3条).
            if (code == 200) {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray listArray = result.getJSONArray("list");
                
                List<DreamItem> items = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject dreamObj = listArray.getJSONObject(i);
                    int id = dreamObj.getInt("id");
                    String type = dreamObj.getString("type");
                    String title = dreamObj.getString("title");
                    String dreamResult = dreamObj.getString("result");
                    
                    DreamItem dreamItem = new DreamItem(id, type, title, dreamResult);
                    items.add(dreamItem);
                }
                
                // The list changes only once the whole answer is read, and the adapter is told.
                dreamList.clear();
                dreamList.addAll(items);
                dreamAdapter.notifyDataSetChanged();
                // A 200 response with an empty list shows a toast and hides the earlier results.
                if (dreamList.isEmpty()) {
                    ToastUtils.showShort("未找到相关解梦内容");
                    layoutResult.setVisibility(View.GONE);
                } else {
                    // 设置结果标题
                    tvResultTitle.setText("「" + keyword + "」的解梦结果 (" + dreamList.size() + "条)");
                    
                    // 显示结果
                    layoutResult.setVisibility(View.VISIBLE);
                }
            } else {
                String msg = jsonObject.getString("msg");
                ToastUtils.showShort("解梦失败：" + msg);
            }
        } catch (Exception e) {
            ToastUtils.showShort("数据解析失败");
            e.printStackTrace();
        }
    }
    
    /**
     * Only toasts when no results are loaded. The header uses the text currently in the field, not
     * the keyword of the last search. Entries are numbered from 1 in list order, and each is
     * followed by a blank line.
     */
    private void copyAllDreams() {
        if (dreamList.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        
        String keyword = etKeyword.getText().toString().trim();
        StringBuilder sb = new StringBuilder();
        sb.append("【周公解梦 - ").append(keyword).append("】\n\n");
        sb.append("⚠️ 仅供娱乐，切勿当真\n\n");
        
        for (int i = 0; i < dreamList.size(); i++) {
            DreamItem item = dreamList.get(i);
            sb.append(i + 1).append(". ").append(item.getTitle()).append("\n");
            sb.append("类型：").append(item.getType()).append("\n");
            sb.append("解梦：").append(item.getResult()).append("\n\n");
        }
        
        // 复制到剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with the formatted text; the label is only the
        // clip's description.
        ClipData clip = ClipData.newPlainText("周公解梦", sb.toString());
        clipboard.setPrimaryClip(clip);
        
        ToastUtils.showShort("已复制到剪贴板");
    }
}
