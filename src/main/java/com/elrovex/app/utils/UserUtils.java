/*
 * Stores the signed-in user as Gson JSON under the userInfo key via SPUtils; an empty string there
 * means no user is signed in.
 */
package com.elrovex.app.utils;

import com.elrovex.app.App;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.download.SPUtils;
import com.google.gson.Gson;

/**
 * 当前登录用户，保存在本地，重启后仍在
 */
public class UserUtils {

    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    public static UserInfoBean getUserInfo() {
        String json = SPUtils.getString(App.getInstance(), "userInfo", "");
        // Parses again on every call, so each caller gets a new object, and changes to it are not
        // saved until setUserInfo is called.
        return json.isEmpty() ? null : new Gson().fromJson(json, UserInfoBean.class);
    }

    /** null 即退出登录；同时保存 isVip（VIP 用户组的 group_id 为 3） */
    public static void setUserInfo(UserInfoBean userInfo) {
        SPUtils.setString(App.getInstance(), "userInfo", userInfo == null ? "" : new Gson().toJson(userInfo));
        // isVip is written together with the user, so readers of that flag stay in step with the
        // stored group.
        SPUtils.setBoolean(App.getInstance(), "isVip", userInfo != null && userInfo.getGroup_id() == 3);
    }
}
