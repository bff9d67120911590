/*
 * Each call that needs resolving starts a new plain thread, and every result is posted through one
 * main-looper Handler. One call gives zero or more progress messages followed by exactly one
 * onSuccess or onError.
 */
package com.elrovex.app.jiexi;

import android.os.Handler;
import android.os.Looper;

import com.elrovex.app.banner.HtmlService;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * 解析引擎：媒体直链原样播放；否则从第 from 个起依次请求播放源的解析地址（解析地址 + 页面地址，
 * 返回 {"url": 地址}），回报进度、第一个解析出的地址或失败。回调都在主线程。
 */
public class JieXiUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void parse(String url, List<String> parses, int from, BackListener listener) {
        if (url.matches("(?i)https?://[^?]+\\.(m3u8|mp4|flv)(\\?.*)?")) {
            MAIN.post(() -> listener.onSuccess(url, from));
            return;
        }
        new Thread(() -> {
            // If from is at or past the end of the list, no address is tried and onError is posted
            // straight away.
            for (int i = from; i < parses.size(); i++) {
                int index = i;
                MAIN.post(() -> listener.onProgressUpdate("正在解析第" + (index + 1) + "条线路..."));
                try {
                    String found = new JSONObject(HtmlService.getHtml(parses.get(i) + URLEncoder.encode(url, "UTF-8"))).optString("url");
                    if (!found.isEmpty()) {
                        MAIN.post(() -> listener.onSuccess(found, index));
                        // The first non-empty result ends the loop, so later addresses are not
                        // tried.
                        return;
                    }
                } catch (Exception ignored) {
                    // 这条解析地址不可用，换下一条
                }
            }
            MAIN.post(listener::onError);
        }).start();
    }
}
