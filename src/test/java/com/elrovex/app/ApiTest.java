/*
 * Checks the app's Retrofit and RxJava request path end to end against the local API server. It
 * covers parsing into beans, server errors reaching onError, the token header signing requests in,
 * the ad settings saved at startup, and the proxy check. Requests run through RequestManager with
 * observers that store their outcome in result, and settle() waits for the background work before
 * assertions read it.
 */
package com.elrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.elrovex.app.bean.ToolListResponse;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.utils.AgainstCheatUtil;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;

import org.junit.Test;

public class ApiTest extends AppTest {
    /**
     * Built when the test instance is created, so Data.setB must already point at the server; each
     * service keeps that base URL.
     */
    private final VodService service = Retrofit2Utils.INSTANCE.createByGson(VodService.class);
    /**
     * Holds whatever the last observer delivered: the parsed bean on success, or the
     * ResponseException on error.
     */
    private Object result;

    /**
     * Returns an observer that records either outcome, so one test can assert both a failure and a
     * success; dataType reports the given class as the observer's data type.
     */
    private <T> BaseObserver<T> keep(Class<T> type) {
        return new BaseObserver<T>() {
            @Override
            public void onSuccess(T data) {
                result = data;
            }

            @Override
            public void onError(ResponseException e) {
                result = e;
            }

            @Override
            public java.lang.reflect.Type dataType() {
                return type;
            }
        };
    }

    @Test
    public void requestGivesTheObserverItsParsedBean() {
        // This observer's onError is empty, so a failed request leaves result null, and the first
        // assertion then fails with a NullPointerException.
        RequestManager.execute(this, service.getToolList(), new BaseObserver<ToolListResponse>() {
            @Override
            public void onSuccess(ToolListResponse data) {
                result = data;
            }

            @Override
            public void onError(ResponseException e) {
            }
        });
        settle();
        ToolListResponse tools = (ToolListResponse) result;
        assertEquals("BMI标准体重", tools.getList().get(0).toToolBean().getName());
        // Index 21 is the 22nd entry, which shows that the whole list was parsed and not only the
        // first item.
        assertEquals("gh_6b5b3a2f1c0d", tools.getList().get(21).toToolBean().getId());
    }

    @Test
    public void serverErrorReachesOnErrorAndTheTokenSignsIn() {
        // With no stored user, the interceptor sends an empty token, and the server's error
        // arrives through onError as a ResponseException.
        RequestManager.execute(this, service.userInfo(), keep(UserInfoBean.class));
        settle();
        assertEquals("请先登录", ((ResponseException) result).getErrorMessage());

        // The login response is stored as the current user; its group is not 3, so isVip is saved
        // as false.
        RequestManager.execute(this, service.login("wx-openid-1", "小明", ""), keep(UserInfoBean.class));
        settle();
        UserUtils.setUserInfo((UserInfoBean) result);
        assertFalse(SPUtils.getBoolean(Utils.getApp(), "isVip"));
        // Cleared so that a failed second call cannot pass by leaving the login result in place.
        result = null;
        // This request now carries the stored user's token header and returns that user's profile
        // together with its group.
        RequestManager.execute(this, service.userInfo(), keep(UserInfoBean.class));
        settle();
        assertEquals("小明", ((UserInfoBean) result).getUser_nick_name());
        assertEquals("普通会员", ((UserInfoBean) result).getGroup().getGroup_name());
        // Signing out leaves no stored user behind for the next test.
        UserUtils.setUserInfo(null);
        assertNull(UserUtils.getUserInfo());
    }

    @Test
    public void adPositionsFetchedAtStartLandUnderTheirKeys() {
        // Nothing is requested here: the app's startup fetch runs on its own, and settle lets it
        // save each ad position's code, status and interval under ad_<name>, ad_<name>_status and
        // ad_<name>_interval.
        settle();
        assertEquals("103593078", SPUtils.getString(Utils.getApp(), "ad_chaping_1", ""));
        assertEquals(1, SPUtils.getInt(Utils.getApp(), "ad_chaping_1_status", 0));
        assertEquals(30, SPUtils.getInt(Utils.getApp(), "ad_chaping_1_interval", 0));
        assertEquals(10, SPUtils.getInt(Utils.getApp(), "ad_jili_2_interval", 0));
    }

    @Test
    public void antiCheatStopsRequestsOnlyBehindAProxy() {
        // Without the http.proxyHost property set, the check returns false.
        assertFalse(AgainstCheatUtil.showWarn(service));
        System.setProperty("http.proxyHost", "10.0.0.2");
        try {
            assertTrue(AgainstCheatUtil.showWarn(service));

            assertEquals("检测到网络代理，请关闭代理后重试", toast());
        } finally {
            // System properties are shared across the whole JVM, so clearing this one in finally
            // keeps later tests from seeing a proxy.
            System.clearProperty("http.proxyHost");
        }
    }
}
