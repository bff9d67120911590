/*
 * Shows the user's points in a single TextView built in code. It is updated whenever a
 * UserInfoBean arrives on the default EventBus between onCreate and onDestroy.
 */
package com.elrovex.app.ui.withdraw;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币提现：显示用户当前积分
 */
public class GoldWithdrawActivity extends AppCompatActivity {
    private TextView tvPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvPoints = new TextView(this);
        setContentView(tvPoints);
        EventBus.getDefault().register(this);
    }

    public void onUserInfoChanged(UserInfoBean userInfo) {
        // runOnUiThread lets the update come from any posting thread. Until the first event, the
        // view stays blank.
        runOnUiThread(() -> tvPoints.setText("积分：" + userInfo.getUser_points()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
