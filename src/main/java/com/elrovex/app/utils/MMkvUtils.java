/*
 * Keeps app settings in one private SharedPreferences file, storing beans as Gson JSON strings and
 * skip times as plain strings keyed by video id. Every call fetches the preferences through
 * App.getInstance(), so the application must exist first. Writes use apply(), which updates memory
 * at once and writes to disk in the background.
 */
package com.elrovex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovex.app.App;
import com.elrovex.app.bean.PlayScoreBean;
import com.elrovex.app.bean.StartBean;
import com.google.gson.Gson;

/**
 * 键值存储：启动配置、播放位置、跳过片头片尾时间
 */
public class MMkvUtils {
    /**
     * Eagerly created single instance returned by Builds(); it holds only the Gson, and the
     * preferences file is fetched on each call.
     */
    private static final MMkvUtils INSTANCE = new MMkvUtils();
    private final Gson gson = new Gson();

    public static MMkvUtils Builds() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent; otherwise Gson parses the stored JSON into the given
     * type.
     */
    private <T> T load(String key, Class<T> type) {
        String json = sp().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * A null value is put as a null string, which SharedPreferences treats as removing the key, so
     * a later load returns null.
     */
    private void save(String key, Object value) {
        sp().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public StartBean loadStartBean(String key) {
        return load("startBean" + key, StartBean.class);
    }

    public void saveStartBean(StartBean startBean) {
        save("startBean", startBean);
    }

    public PlayScoreBean loadPlayScore(String key) {
        return load("playScore" + key, PlayScoreBean.class);
    }

    public void savePlayScore(PlayScoreBean playScore) {
        save("playScore", playScore);
    }

    /** 片头时间 00:00:00 */
    public void savePlayTiaoZhuan(String time, int vodId) {
        // Keys carry the video id, e.g. vodId 42 is stored under tiaozhuan_42, so each video keeps
        // its own intro time; the ending time uses the tiaozhuan2_ prefix instead.
        sp().edit().putString("tiaozhuan_" + vodId, time).apply();
    }

    /** 片尾时间 00:00:00 */
    public void savePlayTiaoZhuan2(String time, int vodId) {
        sp().edit().putString("tiaozhuan2_" + vodId, time).apply();
    }

    /** 片头时间，未设为 "" */
    public String loadPlayTiaoZhuan(int vodId) {
        return sp().getString("tiaozhuan_" + vodId, "");
    }

    /** 片尾时间，未设为 "" */
    public String loadPlayTiaoZhuan2(int vodId) {
        return sp().getString("tiaozhuan2_" + vodId, "");
    }
}
