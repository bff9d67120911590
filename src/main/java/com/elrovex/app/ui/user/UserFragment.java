/*
 * Shows the current user or a login entry and keeps that view in step with EventBus posts. Login,
 * logout and user-info events all rerun refresh, which reads the user from UserUtils, not from the
 * event. Logout clears the stored user and posts LogoutBean, so every subscriber refreshes
 * together. Registration spans initView to onDestroyView, matching the life of the views refresh
 * touches, and a sticky OpenShareEvent opens the share page once.
 */
package com.elrovex.app.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrovex.app.KouLingBackActivity;
import com.elrovex.app.R;
import com.elrovex.app.bean.LoginBean;
import com.elrovex.app.bean.LogoutBean;
import com.elrovex.app.bean.OpenShareEvent;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.ui.login.LoginActivity;
import com.elrovex.app.ui.pay.PayActivity;
import com.elrovex.app.ui.share.ShareActivity;
import com.elrovex.app.utils.UserUtils;
import com.github.StormWyrm.wanandroid.base.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：登录用户（或登录入口）、开通 VIP、口令升级、退出登录
 */
public class UserFragment extends BaseFragment {
    private TextView tv_user;
    private View bt_login;
    private View bt_logout;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView() {
        View view = requireView();
        tv_user = view.findViewById(R.id.tv_user);
        bt_login = view.findViewById(R.id.bt_login);
        bt_logout = view.findViewById(R.id.bt_logout);
        bt_login.setOnClickListener(v -> LoginActivity.start());
        view.findViewById(R.id.bt_vip).setOnClickListener(v -> startActivity(new Intent(mActivity, PayActivity.class).putExtra("type", 1)));
        view.findViewById(R.id.bt_koulin).setOnClickListener(v -> startActivity(new Intent(mActivity, KouLingBackActivity.class)));
        bt_logout.setOnClickListener(v -> {
            // The user is cleared before the post, so subscribers that reread UserUtils already
            // see no user.
            UserUtils.setUserInfo(null);
            EventBus.getDefault().post(new LogoutBean());
        });
        // Runs before registering, so the first state comes from storage and later events update
        // it.
        refresh();
        // Registering also delivers any pending sticky OpenShareEvent at once.
        EventBus.getDefault().register(this);
    }

    private void refresh() {
        UserInfoBean user = UserUtils.getUserInfo();
        // Example: a logged-in user shows the nickname, then on the next line the group name and
        // points.
        tv_user.setText(user == null ? "未登录" : user.getUser_nick_name() + "\n" + user.getGroup().getGroup_name() + "  积分：" + user.getUser_points());
        bt_login.setVisibility(user == null ? View.VISIBLE : View.GONE);
        bt_logout.setVisibility(user == null ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onLoginSucces(LoginBean event) {
        refresh();
    }

    @Subscribe
    public void onLogout(LogoutBean event) {
        refresh();
    }

    /** 用户信息变化（如开通 VIP 后）：刷新 */
    @Subscribe
    public void onUserInfoChanged(UserInfoBean user) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOpenShareEvent(OpenShareEvent event) {
        // Removing the sticky event first keeps a later registration, such as a recreated view,
        // from opening the share page again.
        EventBus.getDefault().removeStickyEvent(event);
        // Only the app name is passed, so the share card's other lines are left empty.
        startActivity(new Intent(mActivity, ShareActivity.class).putExtra("vom_name", getString(R.string.app_name)));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
