/*
 * Closes the splash screen when a CloseSplashEvent is posted on the default EventBus. It stays
 * registered from onCreate to onDestroy.
 */
package com.elrovex.app.ui.start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrovex.app.bean.CloseSplashEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页：收到 CloseSplashEvent 时关闭
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onCloseEvent(CloseSplashEvent event) {
        // Only finishes here; onDestroy then unregisters.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
