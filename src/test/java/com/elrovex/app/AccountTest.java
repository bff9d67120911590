package com.elrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrovex.app.bean.LoginBean;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.ui.login.LoginActivity;
import com.elrovex.app.utils.UserUtils;
import com.elrovex.app.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {
    private LoginBean loggedIn;

    @Subscribe
    public void onLogin(LoginBean bean) {
        loggedIn = bean;
    }

    /** Hands LoginActivity WeChat's result broadcast as WXEntryActivity sends it. */
    static void wechatResult(String code, String errorMsg) {
        Intent result = new Intent(WXEntryActivity.ACTION_WECHAT_LOGIN_RESULT).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (code != null) result.putExtra(WXEntryActivity.EXTRA_CODE, code);
        else result.putExtra(WXEntryActivity.EXTRA_ERROR_CODE, -2).putExtra(WXEntryActivity.EXTRA_ERROR_MSG, errorMsg);
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        settle();
    }

    /** Signs in through LoginActivity and the stand-ins with a new WeChat code. */
    static UserInfoBean signIn(String code) {
        Robolectric.buildActivity(LoginActivity.class).setup();
        wechatResult(code, null);
        return UserUtils.getUserInfo();
    }

    @Test
    public void wechatSignInStoresTheUserAndPostsLoginBean() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_wechat_login).performClick();
        assertEquals("您还未安装微信客户端", toast());

        wechatResult(null, "用户取消授权");
        assertEquals("用户取消授权", toast());
        assertNull(UserUtils.getUserInfo());

        EventBus.getDefault().register(this);
        wechatResult("sign1", null);
        EventBus.getDefault().unregister(this);
        UserInfoBean user = UserUtils.getUserInfo();
        assertEquals("o_sign1", user.getUser_name());
        assertEquals("微信用户sign1", user.getUser_nick_name());
        assertNotNull(loggedIn);
        assertTrue(login.isFinishing());

        wechatResult("sign1", null);
        assertEquals("invalid code", toast());
    }
}
