/*
 * Shows the current user's member group and one button for each VIP group and period the server
 * offers. Tapping a button buys that group for that period, and the user info is then fetched
 * again. The new UserInfoBean is saved through UserUtils and posted on the default EventBus. This
 * activity's own @Subscribe method receives it and refreshes the label. One VodService is created
 * per activity and shared by every request here.
 */
package com.elrovex.app.ui.pay;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elrovex.app.R;
import com.elrovex.app.bean.CardBuyBean;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.bean.VipGroupBean;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * 开通 VIP：列出服务端的 VIP 会员组及价格，购买后刷新用户信息
 */
public class PayActivity extends AppCompatActivity {
    /**
     * Turns the period keys of each group's price map into the unit shown after the price, e.g.
     * "month" becomes 月.
     */
    private static final Map<String, String> PERIODS = Map.of("day", "天", "week", "周", "month", "月", "year", "年");

    private final VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
    private TextView tv_user;
    private LinearLayout ll_groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        tv_user = findViewById(R.id.tv_user);
        ll_groups = findViewById(R.id.ll_groups);
        // Fills the label from the stored user before any event can arrive, so the screen opens
        // showing the current group.
        onUserInfoChanged(UserUtils.getUserInfo());
        EventBus.getDefault().register(this);
        // Registration happens before this early return, so onDestroy always has a registration to
        // undo. When showWarn is true, ll_groups simply stays empty.
        if (AgainstCheatUtil.showWarn(service)) {
            return;
        }
        RequestManager.execute(this, service.getVipGroups(), new BaseObserver<List<VipGroupBean>>() {
            @Override
            public void onSuccess(List<VipGroupBean> groups) {
                // Makes one button per group and period pair. For example, a group named X with
                // prices {day: 3, month: 30} yields "X  3元/天" and "X  30元/月".
                for (VipGroupBean group : groups) {
                    for (Map.Entry<String, Integer> price : group.getPrice().entrySet()) {
                        Button button = new Button(PayActivity.this);
                        button.setText(group.getGroup_name() + "  " + price.getValue() + "元/" + PERIODS.get(price.getKey()));
                        // The lambda captures this group and this entry, so each button buys
                        // exactly the pair its text shows.
                        button.setOnClickListener(v -> buy(group.getGroup_id(), price.getKey()));
                        ll_groups.addView(button);
                    }
                }
            }

            @Override
            public void onError(ResponseException e) {
                ToastUtils.showShort(e.getErrorMessage());
            }
        });
    }

    private void buy(int groupId, String period) {
        if (AgainstCheatUtil.showWarn(service)) {
            return;
        }
        RequestManager.execute(this, service.buyGroup(String.valueOf(groupId), period), new BaseObserver<CardBuyBean>() {
            @Override
            public void onSuccess(CardBuyBean data) {
                ToastUtils.showShort(data.getMsg());
                // After a successful purchase, the user is fetched from the server instead of
                // being edited locally, so the label reflects the server's group.
                RequestManager.execute(PayActivity.this, service.userInfo(), new BaseObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean user) {
                        UserUtils.setUserInfo(user);
                        // Posting the bean reaches onUserInfoChanged in this activity as well as
                        // every other UserInfoBean subscriber.
                        EventBus.getDefault().post(user);
                    }

                    @Override
                    public void onError(ResponseException e) {
                        ToastUtils.showShort(e.getErrorMessage());
                    }
                });
            }

            @Override
            public void onError(ResponseException e) {
                ToastUtils.showShort(e.getErrorMessage());
            }
        });
    }

    /** 用户信息变化：刷新当前会员组 */
    @Subscribe
    public void onUserInfoChanged(UserInfoBean user) {
        // A null user shows 未登录. Otherwise getGroup() has to be non-null for the label to be
        // built.
        tv_user.setText(user == null ? "未登录" : "当前：" + user.getGroup().getGroup_name());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
