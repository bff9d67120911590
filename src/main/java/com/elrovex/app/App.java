/*
 * Runs once when the app process starts and prepares the shared state that the screens read later.
 * onCreate first stores the singleton and installs the default EventBus with the generated index.
 * It then initialises the utility library, the WeChat login helper and the KouLing statics, and
 * starts two requests to the app server. The startup config is handed to MMkvUtils. The ad
 * positions are written through SPUtils into the "config" preferences, keyed by position name, so
 * later code can look a slot up by its name alone.
 */
package com.elrovex.app;

import org.litepal.LitePalApplication;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.elrovex.app.bean.AdPosition;
import com.elrovex.app.bean.AdPositionListResponse;
import com.elrovex.app.bean.StartBean;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.MMkvUtils;
import com.elrovex.app.utils.Retrofit2Utils;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The application: sets up what the app's classes expect before any screen starts.
 */
public class App extends LitePalApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created; PIPManager takes its context and window service through it.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This has to run before any EventBus.getDefault() call so that every screen shares the
        // bus built with MyEventBusIndex. EventBus refuses a second installDefaultEventBus once
        // the default exists.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        Utils.init(this);
        WXLoginHelper.init(this);
        // activityList and ed stay null until these two lines run, so screens that touch KouLing
        // depend on onCreate having finished.
        KouLing.activityList = new ArrayList<>();
        KouLing.ed = getSharedPreferences("koulin", MODE_PRIVATE).edit();
        loadStartConfig();
    }

    /**
     * 启动时获取启动配置与广告位：广告位按名称保存 ID，并保存 名称_status、名称_interval
     */
    private void loadStartConfig() {
        VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
        // When showWarn returns true, neither request is sent and values saved by an earlier
        // launch stay as they were.
        if (AgainstCheatUtil.showWarn(service)) {
            return;
        }
        RequestManager.execute(this, service.getStartBean(), new BaseObserver<StartBean>() {
            @Override
            public void onSuccess(StartBean data) {
                MMkvUtils.Builds().saveStartBean(data);
            }

            @Override
            public void onError(ResponseException e) {
                Log.e("App", "启动配置获取失败: " + e.getMessage());
            }
        });
        // Each position writes three keys. For example, name "splash" with ad_id "a1", status 1
        // and interval 30 gives splash="a1", splash_status=1 and splash_interval=30. A repeated
        // name overwrites the earlier entry's keys.
        RequestManager.execute(this, service.getAdPositionList(), new BaseObserver<AdPositionListResponse>() {
            @Override
            public void onSuccess(AdPositionListResponse data) {
                SPUtils.setString(App.this, "ad_appid", data.getAppid());
                for (AdPosition position : data.getList()) {
                    SPUtils.setString(App.this, position.getPosition_name(), position.getAd_id());
                    SPUtils.setInt(App.this, position.getPosition_name() + "_status", position.getStatus());
                    SPUtils.setInt(App.this, position.getPosition_name() + "_interval", position.getInterval());
                }
            }

            @Override
            public void onError(ResponseException e) {
                Log.e("App", "广告位获取失败: " + e.getMessage());
            }
        });
    }
}
