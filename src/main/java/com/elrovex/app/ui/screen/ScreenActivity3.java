/*
 * Listens on the default EventBus for the whole activity lifetime. It registers in onCreate and
 * unregisters in onDestroy, so no posts reach a destroyed activity. A RefreshEvent only writes a
 * debug log.
 */
package com.elrovex.app.ui.screen;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.bean.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选页：收到 RefreshEvent 时刷新筛选结果
 */
public class ScreenActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEvent(RefreshEvent event) {
        Log.d("ScreenActivity3", "刷新筛选结果");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
