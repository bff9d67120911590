package com.elrovex.app.banner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlService {
    /**
     * get请求
     */
    public static String getHtml(String strUrl) throws Exception {

        // 把字符串转为URL请求地址
        URL url = new URL(strUrl);
        // 打开连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 设置请求方式为get
        connection.setRequestMethod("GET");

        // 设置链接超时为5秒
        connection.setConnectTimeout(5000);
        // 设置读取时间为5秒
        connection.setReadTimeout(5000);

        byte[] bs;
        // 获取输入流；读取出错时也关闭流并断开连接
        try (InputStream is = connection.getInputStream()) {
            // 读取输入流
            bs = readInputStream(is);
        } finally {
            connection.disconnect();
        }
        // 转为字符串
        // The body is decoded as UTF-8 whatever charset the server declares. An error status makes
        // getInputStream throw before this point.
        return new String(bs, "utf-8");
    }

    /**
     * 读取输入流
     */
    public static byte[] readInputStream(InputStream is) throws Exception {
        // 定义字节数组输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //定义缓冲区
        byte[] buffer = new byte[1024];
        int length = 0;
        // read may return fewer than 1024 bytes, so only length bytes are copied; -1 marks end of
        // stream.
        while ((length = is.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        is.close();
        return bos.toByteArray();
    }


}
