// Stand-in for the tianapi.com tool APIs that the tool screens call, run in-process on 127.0.0.1.
package com.elrovex.stub;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the tianapi.com tool APIs (apis.tianapi.com) that the tool screens call: an
 * in-process HTTP server on 127.0.0.1 that answers each path with {code, msg, result} as the API
 * does. BMI, money in capitals, the horoscope, the lunar calendar and holidays are computed from
 * the query; word lookups filter, and daily items pick from, the small files in tianapi/ (a line
 * of field names, then one entry a line, fields split by tabs); the other items come in turn, so
 * each tap shows the next. A missing or bad parameter answers code 280, a lookup that finds
 * nothing 250. For the failure paths a first path segment /httpNNN answers HTTP status NNN,
 * /codeNNN the API's error form with code NNN, /garbage a body that is not JSON, and /broken the
 * answer with the title dropped from its list's last entry.
 */
public final class TianApiServer {
    private static final String SIGNS = "aries taurus gemini cancer leo virgo libra scorpio sagittarius capricorn aquarius pisces";
    private static final String SIGNS_CN = "白羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座摩羯座水瓶座双鱼座";
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸", BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪", NUMS = "一二三四五六七八九";
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] ONES = ("ONE TWO THREE FOUR FIVE SIX SEVEN EIGHT NINE TEN ELEVEN TWELVE THIRTEEN"
            + " FOURTEEN FIFTEEN SIXTEEN SEVENTEEN EIGHTEEN NINETEEN").split(" ");
    private static final String[] TENS = "TWENTY THIRTY FORTY FIFTY SIXTY SEVENTY EIGHTY NINETY".split(" ");
    private static final Map<String, Integer> turns = new HashMap<>();
    private static String url;

    /** Starts the server on first call; its address, such as http://127.0.0.1:40123. */
    public static synchronized String url() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", TianApiServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return url;
    }

    /** The entries of data file tianapi/NAME.txt, each as an object of its fields; null if none. */
    public static List<JSONObject> rows(String name) throws IOException, JSONException {
        InputStream in = TianApiServer.class.getResourceAsStream("/tianapi/" + name + ".txt");
        if (in == null) return null;
        List<JSONObject> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String[] fields = r.readLine().split("\t");
            for (String line; (line = r.readLine()) != null; ) {
                String[] values = line.split("\t");
                JSONObject row = new JSONObject();
                for (int i = 0; i < fields.length; i++) row.put(fields[i], values[i]);
                rows.add(row);
            }
        }
        return rows;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object body;
        try {
            if (path.startsWith("/http")) {
                status = Integer.parseInt(path.substring(5, 8));
                body = "HTTP " + status;
            } else if (path.startsWith("/code")) {
                body = error(Integer.parseInt(path.substring(5, 8)), "接口错误");
            } else if (path.startsWith("/garbage")) {
                body = "<html>not json</html>";
            } else if (path.startsWith("/broken")) {
                JSONObject answer = answer(path.substring(7).replaceAll("^/|/index$", ""), query(ex.getRequestURI().getRawQuery()));
                JSONArray list = answer.getJSONObject("result").getJSONArray("list");
                list.getJSONObject(list.length() - 1).remove("title");
                body = answer;
            } else {
                body = answer(path.replaceAll("^/|/index$", ""), query(ex.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            body = error(280, "参数错误");
        }
        if (body == null) {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to API NAME (the path less /index), or null for a path the API lacks. */
    private static JSONObject answer(String name, Map<String, String> q) throws Exception {
        // Any non-empty key passes here, unlike the real tianapi service, which also answers code
        // 230 for a key it does not recognise.
        if (q.getOrDefault("key", "").isEmpty()) return error(230, "key错误或为空");
        Object result;
        switch (name) {
            case "bmi": result = bmi(q); break;
            case "cnmoney": result = cnmoney(q); break;
            case "star": result = star(q.get("astro"), LocalDate.parse(q.get("date"))); break;
            case "lunar": result = lunar(LocalDate.parse(q.get("date"))); break;
            case "jiejiari": result = holiday(LocalDate.parse(q.get("date"))); break;
            case "chengyu": case "dream": case "hotword": case "yaopin":
                result = find(name, q.get("word"), Integer.parseInt(q.getOrDefault("num", "10")));
                break;
            case "bulletin": result = new JSONObject().put("list", new JSONArray(rows(name))); break;
            case "everyday": result = daily(name); break;
            default: result = next(name);
        }
        if (result == null) return null;
        if (result instanceof String) return error(250, (String) result);
        return new JSONObject().put("code", 200).put("msg", "success").put("result", result);
    }

    /** The entries whose first field holds the word, up to num; a message when none does. */
    private static Object find(String name, String word, int num) throws Exception {
        if (word.isEmpty()) throw new IllegalArgumentException("word");
        JSONArray list = new JSONArray();
        for (JSONObject row : rows(name)) {
            if (list.length() < num && row.getString(row.keys().next()).contains(word)) list.put(row);
        }
        return list.length() == 0 ? "数据返回为空" : new JSONObject().put("list", list);
    }

    private static JSONObject next(String name) throws Exception {
        List<JSONObject> rows = rows(name);
        return rows == null ? null : rows.get(turns.merge(name, 1, Integer::sum) % rows.size());
    }

    private static JSONObject daily(String name) throws Exception {
        LocalDate today = LocalDate.now();
        List<JSONObject> rows = rows(name);
        int i = today.getDayOfYear() % rows.size();
        return rows.get(i).put("id", i + 1).put("date", today.toString());
    }

    private static JSONObject bmi(Map<String, String> q) throws Exception {
        double cm = Double.parseDouble(q.get("height")), kg = Double.parseDouble(q.get("weight"));
        if (cm <= 0 || kg <= 0) throw new IllegalArgumentException("height/weight");
        double bmi = round1(kg / Math.pow(cm / 100, 2));
        double ideal = round1("1".equals(q.get("sex")) ? (cm - 70) * 0.6 : (cm - 80) * 0.7);
        int band = bmi < 18.5 ? 0 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3;
        return rows("bmi").get(band).put("bmi", bmi).put("normbmi", "18.5~23.9").put("idealweight", ideal)
                .put("normweight", round1(ideal * 0.9) + "~" + round1(ideal * 1.1));
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    /** Type rmb (default) or usd; a suffix _1 writes the cents as xx/100 in the English form. */
    private static JSONObject cnmoney(Map<String, String> q) throws Exception {
        BigDecimal money = new BigDecimal(q.get("money")).setScale(2, RoundingMode.HALF_UP);
        if (money.signum() < 0 || money.compareTo(new BigDecimal("1000000000000")) >= 0) {
            throw new IllegalArgumentException("money");
        }
        String type = q.getOrDefault("type", "rmb");
        long yuan = money.longValue();
        int cents = money.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String en = "SAY " + (type.startsWith("usd") ? "US DOLLARS " : "RMB ") + english(yuan);
        if (cents > 0) {
            en += type.endsWith("_1") ? String.format(" AND %02d/100", cents) : " AND CENTS " + english(cents);
        }
        return new JSONObject().put("cnresult", capitals(yuan, cents))
                .put("fnresult", String.format(Locale.US, "%,.2f", money)).put("enresult", en + " ONLY");
    }

    /** Chinese capitals, such as 壹佰贰拾叁元肆角伍分 or 壹万零伍元整. */
    static String capitals(long yuan, int cents) {
        StringBuilder sb = new StringBuilder();
        String digits = Long.toString(yuan);
        boolean zero = false, section = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0', p = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero && sb.length() > 0) sb.append('零');
                zero = false;
                section = true;
                sb.append(DIGITS.charAt(d)).append(p % 4 > 0 ? "拾佰仟".substring(p % 4 - 1, p % 4) : "");
            }
            if (p % 4 == 0 && (section || p == 0 && sb.length() > 0)) {
                sb.append("元万亿".charAt(p / 4));
                section = false;
            }
        }
        if (cents == 0) return (sb.length() == 0 ? "零元" : sb) + "整";
        if (cents >= 10) sb.append(DIGITS.charAt(cents / 10)).append('角');
        if (cents % 10 > 0) {
            sb.append(cents < 10 && sb.length() > 0 ? "零" : "").append(DIGITS.charAt(cents % 10)).append('分');
        }
        return sb.toString();
    }

    /** English words, such as ONE HUNDRED AND TWENTY-THREE THOUSAND. */
    static String english(long n) {
        if (n == 0) return "ZERO";
        String out = "";
        String[] scales = {"", " THOUSAND", " MILLION", " BILLION"};
        for (int i = 0; n > 0; i++, n /= 1000) {
            int part = (int) (n % 1000), tens = part % 100;
            if (part == 0) continue;
            String words = part >= 100 ? ONES[part / 100 - 1] + " HUNDRED" + (tens > 0 ? " AND " : "") : "";
            if (tens > 0) {
                words += tens < 20 ? ONES[tens - 1] : TENS[tens / 10 - 2] + (tens % 10 > 0 ? "-" + ONES[tens % 10 - 1] : "");
            }
            out = words + scales[i] + (out.isEmpty() ? "" : " " + out);
        }
        return out;
    }

    /** The day's indices and picks for the sign, the same for the same sign and date. */
    private static JSONObject star(String astro, LocalDate date) throws Exception {
        int sign = Arrays.asList(SIGNS.split(" ")).indexOf(astro);
        if (sign < 0) throw new IllegalArgumentException("astro");
        Random r = new Random((astro + date).hashCode());
        JSONArray list = new JSONArray();
        for (String type : new String[] {"综合指数", "爱情指数", "工作指数", "财运指数", "健康指数"}) {
            list.put(new JSONObject().put("type", type).put("content", 60 + r.nextInt(41) + "%"));
        }
        int friend = r.nextInt(12) * 3;
        list.put(new JSONObject().put("type", "幸运颜色").put("content", "红橙黄绿青蓝紫白".charAt(r.nextInt(8)) + "色"));
        list.put(new JSONObject().put("type", "幸运数字").put("content", String.valueOf(1 + r.nextInt(9))));
        list.put(new JSONObject().put("type", "贵人星座").put("content", SIGNS_CN.substring(friend, friend + 3)));
        List<JSONObject> notes = rows("star");
        list.put(new JSONObject().put("type", "今日概述").put("content", notes.get(r.nextInt(notes.size())).getString("content")));
        return new JSONObject().put("list", list);
    }

    /** The lunar date from ICU's Chinese calendar; the day's stem and branch counted from 甲子 1949-10-01. */
    private static JSONObject lunar(LocalDate date) throws Exception {
        ChineseCalendar c = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(date.atTime(12, 0).toInstant(ZoneOffset.ofHours(8)).toEpochMilli());
        int year = c.get(Calendar.YEAR) - 1, month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
        int cycle = (int) Math.floorMod(ChronoUnit.DAYS.between(LocalDate.of(1949, 10, 1), date), 60L);
        int branch = cycle % 12;
        String lunarDay = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : "" + "初十廿".charAt((day - 1) / 10) + NUMS.charAt(day % 10 - 1);
        List<JSONObject> picks = rows("lunar");
        return picks.get(cycle % picks.size()).put("gregoriandate", date.toString())
                .put("lunardate", (c.get(Calendar.EXTENDED_YEAR) - 2637) + "-" + (month + 1) + "-" + day)
                .put("lubarmonth", (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(month) + "月")
                .put("lunarday", lunarDay)
                .put("tiangandizhiyear", "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12))
                .put("shengxiao", String.valueOf(ANIMALS.charAt(year % 12)))
                .put("tiangandizhiday", "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(branch))
                .put("chongsha", "冲" + ANIMALS.charAt((branch + 6) % 12) + "煞" + "南东北西".charAt(branch % 4));
    }

    /** The day's kind: a holiday from tianapi/jiejiari.txt, else 双休日 or 工作日. */
    private static JSONObject holiday(LocalDate date) throws Exception {
        JSONObject day = new JSONObject().put("date", date.toString())
                .put("cnweekday", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1))
                .put("info", date.getDayOfWeek().compareTo(DayOfWeek.SATURDAY) >= 0 ? "双休日" : "工作日");
        for (JSONObject row : rows("jiejiari")) {
            if (row.getString("date").equals(date.toString())) {
                day.put("info", "节假日").put("name", row.getString("name")).put("tip", row.getString("tip"));
            }
        }
        return new JSONObject().put("list", new JSONArray().put(day));
    }
}
