// Stand-in for the app's own API server (the ikumiao_api.php endpoints VodService declares), run in-process on 127.0.0.1.
package com.elrovex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Real state kept per user (token login, groups and points, collections, scores, comments, danmu)
 * over the catalogue, tools, banners, groups and ad positions in the data files under api/.
 * Answers {code, msg, data}: code 1 is success. Paid upgrades charge points; a new user has none.
 * Purchases answer unpaid unless a test's own call pays.
 */
public class ApiServer {
    private static ApiServer instance;

    public final String url;
    private final JsonObject data = read("api/data.json");
    private final Map<String, JsonObject> users = new HashMap<>();    // token -> user
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> danmu = new ArrayList<>();
    private final Set<String> paying = new HashSet<>();    // openids whose next order a test pays
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 1;

    public static synchronized ApiServer start() {
        if (instance == null) instance = new ApiServer();
        return instance;
    }

    private ApiServer() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/ikumiao_api.php/", this::handle);
            server.createContext("/jx/", this::parse);
            server.createContext("/media/", this::mediaFile);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement c : data.getAsJsonArray("comments")) comments.add(c.getAsJsonObject());
    }

    static JsonObject read(String resource) {
        return new Gson().fromJson(new InputStreamReader(ApiServer.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** A test's own call: gives the signed-in WeChat user (by openid) points. */
    public synchronized void givePoints(String openid, int points) {
        for (JsonObject user : users.values()) {
            if (user.get("user_name").getAsString().equals(openid)) add(user, "user_points", points);
        }
    }

    /** A test's own call: the signed-in WeChat user's (by openid) next order gets paid. */
    public synchronized void pay(String openid) {
        paying.add(openid);
    }

    private static void add(JsonObject o, String key, int n) {
        o.addProperty(key, o.get(key).getAsInt() + n);
    }

    private static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** Parse address /jx/NAME/?url=PAGE: the media address that parser NAME finds for the page, or none. */
    private void parse(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getRawPath().split("/");
        JsonObject known = data.getAsJsonObject("parsers").getAsJsonObject(parts[2]), body = new JsonObject();
        try {
            String page = URLDecoder.decode(ex.getRequestURI().getRawQuery().substring(4), "UTF-8");
            body.addProperty("url", known != null && known.has(page) ? media(known.get(page).getAsString()) : "");
        } catch (Exception ignored) {
        }
        reply(ex, body);
    }

    /** A test's own look at the feedback received. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private synchronized void handle(HttpExchange ex) {
        JsonObject body = new JsonObject();
        try {
            String query = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            String path = ex.getRequestURI().getPath();
            body.add("data", route(path.substring(path.indexOf("v1.") + 3), p, users.get(ex.getRequestHeaders().getFirst("token"))));
            body.addProperty("code", 1);
            body.addProperty("msg", "ok");
        } catch (Refused e) {
            body.addProperty("code", 0);
            body.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            body.addProperty("code", 0);
            body.addProperty("msg", "参数错误: " + e);
        }
        reply(ex, body);
    }

    private static void reply(HttpExchange ex, JsonObject body) {
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }

    private JsonElement route(String action, Map<String, String> p, JsonObject user) throws Refused {
        switch (action) {
            case "auth/login": return login(p);
            case "app/init": return data.get("start");
            case "ad/positions": return data.get("ad_positions");
            case "tool/list": return list(data.getAsJsonArray("tools"));
            case "banner/list": return list(data.getAsJsonArray("banners"));
            case "group/vip": return vipGroups();
            case "vod/same_type": return page(p, v -> v.get("type_id").getAsString().equals(p.get("type_id")));
            case "vod/same_actor": return page(p, v -> shares(v.get("vod_actor").getAsString(), p.get("actor")));
            case "vod/detail": return detail(Integer.parseInt(p.get("vod_id")), user);
            case "danmu/list": return danmuList(p);
            case "comment/list": return commentList(p);
            case "feedback/add": return addFeedback(p);
        }
        if (user == null) throw new Refused("请先登录");
        switch (action) {
            case "user/info": return user;
            case "user/upgrade": return upgrade(user, p);
            case "order/buy": return buy(user, p);
            case "vod/score": return score(user, p);
            case "ulog/add": user.getAsJsonArray("collect").add(Integer.parseInt(p.get("rid"))); return new JsonObject();
            case "ulog/del": user.getAsJsonArray("collect").remove(new Gson().toJsonTree(Integer.parseInt(p.get("rid")))); return new JsonObject();
            case "ulog/list": return collections(user);
            case "comment/add": return comment(user, p);
            case "danmu/send": return sendDanmu(user, p);
            case "ulog/play": return playRecord(user, p);
            case "vod/buy": return buyPlay(user, p);
        }
        throw new Refused("接口不存在");
    }

    private JsonObject login(Map<String, String> p) throws Refused {
        String openid = p.get("openid");
        if (openid == null || openid.isEmpty()) throw new Refused("openid不能为空");
        for (JsonObject user : users.values()) {
            if (user.get("user_name").getAsString().equals(openid)) return user;
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", nextId++);
        user.addProperty("user_name", openid);
        user.addProperty("user_nick_name", p.getOrDefault("nickname", ""));
        user.addProperty("user_portrait", p.getOrDefault("avatar", ""));
        user.addProperty("user_points", 0);
        user.addProperty("user_level", 1);
        user.addProperty("token", UUID.randomUUID().toString());
        user.add("collect", new JsonArray());
        user.add("scored", new JsonArray());
        user.add("plays", new JsonObject());
        user.add("bought", new JsonObject());
        setGroup(user, 2);
        users.put(user.get("token").getAsString(), user);
        return user;
    }

    private JsonObject group(int id) {
        for (JsonElement g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("group_id").getAsInt() == id) return g.getAsJsonObject();
        }
        return null;
    }

    private void setGroup(JsonObject user, int id) {
        JsonObject g = group(id);
        user.addProperty("group_id", id);
        JsonObject brief = new JsonObject();
        brief.add("group_id", g.get("group_id"));
        brief.add("group_name", g.get("group_name"));
        user.add("group", brief);
    }

    /** Upgrades from the given group to the VIP group (3) for the period, charging its points for it. */
    private JsonObject upgrade(JsonObject user, Map<String, String> p) throws Refused {
        JsonElement price = group(3).getAsJsonObject("points").get(p.get("long"));
        if (price == null) throw new Refused("时长错误");
        if (user.get("user_points").getAsInt() < price.getAsInt()) throw new Refused("积分不足，需要" + price.getAsInt() + "积分");
        add(user, "user_points", -price.getAsInt());
        setGroup(user, 3);
        JsonObject result = new JsonObject();
        result.addProperty("msg", "升级成功");
        return result;
    }

    private JsonArray vipGroups() {
        JsonArray list = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().has("price")) list.add(g);
        }
        return list;
    }

    /** Orders the group for the period at its price (yuan): the billing answers unpaid unless a test paid it. */
    private JsonObject buy(JsonObject user, Map<String, String> p) throws Refused {
        JsonObject g = group(Integer.parseInt(p.get("group_id")));
        if (g == null || !g.has("price") || !g.getAsJsonObject("price").has(p.get("long"))) throw new Refused("会员组或时长错误");
        if (!paying.remove(user.get("user_name").getAsString())) throw new Refused("订单未支付");
        setGroup(user, g.get("group_id").getAsInt());
        JsonObject result = new JsonObject();
        result.addProperty("msg", "开通成功");
        return result;
    }

    private JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    private static boolean shares(String commaList, String wanted) {
        if (wanted == null) return false;
        List<String> have = Arrays.asList(commaList.split(","));
        for (String w : wanted.split(",")) {
            if (!w.isEmpty() && have.contains(w)) return true;
        }
        return false;
    }

    JsonObject vod(int id) {
        for (JsonElement v : data.getAsJsonArray("vods")) {
            if (v.getAsJsonObject().get("vod_id").getAsInt() == id) return v.getAsJsonObject();
        }
        return null;
    }

    private JsonObject page(Map<String, String> p, java.util.function.Predicate<JsonObject> match) {
        int page = Integer.parseInt(p.getOrDefault("page", "1")), limit = Integer.parseInt(p.getOrDefault("limit", "6"));
        JsonArray all = new JsonArray();
        for (JsonElement v : data.getAsJsonArray("vods")) {
            if (match.test(v.getAsJsonObject())) all.add(v);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(all.get(i));
        JsonObject o = list(list);
        o.addProperty("page", page);
        o.addProperty("total", all.size());
        return o;
    }

    private JsonObject collections(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("collect")) {
            JsonObject vod = vod(id.getAsInt()), item = new JsonObject(), d = new JsonObject();
            d.add("id", vod.get("vod_id"));
            d.add("name", vod.get("vod_name"));
            d.add("pic", vod.get("vod_pic"));
            item.add("ulog_id", id);
            item.add("data", d);
            list.add(item);
        }
        JsonObject o = list(list);
        o.addProperty("total", list.size());
        return o;
    }

    /** Scores 1 to 10; the first score of a video earns 2 points. */
    private JsonObject score(JsonObject user, Map<String, String> p) throws Refused {
        float score = Float.parseFloat(p.get("score"));
        if (score <= 0 || score > 10 || vod(Integer.parseInt(p.get("vod_id"))) == null) throw new Refused("评分错误");
        JsonArray scored = user.getAsJsonArray("scored");
        JsonObject o = new JsonObject();
        boolean first = !scored.contains(new Gson().toJsonTree(Integer.parseInt(p.get("vod_id"))));
        o.addProperty("score", first ? "2" : "0");
        if (first) {
            scored.add(Integer.parseInt(p.get("vod_id")));
            add(user, "user_points", 2);
        }
        return o;
    }

    /** A comment, or a reply to comment_id kept under the comment it answers (comment_pid, or comment_id itself when that is 0). */
    private JsonPrimitive comment(JsonObject user, Map<String, String> p) throws Refused {
        if (p.getOrDefault("content", "").trim().isEmpty()) throw new Refused("评论内容不能为空");
        int pid = Integer.parseInt(p.getOrDefault("comment_pid", "0"));
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", nextId++);
        c.addProperty("comment_pid", pid != 0 ? pid : Integer.parseInt(p.getOrDefault("comment_id", "0")));
        c.addProperty("comment_rid", Integer.parseInt(p.get("rid")));
        c.addProperty("comment_name", user.get("user_nick_name").getAsString());
        c.addProperty("comment_content", p.get("content"));
        c.addProperty("comment_time", System.currentTimeMillis() / 1000);
        comments.add(c);
        return new JsonPrimitive("评论成功");
    }

    /** A video's comments and replies, oldest first. */
    private JsonObject commentList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            if (c.get("comment_rid").getAsString().equals(p.get("rid"))) list.add(c);
        }
        return list(list);
    }

    /** Danmu kept per video and time (ms); each one sent earns a point. */
    private JsonObject sendDanmu(JsonObject user, Map<String, String> p) throws Refused {
        if (p.getOrDefault("content", "").trim().isEmpty()) throw new Refused("弹幕内容不能为空");
        JsonObject d = new JsonObject();
        d.addProperty("vod_id", Integer.parseInt(p.get("vod_id")));
        d.addProperty("time", Long.parseLong(p.get("time")));
        d.addProperty("content", p.get("content"));
        d.addProperty("color", p.getOrDefault("color", ""));
        danmu.add(d);
        add(user, "user_points", 1);
        JsonObject o = new JsonObject();
        o.addProperty("score", "1");
        return o;
    }

    /** The video with vod_play_from / vod_play_url built from its play list, parse addresses made absolute, and the user's play record. */
    private JsonObject detail(int id, JsonObject user) throws Refused {
        JsonObject vod = vod(id);
        if (vod == null) throw new Refused("视频不存在");
        vod = vod.deepCopy();
        List<String> from = new ArrayList<>(), urls = new ArrayList<>();
        for (JsonElement source : vod.getAsJsonArray("vod_play_list")) {
            JsonObject info = source.getAsJsonObject().getAsJsonObject("player_info");
            from.add(info.get("show").getAsString());
            JsonArray parse = new JsonArray();
            if (info.has("parse")) for (JsonElement a : info.getAsJsonArray("parse")) parse.add(url + a.getAsString());
            info.add("parse", parse);
            List<String> episodes = new ArrayList<>();
            for (JsonElement u : source.getAsJsonObject().getAsJsonArray("urls")) {
                u.getAsJsonObject().addProperty("url", media(u.getAsJsonObject().get("url").getAsString()));
                episodes.add(u.getAsJsonObject().get("name").getAsString() + "$" + u.getAsJsonObject().get("url").getAsString());
            }
            urls.add(String.join("#", episodes));
        }
        vod.addProperty("vod_play_from", String.join("$$$", from));
        vod.addProperty("vod_play_url", String.join("$$$", urls));
        if (user != null) vod.add("play_info", user.getAsJsonObject("plays").get(String.valueOf(id)));
        if (user != null && user.getAsJsonObject("bought").has(String.valueOf(id))) vod.add("vod_bought", user.getAsJsonObject("bought").get(String.valueOf(id)));
        return vod;
    }

    /** A catalogue address: a path (/media/...) is on this server. */
    private String media(String address) {
        return address.startsWith("/") ? url + address : address;
    }

    /** A catalogue playlist /media/NAME/N.m3u8: two segments N-0.ts and N-1.ts beside it, each a few bytes naming itself; 404 for other addresses. */
    private void mediaFile(HttpExchange ex) {
        String path = ex.getRequestURI().getPath(), m3u8 = path.replaceAll("-[01]\\.ts$", ".m3u8");
        String n = m3u8.substring(m3u8.lastIndexOf('/') + 1).replace(".m3u8", "");
        byte[] bytes = (path.equals(m3u8) ? "#EXTM3U\n#EXTINF:5,\n" + n + "-0.ts\n#EXTINF:5,\n" + n + "-1.ts\n#EXT-X-ENDLIST\n" : "segment " + path).getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = ex.getResponseBody()) {
            if (!m3u8.endsWith(".m3u8") || !data.toString().contains("\"" + m3u8 + "\"")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }

    /** Danmu of a video from a time (ms) on, one minute of them. */
    private JsonArray danmuList(Map<String, String> p) {
        long from = Long.parseLong(p.get("time"));
        JsonArray list = new JsonArray();
        for (JsonObject d : danmu) {
            long t = d.get("time").getAsLong();
            if (d.get("vod_id").getAsString().equals(p.get("vod_id")) && t >= from && t < from + 60_000) list.add(d);
        }
        return list;
    }

    private JsonObject addFeedback(Map<String, String> p) throws Refused {
        if (p.getOrDefault("content", "").trim().isEmpty()) throw new Refused("反馈内容不能为空");
        feedback.add(p.get("content"));
        return new JsonObject();
    }

    /** Where the user is in a video; reaching 30 minutes of it earns points once. */
    private JsonObject playRecord(JsonObject user, Map<String, String> p) {
        JsonObject plays = user.getAsJsonObject("plays"), record = new JsonObject(), o = new JsonObject();
        JsonObject old = plays.getAsJsonObject(p.get("vod_id"));
        boolean earned = old != null && old.has("earned");
        record.addProperty("playSourceIndex", Integer.parseInt(p.get("sid")));
        record.addProperty("urlIndex", Integer.parseInt(p.get("nid")));
        record.addProperty("curProgress", Long.parseLong(p.get("progress")));
        boolean earns = !earned && Long.parseLong(p.get("progress")) >= 30 * 60_000;
        if (earned || earns) record.addProperty("earned", true);
        if (earns) add(user, "user_points", data.get("watch_points").getAsInt());
        plays.add(p.get("vod_id"), record);
        o.addProperty("score", earns ? data.get("watch_points").getAsString() : "0");
        return o;
    }

    /** Buying an episode costs the video's points per episode; without them it stays unpaid. */
    private JsonObject buyPlay(JsonObject user, Map<String, String> p) throws Refused {
        JsonObject vod = vod(Integer.parseInt(p.get("vod_id")));
        int price = vod.has("vod_points_play") ? vod.get("vod_points_play").getAsInt() : 0;
        if (user.get("user_points").getAsInt() < price) throw new Refused("积分不足，需要" + price + "积分");
        add(user, "user_points", -price);
        JsonObject bought = user.getAsJsonObject("bought");
        if (!bought.has(p.get("vod_id"))) bought.add(p.get("vod_id"), new JsonArray());
        bought.getAsJsonArray(p.get("vod_id")).add(Integer.parseInt(p.get("nid")));
        JsonObject o = new JsonObject();
        o.addProperty("msg", "购买成功");
        return o;
    }
}
