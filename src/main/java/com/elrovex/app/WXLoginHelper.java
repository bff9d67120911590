/*
 * Wraps the WeChat Open SDK login flow. init creates the shared IWXAPI once and registers the app
 * id, and re-registers whenever WeChat sends its refresh broadcast. sendWechatLoginRequest hands
 * an authorization request to the installed WeChat client. getWechatUserInfo takes the code from
 * that authorization and, on a new thread, exchanges it for an access token and openid, then
 * fetches the profile and reports through a callback. All state is static and shared by every
 * caller, so init must run before the other methods.
 */
package com.elrovex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WXLoginHelper {
    private static final String TAG = "WXLoginHelper";
    
    // 微信SDK配置 - 请替换为您申请的实际 AppID 和 AppSecret
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    // 微信 OAuth 接口地址（设置项）
    public static String OAUTH_HOST = "https://api.weixin.qq.com";
    
    private static IWXAPI mWxApi;
    /**
     * Holds the return value of registerApp, so after a failed registration a later init call
     * tries again.
     */
    private static boolean isRegistered = false;
    
    /**
     * 微信用户信息回调接口
     */
    public interface WechatUserInfoCallback {
        /**
         * Called on the worker thread started by getWechatUserInfo, not on the caller's thread.
         */
        void onSuccess(String openId, String nickName, String avatarUrl);
        void onError(String error);
    }
    
    /**
     * 初始化微信SDK
     * @param context 上下文
     */
    public static void init(Context context) {
        Log.d(TAG, "开始初始化微信SDK");
        Log.d(TAG, "使用的APP_ID: " + APP_ID);

        // 1、APP与微信通信的接口
        if (mWxApi == null) {
            // Built from the application context so the static instance never holds the Activity
            // or other context passed in.
            mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
            Log.d(TAG, "微信API创建完成: " + (mWxApi != null));
        }

        // 2、注册应用到微信
        if (!isRegistered) {
            isRegistered = mWxApi.registerApp(APP_ID);
            // The receiver is attached only when registration runs, not on every init call.
            registerBroadcastReceiver(context);
            Log.d(TAG, "微信SDK初始化完成，注册结果: " + isRegistered);

            if (isRegistered) {
                Log.d(TAG, "微信SDK注册成功");
            } else {
                Log.e(TAG, "微信SDK注册失败，可能的原因：");
                Log.e(TAG, "1. AppID配置错误");
                Log.e(TAG, "2. 应用签名与微信开放平台注册不一致");
                Log.e(TAG, "3. 包名与微信开放平台注册不一致");
            }
        } else {
            Log.d(TAG, "微信SDK已经注册过了");
        }
    }
    
    private static void registerBroadcastReceiver(Context context) {
        // 3、广播通知
        // 将应用注册到微信
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");

        // Registered on the application context and never unregistered here, so it re-registers
        // the app for the life of the process.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 接收微信广播后重新注册
                mWxApi.registerApp(APP_ID);
                // On each refresh broadcast the receiver calls registerApp again before this log
                // line.
                Log.d(TAG, "微信广播接收器触发，重新注册");
            }
        }, intentFilter);
    }
    
    /**
     * 获取微信API实例
     */
    public static IWXAPI getWxApi() {
        if (mWxApi == null) {
            // Throws instead of returning null, so callers fail fast when init was skipped.
            throw new IllegalStateException("请先调用init()方法初始化");
        }
        return mWxApi;
    }
    
    /**
     * 检查是否安装了微信
     * @return 是否安装了微信
     */
    public static boolean isWXAppInstalled() {
        // Returns false when init has not run yet, rather than throwing like getWxApi.
        return mWxApi != null && mWxApi.isWXAppInstalled();
    }
    
    /**
     * 发起微信登录请求
     * @return 是否成功发起请求
     */
    public static boolean sendWechatLoginRequest() {
        Log.d(TAG, "开始发起微信登录请求");
        Log.d(TAG, "APP_ID: " + APP_ID);

        if (mWxApi == null) {
            Log.e(TAG, "微信API未初始化");
            return false;
        }

        Log.d(TAG, "微信API已初始化");
        Log.d(TAG, "微信是否安装: " + mWxApi.isWXAppInstalled());

        // Returning false here means no request is built or sent when WeChat is missing.
        if (!mWxApi.isWXAppInstalled()) {
            Log.e(TAG, "微信客户端未安装");
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // State is the prefix plus the current time in milliseconds; this class does not keep or
        // check it when the response comes back.
        req.state = "wechat_login_" + System.currentTimeMillis();

        Log.d(TAG, "构造登录请求完成，scope: " + req.scope + ", state: " + req.state);

        boolean result = mWxApi.sendReq(req);
        Log.d(TAG, "发送微信登录请求结果: " + result);
        return result;
    }
    
    /**
     * 通过code获取用户信息的完整流程
     * 网络请求在新线程中执行，结果通过回调返回
     * @param code 微信授权返回的code
     * @param callback 回调接口
     */
    public static void getWechatUserInfo(String code, WechatUserInfoCallback callback) {
        Log.d(TAG, "=== 开始获取微信用户信息 ===");
        Log.d(TAG, "code: " + code);
        Log.d(TAG, "callback: " + (callback != null ? "不为空" : "为空"));

        // Each call starts its own thread, so both network requests block that thread and never
        // the caller's.
        new Thread(() -> {
            try {
                Log.d(TAG, "在新线程中开始网络请求");

                // 1. 使用code获取access_token和openid
                String tokenUrl = OAUTH_HOST + "/sns/oauth2/access_token?" +
                        "appid=" + APP_ID +
                        "&secret=" + APP_SECRET +
                        "&code=" + code +
                        "&grant_type=authorization_code";

                // Only the app secret is masked in the log; the code still appears in plain text.
                Log.d(TAG, "access_token请求URL: " + tokenUrl.replace(APP_SECRET, "***"));

                OkHttpClient client = new OkHttpClient();
                Request tokenRequest = new Request.Builder()
                        .url(tokenUrl)
                        .build();

                Log.d(TAG, "开始请求access_token");
                // execute is synchronous, so the body is read only after the full response
                // arrives.
                Response tokenResponse = client.newCall(tokenRequest).execute();
                String tokenResult = tokenResponse.body().string();
                Log.d(TAG, "获取access_token响应已收到");

                // 解析access_token和openid
                Log.d(TAG, "开始解析access_token响应");
                JSONObject tokenJson = new JSONObject(tokenResult);
                // Any errcode key counts as failure; errmsg is passed on, or a default text when
                // it is absent.
                if (tokenJson.has("errcode")) {
                    String errorMsg = tokenJson.optString("errmsg", "获取access_token失败");
                    Log.e(TAG, "获取access_token失败: " + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                    return;
                }

                // getString throws when a key is missing, which ends in the catch block and
                // reaches onError.
                String accessToken = tokenJson.getString("access_token");
                String openId = tokenJson.getString("openid");
                Log.d(TAG, "access_token解析成功");
                Log.d(TAG, "accessToken: ***");
                Log.d(TAG, "openId: " + openId);

                // 2. 使用access_token和openid获取用户信息
                String userInfoUrl = OAUTH_HOST + "/sns/userinfo?" +
                        "access_token=" + accessToken +
                        "&openid=" + openId +
                        "&lang=zh_CN";

                // The access token is masked by string replacement before logging.
                Log.d(TAG, "用户信息请求URL: " + userInfoUrl.replace(accessToken, "***"));

                Request userInfoRequest = new Request.Builder()
                        .url(userInfoUrl)
                        .build();

                Log.d(TAG, "开始请求用户信息");
                Response userInfoResponse = client.newCall(userInfoRequest).execute();
                String userInfoResult = userInfoResponse.body().string();
                Log.d(TAG, "获取用户信息响应: " + userInfoResult);

                // 解析用户信息
                Log.d(TAG, "开始解析用户信息响应");
                // A non-JSON body throws here and is reported through the catch block.
                JSONObject userInfoJson = new JSONObject(userInfoResult);
                if (userInfoJson.has("errcode")) {
                    String errorMsg = userInfoJson.optString("errmsg", "获取用户信息失败");
                    Log.e(TAG, "获取用户信息失败: " + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                    return;
                }

                // A missing nickname falls back to a fixed default name, and a missing avatar
                // falls back to an empty string.
                String nickname = userInfoJson.optString("nickname", "微信用户");
                String headimgurl = userInfoJson.optString("headimgurl", "");

                Log.d(TAG, "用户信息解析成功");
                Log.d(TAG, "nickname: " + nickname);
                Log.d(TAG, "headImgUrl: " + headimgurl);

                Log.d(TAG, "准备回调成功结果");
                if (callback != null) {
                    Log.d(TAG, "调用callback.onSuccess");
                    callback.onSuccess(openId, nickname, headimgurl);
                } else {
                    Log.e(TAG, "callback为空，无法回调结果");
                }

            } catch (Exception e) {
                // Network, JSON and null-body failures all end here; the callback gets the
                // exception message after a fixed prefix.
                Log.e(TAG, "获取微信用户信息异常: " + e.getMessage(), e);
                Log.e(TAG, "异常类型: " + e.getClass().getSimpleName());
                if (callback != null) {
                    Log.d(TAG, "调用callback.onError");
                    callback.onError("网络请求失败: " + e.getMessage());
                } else {
                    Log.e(TAG, "callback为空，无法回调错误");
                }
            }
        }).start();
    }
}
