/*
 * Gives EventBus a fixed table from each subscriber class to the handler methods it declares, so
 * registering can find handlers without scanning the class by reflection. The static block fills
 * the map once when the class loads, through putIndex. After that, getSubscriberInfo only reads
 * the map. A class missing from the table yields null, which leaves EventBus to find that class's
 * handlers another way.
 */
package com.elrovex.app;

import com.elrovex.app.bean.CloseSplashEvent;
import com.elrovex.app.bean.GetUrlEvent;
import com.elrovex.app.bean.LoginBean;
import com.elrovex.app.bean.LogoutBean;
import com.elrovex.app.bean.OpenRecommendEvent;
import com.elrovex.app.bean.OpenShareEvent;
import com.elrovex.app.bean.PipMsgBean;
import com.elrovex.app.bean.RankOrderEvent;
import com.elrovex.app.bean.RefreshEvent;
import com.elrovex.app.bean.TitleEvent;
import com.elrovex.app.bean.UpdateEvent;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.ui.home.TopBarEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact class, so a subclass does not match its parent's entry here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry gives the subscriber class, then true so EventBus also checks that class's
        // superclasses, then the class's handlers. Five-argument handlers set the method name,
        // event type, thread mode, priority 0 and sticky true. A sticky handler that registers
        // after a matching sticky post still gets the last such event at once.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.filtrate.VodItemViewBinder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UpdateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Three-argument handlers keep priority 0 and are not sticky, so they only see events
        // posted while HomeFragment is registered.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setTopBarBg", TopBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("gonePlayHistory", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.card.CardChildItemViewBinder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UpdateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.home.RankChildFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RankOrderEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Two-argument handlers fall back to ThreadMode.POSTING, so these three run on whatever
        // thread posted the event, not always the main thread.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.user.UserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSucces", LoginBean.class),
            new SubscriberMethodInfo("onLogout", LogoutBean.class),
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoBean.class),
            new SubscriberMethodInfo("onOpenShareEvent", OpenShareEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Dispatch goes by event type, so one UserInfoBean post reaches this activity,
        // UserFragment and PayActivity, whichever of them are registered.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.withdraw.GoldWithdrawActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoBean.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.game.GameFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetUrlEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.card.CardFirstChildItemViewBinder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UpdateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // SCREEN_OFF and HomeFragment's gonePlayHistory both take String, so one posted String
        // reaches each of them that is registered. SCREEN_OFF is also sticky, so on registering it
        // gets the last sticky String.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenRecommendEvent", OpenRecommendEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("SCREEN_OFF", String.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("pipRecode", PipMsgBean.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.live.LiveFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TitleEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Same event type as RankChildFragment's handler, so a single RankOrderEvent post updates
        // both fragments when both are registered.
        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.rank.RankFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RankOrderEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.start.StartActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseEvent", CloseSplashEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.screen.ScreenActivity3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.elrovex.app.ui.pay.PayActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoBean.class),
        }));

    }

    /**
     * Putting the same class a second time replaces the earlier entry, so only its last handler
     * set would stay.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class the static block did not add; both branches just return what
        // the map holds.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
