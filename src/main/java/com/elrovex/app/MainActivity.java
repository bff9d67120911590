/*
 * The launcher screen builds the tool and user fragments once and switches between them with the
 * bottom navigation by hiding and showing them rather than replacing them, so each tab keeps its
 * state. It shows the privacy dialog on every launch until the user has agreed. It stays
 * registered on the default EventBus from onCreate to onDestroy and handles the recommend and
 * picture-in-picture messages.
 */
package com.elrovex.app;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elrovex.app.bean.OpenRecommendEvent;
import com.elrovex.app.bean.PipMsgBean;
import com.elrovex.app.bean.PlayScoreBean;
import com.elrovex.app.ui.tool.ToolFragment;
import com.elrovex.app.ui.user.UserFragment;
import com.elrovex.app.ui.widget.PrivacyPolicyDialog;
import com.elrovex.app.utils.MMkvUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The launcher screen: the main tabs above the bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {
    BottomNavigationView bnv_main;
    private Unbinder unbinder;
    /**
     * Created together with the activity; index 0 is the tool tab and index 1 is the user tab,
     * matching showTab's argument.
     */
    private final Fragment[] tabs = {ToolFragment.newInstance(), UserFragment.newInstance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        // Runs before the listener is attached, so the tool tab is shown at start without any
        // selection callback.
        showTab(0);
        if (!PrivacyPolicyDialog.isPrivacyPolicyAgreed(this)) {
            new PrivacyPolicyDialog(this).show();
        }
        bnv_main.setOnItemSelectedListener(item -> {
            // Every item other than nav_user maps to index 0, so an unexpected id falls back to
            // the tool tab.
            showTab(item.getItemId() == R.id.nav_user ? 1 : 0);
            return true;
        });
        EventBus.getDefault().register(this);
    }

    /** Shows the selected tab in fl_main and hides the other. */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            // A fragment is added only on its first pass; later calls only toggle visibility.
            if (!tab.isAdded()) ft.add(R.id.fl_main, tab);
            if (tab == tabs[index]) ft.show(tab);
            else ft.hide(tab);
        }
        ft.commit();
    }

    /** 打开推荐：回到首个标签页 */
    public void onOpenRecommendEvent(OpenRecommendEvent event) {
        // Setting the selected item fires the listener above, which calls showTab(0).
        bnv_main.setSelectedItemId(R.id.nav_tool);
    }

    public void SCREEN_OFF(String msg) {
        Log.d("MainActivity", "SCREEN_OFF: " + msg);
    }

    /** 悬浮窗关闭时停在的剧集与播放源，下次打开播放页从这里开始 */
    public void pipRecode(PipMsgBean bean) {
        // Only the episode and play source indexes are saved; curPregress is not kept here.
        MMkvUtils.Builds().savePlayScore(new PlayScoreBean(bean.getUrlIndex(), bean.getPlaySourceIndex()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus does not keep this finished
        // activity.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
