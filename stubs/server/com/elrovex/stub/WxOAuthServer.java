// Stand-in for the WeChat OAuth API (the two /sns/ calls WXLoginHelper makes), run in-process on 127.0.0.1.
package com.elrovex.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A code is good once and names its user (openid "o_" + code); its access token then gives that
 * user's nickname and head image. Errors answer {errcode, errmsg} as WeChat does.
 */
public class WxOAuthServer {
    private static WxOAuthServer instance;

    public final String url;
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();    // access_token -> openid

    public static synchronized WxOAuthServer start() {
        if (instance == null) instance = new WxOAuthServer();
        return instance;
    }

    private WxOAuthServer() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/sns/", this::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonObject o = new JsonObject();
        String code = p.getOrDefault("code", ""), openid = p.get("openid");
        if (ex.getRequestURI().getPath().equals("/sns/oauth2/access_token")) {
            // appid, secret and grant_type go unchecked here, unlike WeChat, which rejects an
            // access_token call lacking them.
            if (code.isEmpty() || !usedCodes.add(code)) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, "o_" + code);
                o.addProperty("access_token", token);
                // The token never lapses here, though it reports 7200 seconds; WeChat's stops
                // working once that time has passed.
                o.addProperty("expires_in", 7200);
                o.addProperty("openid", "o_" + code);
                o.addProperty("scope", "snsapi_userinfo");
            }
        } else if (openid != null && openid.equals(tokens.get(p.get("access_token")))) {
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(2));
            o.addProperty("headimgurl", url + "/sns/head/" + openid);
        } else {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }
}
