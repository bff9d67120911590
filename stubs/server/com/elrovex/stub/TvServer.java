// Stand-in for a TV on the network (what TvCast finds and casts to), run in-process on 127.0.0.1.
package com.elrovex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * GET /name answers with the TV's name; POST /play (url, title, position) is kept as what the TV
 * plays, for a test to read back.
 */
public class TvServer {
    private static TvServer instance;

    public final String url;
    public final String name = "客厅的电视";
    public volatile String playUrl, title;
    public volatile long position;

    public static synchronized TvServer start() {
        if (instance == null) instance = new TvServer();
        return instance;
    }

    private TvServer() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        try {
            if (ex.getRequestURI().getPath().equals("/play") && ex.getRequestMethod().equals("POST")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String v = kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    if (kv[0].equals("url")) playUrl = v;
                    else if (kv[0].equals("title")) title = v;
                    else if (kv[0].equals("position")) position = Long.parseLong(v);
                }
            } else if (!ex.getRequestURI().getPath().equals("/name")) {
                status = 404;
            }
            byte[] bytes = (status == 200 ? name : "").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
        }
    }
}
