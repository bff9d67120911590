package com.elrovex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.bean.PipMsgBean;
import com.elrovex.app.bean.PlayScoreBean;
import com.elrovex.app.utils.MMkvUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The launcher screen: the main tabs above the bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {
    BottomNavigationView bnv_main;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    /** 悬浮窗关闭时停在的剧集与播放源，下次打开播放页从这里开始 */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void pipRecode(PipMsgBean bean) {
        MMkvUtils.Builds().savePlayScore(new PlayScoreBean(bean.getUrlIndex(), bean.getPlaySourceIndex()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
