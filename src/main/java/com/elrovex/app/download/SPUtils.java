/*
 * Static helpers over the private "config" preferences file, which the context looks up by name on
 * every call. Writes use apply(), so they return before the value reaches disk, but reads made
 * afterwards already see the new value in memory. App stores the ad position keys here, and other
 * screens read them back through the same names.
 */
package com.elrovex.app.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储（SharedPreferences）
 */
public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // There is no default parameter, so a missing key reads as false.
        return sp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key stored with another type throws ClassCastException, so keys such as
     * name_status must be read with getInt.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // With SharedPreferences, putting a null value is the same as removing the key, so a later
        // getString returns defValue.
        sp(context).edit().putString(key, value).apply();
    }
}
