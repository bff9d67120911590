/*
 * Runs asynchronous GET requests through one lazily created OkHttpClient, so all callers reuse the
 * same connections and threads. The caller's MyNetCall receives the outcome, and every failure
 * path ends in failed.
 */
package com.elrovex.app.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp的简单封装：全局共用一个OkHttpClient，异步GET请求
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    /**
     * Created along with the instance and never replaced, so every request shares the same
     * connection pool and dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * 异步GET。回调在OkHttp的后台线程：2xx响应交给success，网络错误、非2xx状态码和读取响应时的
     * IOException交给failed
     */
    public void getDataAsynFromNet(String url, MyNetCall myNetCall) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The response is closed before throwing because failed receives only the
                        // exception, so nothing else would release it; the status code can still
                        // be read after closing.
                        response.close();
                        throw new IOException("错误码: " + response.code());
                    }
                    // On success the open response, with its body unread, goes to success, which
                    // must consume or close it; an IOException thrown there is routed to failed.
                    myNetCall.success(call, response);
                } catch (IOException e) {
                    myNetCall.failed(call, e);
                }
            }
        });
    }

    /**
     * 请求结果回调
     */
    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
