/*
 * Screen where a signed-in user types a phrase and, if it matches the shared value in
 * KouLing.koulin, can confirm a yearly group upgrade request to the server. The flow runs from the
 * button click through a non-cancelable confirmation dialog, then handlePostAction, upgradeGroup
 * and performUpgrade. On success it refreshes user info and stores group 3 locally. Two seconds
 * later it closes every page registered in KouLing.activityList, saves the phrase through
 * KouLing.ed and restarts MainActivity in a fresh task. Each instance adds itself to that shared
 * list on creation and removes itself on destruction.
 */
package com.elrovex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.elrovex.app.base.BaseActivity;
import com.elrovex.app.base.observer.LoadingObserver;
import com.elrovex.app.bean.CardBuyBean;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;

public class KouLingBackActivity extends BaseActivity {

    /**
     * Read again at confirm time and inside the delayed success task, so its text at those moments
     * is what gets checked and saved.
     */
    EditText et_koulin;
    Button bt_post;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_kou_ling_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改顶部状态栏颜色，布局延伸到状态栏和导航栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
        }
        // Registering here lets a later successful upgrade, from any instance, finish this page
        // along with the others.
        KouLing.activityList.add(this);
        et_koulin = findViewById(R.id.et_koulin);
        bt_post = findViewById(R.id.bt_post);
        bt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String koulingText = et_koulin.getText().toString().trim();
                // A blank or whitespace-only entry is trimmed to an empty string and only gets a
                // toast. Text that differs from KouLing.koulin does nothing at all.
                if (koulingText.equals("")) {
                    Toast.makeText(KouLingBackActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (koulingText.equals(KouLing.koulin)) {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * The dialog is non-cancelable, so the user must choose a button. Only the positive one
     * continues to the upgrade path.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("内部测试与学习研究专用资源。仅限个人学习、研究或应用功能测试。");
        builder.setCancelable(false);
        builder.setPositiveButton("确认(仅限测试学习)", (dialog, which) -> {
            dialog.dismiss();
            handlePostAction();
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Re-checks the field rather than trusting the click handler's check. The else branch thanks
     * the user and closes the page when the text no longer matches.
     */
    private void handlePostAction() {
        String koulingText = et_koulin.getText().toString().trim();
        if (koulingText.equals(KouLing.koulin)) {
            // Not being logged in stops the flow here with a toast and leaves the page open.
            if (UserUtils.isLogin()) {
                // 如果用户已登录，直接进行升级操作
                upgradeGroup();
            } else {
                // 如果用户未登录，提示用户登录
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(KouLingBackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Removing before super.onDestroy keeps the shared list from holding a finished page after a
     * normal close.
     */
    @Override
    protected void onDestroy() {
        // 页面关闭后不再留在待关闭列表中
        KouLing.activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, the shape used for onClick handlers declared in a
     * layout.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Only shows a toast and a debug log on confirm. It sends no request.
     */
    public void testDialog(View view) {
        showInternalTestDialog(() -> {
            Toast.makeText(this, "用户确认了内部测试操作", Toast.LENGTH_SHORT).show();
            Log.d("InternalTest", "用户确认了内部测试操作");
        });
    }

    /**
     *  执行会员权限升级请求
     */
    private void upgradeGroup() {
        // The same service instance is passed to the check and to performUpgrade, so both use one
        // client.
        VodService apiService = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
        //限制
        if (AgainstCheatUtil.showWarn(apiService)) {
            return;
        }
        // 检查登录状态
        boolean isLoggedIn = UserUtils.isLogin();
        if (!isLoggedIn) {
            Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取用户信息（用于记录升级前状态）
        int groupId = UserUtils.getUserInfo() != null ? UserUtils.getUserInfo().getGroup_id() : 0;
        int points = UserUtils.getUserInfo() != null ? UserUtils.getUserInfo().getUser_points() : 0;
        String groupName = UserUtils.getUserInfo() != null && UserUtils.getUserInfo().getGroup() != null ?
                UserUtils.getUserInfo().getGroup().getGroup_name() : "未知";
        Log.d("TestUpgrade", "升级前状态:");
        Log.d("TestUpgrade", "group_id: " + groupId);
        Log.d("TestUpgrade", "points: " + points);
        Log.d("TestUpgrade", "group_name: " + groupName);
        // 执行升级请求
        performUpgrade(apiService, groupId);
    }

    /**
     * 执行升级操作
     */
    private void performUpgrade(VodService apiService, int currentGroupId) {
        // Sends plan "year" and the current group as text; for example, group 2 is sent as "2".
        // Errors are only logged, so the user stays on this page.
        RequestManager.execute(this, apiService.upgradeGroup("year", String.valueOf(currentGroupId)),
                new LoadingObserver<CardBuyBean>(this, android.R.string.ok, true, true) {
                    @Override
                    public void onError(ResponseException e) {
                        Log.d("TestUpgrade", "升级失败: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(CardBuyBean cardBuyBean) {
                        Log.d("TestUpgrade", "升级成功: " + cardBuyBean.getMsg());
                        // 刷新用户信息
                        refreshUserInfo();
                        // 保存会员组
                        SPUtils.setInt(KouLingBackActivity.this,"groupId", 3);
                        // The 2000 ms delay gives the refresh request time before the other pages
                        // are closed and the task is restarted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 遍历所有活动页并finish()
                                for (Activity activity : KouLing.activityList) {
                                    // Skips itself so it can still read et_koulin and start
                                    // MainActivity before finishing last.
                                    if (activity != KouLingBackActivity.this) {
                                        activity.finish(); // 关闭所有其他活动页
                                    }
                                }
                                // 清空活动列表
                                KouLing.activityList.clear();
                                // 保存口令
                                String koulingText = et_koulin.getText().toString().trim();
                                KouLing.ed.putString("koulin", koulingText);
                                // commit writes synchronously before the new task starts.
                                KouLing.ed.commit();
                                // 跳转到MainActivity
                                Intent intent = new Intent(KouLingBackActivity.this, MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK discards the existing back
                                // stack, so MainActivity becomes the only page.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // 结束当前活动页
                                finish();
                            }
                        }, 2000);
                    }
                });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        VodService apiService = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
        RequestManager.execute(this, apiService.userInfo(),
                new LoadingObserver<UserInfoBean>(this, android.R.string.ok, false, true) {
                    @Override
                    public void onError(ResponseException e) {
                        Log.d("TestUpgrade", "获取用户信息失败: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(UserInfoBean userInfoBean) {
                        // Replaces the stored user info before logging, so later
                        // UserUtils.getUserInfo calls see the upgraded group and points.
                        UserUtils.setUserInfo(userInfoBean);
                        Log.d("TestUpgrade", "升级后状态:");
                        Log.d("TestUpgrade", "group_id: " + userInfoBean.getGroup_id());
                        Log.d("TestUpgrade", "points: " + userInfoBean.getUser_points());
                        Log.d("TestUpgrade", "group_name: " + (userInfoBean.getGroup() != null ?
                                userInfoBean.getGroup().getGroup_name() : "未知"));
                        Log.d("TestUpgrade", "user_level: " + userInfoBean.getUser_level());
                    }
                });
    }

    /**
     * Callers supply the whole positive-button listener, including any dismiss. The negative
     * button always just dismisses.
     */
    private void showInternalTestDialog(DialogInterface.OnClickListener onConfirmClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("内部测试使用");
        builder.setCancelable(false);
        // 确认按钮点击事件
        builder.setPositiveButton("确认", onConfirmClick);
        // 取消按钮
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Adapts a Runnable to the listener form: it dismisses first, then runs the action. A null
     * action leaves only the dismiss.
     */
    private void showInternalTestDialog(Runnable onConfirmAction) {
        showInternalTestDialog((dialog, which) -> {
            dialog.dismiss();
            if (onConfirmAction != null) {
                onConfirmAction.run();
            }
        });
    }
}
