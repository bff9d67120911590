/*
 * Fetches a list of news items from the bulletin endpoint through the OkHttpUtils singleton, shows
 * them in a RecyclerView, and can copy the whole list as one numbered text. newsList is created
 * once in initData and handed to NewsAdapter, so later loads refill that same list and notify the
 * adapter instead of replacing it. The Refresh button is disabled when a request starts and
 * restored in both callbacks. Parsing runs inside runOnUiThread, so the list and adapter change on
 * the main thread. NewsItem holds the three strings each entry carries.
 */
package com.elrovex.app.ui.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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

public class DailyNewsActivity extends AppCompatActivity {
    
    private Button btnRefresh, btnCopyAll;
    private LinearLayout layoutResult;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Shared with NewsAdapter, so it is changed only in place and each change is followed by a
     * notify call.
     */
    private List<NewsItem> newsList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news);
        
        initViews();
        // initData needs recyclerView from initViews, and the first load below needs btnRefresh,
        // so this order is required.
        initData();
        setListeners();
        
        // 自动获取一次数据
        getDailyNews();
    }
    
    private void initViews() {
        btnRefresh = findViewById(R.id.btn_refresh);
        btnCopyAll = findViewById(R.id.btn_copy_all);
        layoutResult = findViewById(R.id.layout_result);
        recyclerView = findViewById(R.id.recycler_view);
        
        // Hidden until the first successful parse; later failures leave it as it was.
        layoutResult.setVisibility(View.GONE);
    }
    
    private void initData() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsAdapter);
    }
    
    private void setListeners() {
        btnRefresh.setOnClickListener(v -> getDailyNews());
        btnCopyAll.setOnClickListener(v -> copyAllNews());
    }
    
    private void getDailyNews() {
        // Disabled so a second tap cannot start another request until a callback re-enables it.
        btnRefresh.setEnabled(false);
        btnRefresh.setText("获取中...");
        
        String url = ApiConfig.TIANAPI + "/bulletin/index?key=YOUR_TIANAPI_KEY";
        
        OkHttpUtils.getInstance().getDataAsynFromNet(url, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read before the UI post, so the lambda captures only the resulting
                // string.
                String responseBody = response.body().string();
                runOnUiThread(() -> {
                    btnRefresh.setEnabled(true);
                    btnRefresh.setText("刷新");
                    // Runs on the main thread, so the list change and notifyDataSetChanged happen
                    // there as well.
                    parseAndShowResult(responseBody);
                });
            }
            
            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    btnRefresh.setEnabled(true);
                    btnRefresh.setText("刷新");
                    ToastUtils.showShort("获取失败：" + e.getMessage());
                });
            }
        });
    }
    
    private void parseAndShowResult(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int code = json.getInt("code");
            
            if (code == 200) {
                JSONObject result = json.getJSONObject("result");
                JSONArray listArray = result.getJSONArray("list");
                
                // The whole list is read first, so a bad item leaves the shown list as it was. It
                // is then rebuilt in place (newsList is never reassigned) and the adapter told.
                List<NewsItem> items = new ArrayList<>();
                
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject newsObj = listArray.getJSONObject(i);
                    // getString throws on any missing field, which sends the whole parse into the
                    // catch.
                    String mtime = newsObj.getString("mtime");
                    String title = newsObj.getString("title");
                    String digest = newsObj.getString("digest");
                    
                    NewsItem newsItem = new NewsItem(mtime, title, digest);
                    items.add(newsItem);
                }
                
                newsList.clear();
                newsList.addAll(items);
                newsAdapter.notifyDataSetChanged();
                layoutResult.setVisibility(View.VISIBLE);
            } else {
                // getString is used here rather than optString, so a non-200 reply without msg
                // throws and shows the generic parse-failure toast instead.
                String msg = json.getString("msg");
                ToastUtils.showShort("获取失败：" + msg);
            }
        } catch (Exception e) {
            ToastUtils.showShort("数据解析失败");
            e.printStackTrace();
        }
    }
    
    private void copyAllNews() {
        // The list is empty before the first successful load, or when the server returned an empty
        // list.
        if (newsList.isEmpty()) {
            ToastUtils.showShort("暂无内容可复制");
            return;
        }
        
        StringBuilder content = new StringBuilder();
        content.append("【每日简报】\n\n");
        for (int i = 0; i < newsList.size(); i++) {
            NewsItem news = newsList.get(i);
            // Numbering starts at 1, so the first item becomes "1. <title>", followed by its time
            // line, its digest line and a blank line.
            content.append(i + 1).append(". ").append(news.getTitle()).append("\n");
            content.append("时间：").append(news.getMtime()).append("\n");
            content.append("内容：").append(news.getDigest()).append("\n\n");
        }
        
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("每日简报", content.toString());
        clipboard.setPrimaryClip(clip);
        
        ToastUtils.showShort("已复制到剪贴板");
    }
    
    /**
     * Plain holder for the three strings read for each item; its fields are set only in the
     * constructor.
     */
    public static class NewsItem {
        private String mtime;
        private String title;
        private String digest;
        
        public NewsItem(String mtime, String title, String digest) {
            this.mtime = mtime;
            this.title = title;
            this.digest = digest;
        }
        
        public String getMtime() {
            return mtime;
        }
        
        public String getTitle() {
            return title;
        }
        
        public String getDigest() {
            return digest;
        }
    }
}
