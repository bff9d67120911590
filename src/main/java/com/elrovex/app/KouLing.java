/*
 * Static holders shared across screens: activityList and ed are null until App.onCreate assigns
 * them, and koulin is never set here.
 */
package com.elrovex.app;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 口令：保存的口令及其编辑器、口令升级后要关闭的页面（App 初始化 activityList 与 ed）
 */
public class KouLing {
    public static List<Activity> activityList;
    public static String koulin;
    public static SharedPreferences.Editor ed;
}
