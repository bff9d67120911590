/*
 * Receives the WeChat SDK callback that opens this activity. The shared API object from
 * WXLoginHelper parses the intent and calls back onReq or onResp on this instance. Both onCreate
 * and onNewIntent pass the delivered intent to handleIntent, so a fresh launch and a relaunch of
 * an existing instance take the same path. onResp sends SendAuth results to handleWechatLoginResp,
 * which turns them into a broadcast on ACTION_WECHAT_LOGIN_RESULT using the EXTRA_ keys declared
 * here, and then always finishes the activity.
 */
package com.elrovex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elrovex.app.WXLoginHelper;

/**
 * 微信回调Activity
 * 接收微信授权结果并通过广播转发给应用
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    
    // 广播Action常量
    public static final String ACTION_WECHAT_LOGIN_RESULT = "com.elrovex.app.WECHAT_LOGIN_RESULT";
    
    // 广播Extra常量
    public static final String EXTRA_CODE = "code";
    /**
     * Error extras are set only when errCode is not ERR_OK, so receivers can tell failure from
     * success by which keys are present.
     */
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "=== WXEntryActivity onCreate ===");
        Log.d(TAG, "Intent: " + getIntent());
        Log.d(TAG, "Intent Action: " + getIntent().getAction());
        Log.d(TAG, "Intent Data: " + getIntent().getData());
        Log.d(TAG, "Intent Extras: " + getIntent().getExtras());
        
        try {
            // 处理微信回调
            Log.d(TAG, "开始调用WXLoginHelper.getWxApi().handleIntent");
            // Any exception from getWxApi or handleIntent is caught below, so the activity closes
            // with finish() instead of crashing the app.
            WXLoginHelper.getWxApi().handleIntent(getIntent(), this);
            Log.d(TAG, "WXLoginHelper.getWxApi().handleIntent调用完成");
        } catch (Exception e) {
            Log.e(TAG, "处理微信回调异常", e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        Log.d(TAG, "=== WXEntryActivity onNewIntent ===");
        Log.d(TAG, "New Intent: " + intent);
        Log.d(TAG, "New Intent Action: " + intent.getAction());
        Log.d(TAG, "New Intent Data: " + intent.getData());
        Log.d(TAG, "New Intent Extras: " + intent.getExtras());
        
        // Replaces the launching intent, so later getIntent() calls return this callback instead
        // of the stale one.
        setIntent(intent);
        
        try {
            // 处理微信回调
            Log.d(TAG, "开始调用WXLoginHelper.getWxApi().handleIntent (onNewIntent)");
            WXLoginHelper.getWxApi().handleIntent(intent, this);
            Log.d(TAG, "WXLoginHelper.getWxApi().handleIntent调用完成 (onNewIntent)");
        } catch (Exception e) {
            Log.e(TAG, "处理微信回调异常 (onNewIntent)", e);
            // As in onCreate, no onResp will arrive to finish the activity, so it closes here.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信请求回调
        Log.d(TAG, "onReq: " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp: " + baseResp.errCode + ", " + baseResp.errStr);
        
        // 处理微信登录回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast is valid because of the COMMAND_SENDAUTH check; responses of other types
            // are only logged, and the activity still finishes.
            handleWechatLoginResp((SendAuth.Resp) baseResp);
        }
        
        finish();
    }

    /**
     * 处理微信登录回调
     */
    private void handleWechatLoginResp(SendAuth.Resp resp) {
        Log.d(TAG, "=== 处理微信登录回调 ===");
        Log.d(TAG, "errCode: " + resp.errCode);
        Log.d(TAG, "errStr: " + resp.errStr);
        // 授权code不写入日志
        Log.d(TAG, "code: " + (resp.code != null ? "<hidden>" : "null"));
        Log.d(TAG, "state: " + resp.state);
        
        Intent intent = new Intent(ACTION_WECHAT_LOGIN_RESULT);
        // Limits delivery to receivers inside this app's package, so the authorization code
        // reaches no other app's receivers.
        intent.setPackage(getPackageName());
        Log.d(TAG, "创建广播Intent: " + ACTION_WECHAT_LOGIN_RESULT);
        
        // Exactly one branch fills the extras. ERR_OK adds only EXTRA_CODE, while every other
        // errCode adds EXTRA_ERROR_CODE plus EXTRA_ERROR_MSG. For example, a user cancel
        // broadcasts error_code equal to ERR_USER_CANCEL with a fixed message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 授权成功，获取code
                Log.d(TAG, "微信登录成功");
                intent.putExtra(EXTRA_CODE, resp.code);
                Log.d(TAG, "添加code到广播Intent");
                break;

            // 用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "用户取消微信登录");
                intent.putExtra(EXTRA_ERROR_CODE, resp.errCode);
                intent.putExtra(EXTRA_ERROR_MSG, "用户取消授权");
                ToastUtils.showShort("取消微信登录");
                break;
                
            // 用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d(TAG, "用户拒绝微信登录");
                intent.putExtra(EXTRA_ERROR_CODE, resp.errCode);
                intent.putExtra(EXTRA_ERROR_MSG, "用户拒绝授权");
                ToastUtils.showShort("微信登录被拒绝");
                break;
                
            // Codes not listed above pass the SDK's errStr through unchanged, unlike the two fixed
            // user-facing messages.
            default:
                Log.e(TAG, "微信登录失败: " + resp.errCode + ", " + resp.errStr);
                intent.putExtra(EXTRA_ERROR_CODE, resp.errCode);
                intent.putExtra(EXTRA_ERROR_MSG, resp.errStr);
                ToastUtils.showShort("微信登录失败");
                break;
        }
        
        Log.d(TAG, "准备发送广播");
        Log.d(TAG, "广播Action: " + intent.getAction());
        // 只记录Extra的键，避免code写入日志
        Log.d(TAG, "广播Extras: " + (intent.getExtras() != null ? intent.getExtras().keySet() : null));
        
        // 发送广播
        sendBroadcast(intent);
        // No result is returned to the caller; the login flow continues only in whatever receiver
        // registered for this action, and onResp then closes the activity.
        Log.d(TAG, "广播发送完成");
    }
}
