/*
 * Runs the login screen. A button asks WXLoginHelper to send an authorization request, and the
 * result comes back as a broadcast whose code is exchanged for openId, nickname and avatar. Those
 * three go to the server's login call. On success, the user info is stored through UserUtils, a
 * LoginBean is posted on the default EventBus and the screen closes. The receiver lives from
 * onCreate to onDestroy.
 */
package com.elrovex.app.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.R;
import com.elrovex.app.WXLoginHelper;
import com.elrovex.app.bean.LoginBean;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;
import com.elrovex.app.wxapi.WXEntryActivity;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录：收到授权结果广播后用 code 取微信用户，再登录服务端
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Static entry point, so callers can open this screen without passing a Context.
     */
    public static void start() {
        ActivityUtils.startActivity(LoginActivity.class);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(WXEntryActivity.EXTRA_CODE);
            // A missing code means the authorization failed; the toast shows the error message
            // carried by the same intent.
            if (code == null) {
                ToastUtils.showShort(intent.getStringExtra(WXEntryActivity.EXTRA_ERROR_MSG));
                return;
            }
            WXLoginHelper.getWechatUserInfo(code, new WXLoginHelper.WechatUserInfoCallback() {
                @Override
                public void onSuccess(String openId, String nickName, String avatarUrl) {
                    // login is run on the UI thread, where the request and finish() are made.
                    runOnUiThread(() -> login(openId, nickName, avatarUrl));
                }

                @Override
                public void onError(String error) {
                    ToastUtils.showShort(error);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.bt_wechat_login).setOnClickListener(v -> {
            if (!WXLoginHelper.isWXAppInstalled()) {
                ToastUtils.showShort("您还未安装微信客户端");
            } else {
                WXLoginHelper.sendWechatLoginRequest();
            }
        });
        IntentFilter filter = new IntentFilter(WXEntryActivity.ACTION_WECHAT_LOGIN_RESULT);
        // From TIRAMISU on, registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Older versions take only the filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void login(String openId, String nickName, String avatarUrl) {
        VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
        // When showWarn returns true, nothing is sent and the screen stays open.
        if (AgainstCheatUtil.showWarn(service)) {
            return;
        }
        RequestManager.execute(this, service.login(openId, nickName, avatarUrl), new BaseObserver<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                UserUtils.setUserInfo(data);
                // The event is posted before finish(), so other subscribers learn of the login as
                // the screen closes.
                EventBus.getDefault().post(new LoginBean());
                finish();
            }

            @Override
            public void onError(ResponseException e) {
                ToastUtils.showShort(e.getErrorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate, so no result broadcast reaches a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
