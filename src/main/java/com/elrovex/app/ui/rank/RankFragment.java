/*
 * Keeps the rank order from the last RankOrderEvent, listening on the default EventBus from
 * onCreate until onDestroy.
 */
package com.elrovex.app.ui.rank;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elrovex.app.bean.RankOrderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 排行榜：按 RankOrderEvent 的排序方式
 */
public class RankFragment extends Fragment {
    /**
     * Stays 0 until the first RankOrderEvent arrives; it is protected so subclasses can read it.
     */
    protected int order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(RankOrderEvent event) {
        order = event.getOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
