/*
 * Drives sign-in, passphrase upgrade, purchase, VIP gating and the user tab through real
 * activities under Robolectric, against the local servers that AppTest starts. Each check acts on
 * a screen, lets background calls finish with settle(), then reads the stored user from UserUtils,
 * the latest toast or the next started activity. Steps within one test build on each other, e.g.
 * the user that signIn stores is the one later upgraded or signed out.
 */
package com.elrovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrovex.app.bean.LoginBean;
import com.elrovex.app.bean.OpenShareEvent;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.ui.login.LoginActivity;
import com.elrovex.app.ui.pay.PayActivity;
import com.elrovex.app.ui.share.ShareActivity;
import com.elrovex.app.utils.LoginUtils;
import com.elrovex.app.utils.UserUtils;
import com.elrovex.app.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AccountTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onLogin when EventBus delivers the LoginBean posted on sign-in; it becomes non-null
     * only if this object was registered beforehand.
     */
    private LoginBean loggedIn;

    @Subscribe
    public void onLogin(LoginBean bean) {
        loggedIn = bean;
    }

    /** Hands LoginActivity WeChat's result broadcast as WXEntryActivity sends it. */
    private void wechatResult(String code, String errorMsg) {
        // setPackage limits the broadcast to this app's own receivers; a code means success,
        // otherwise an error code and message are sent in its place.
        Intent result = new Intent(WXEntryActivity.ACTION_WECHAT_LOGIN_RESULT).setPackage(app.getPackageName());
        if (code != null) result.putExtra(WXEntryActivity.EXTRA_CODE, code);
        else result.putExtra(WXEntryActivity.EXTRA_ERROR_CODE, -2).putExtra(WXEntryActivity.EXTRA_ERROR_MSG, errorMsg);
        app.sendBroadcast(result);
        // Lets LoginActivity's receiver run and its sign-in request finish before the caller
        // checks state.
        settle();
    }

    /** Signs in through LoginActivity and the stand-ins with a new WeChat code. */
    private UserInfoBean signIn(String code) {
        // Setting up the activity registers its result receiver, which must exist before the
        // broadcast is sent.
        Robolectric.buildActivity(LoginActivity.class).setup();
        wechatResult(code, null);
        return UserUtils.getUserInfo();
    }

    private String nextStarted() {
        // Takes the next queued start from the application shadow, so each call consumes one
        // intent; returns null when nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        // Robolectric tracks the most recently shown dialog; the cast expects it to be an androidx
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void wechatSignInStoresTheUserAndPostsLoginBean() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no WeChat client installed, the button stops at a toast instead of starting
        // authorization.
        login.findViewById(R.id.bt_wechat_login).performClick();
        assertEquals("您还未安装微信客户端", toast());

        // A cancelled authorization toasts its error message and stores no user.
        wechatResult(null, "用户取消授权");
        assertEquals("用户取消授权", toast());
        assertNull(UserUtils.getUserInfo());

        // Registered only around the successful result, so onLogin captures exactly that sign-in's
        // LoginBean.
        EventBus.getDefault().register(this);
        wechatResult("sign1", null);
        EventBus.getDefault().unregister(this);
        UserInfoBean user = UserUtils.getUserInfo();
        // Both names follow from the code: o_ plus sign1 for the user name, and 微信用户 plus sign1
        // for the nickname.
        assertEquals("o_sign1", user.getUser_name());
        assertEquals("微信用户sign1", user.getUser_nick_name());
        assertNotNull(loggedIn);
        assertTrue(login.isFinishing());

        // Sending the same code again is refused with invalid code, so each code signs in only
        // once.
        wechatResult("sign1", null);
        assertEquals("invalid code", toast());
    }

    @Test
    public void passphraseUpgradesOnlyWithThePointsAndRestartsMain() {
        UserInfoBean user = signIn("koulin1");
        // Sets the passphrase that the activity compares against, before the activity is created.
        KouLing.koulin = "芝麻开门";
        KouLingBackActivity activity = Robolectric.buildActivity(KouLingBackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_koulin);
        View post = activity.findViewById(R.id.bt_post);
        // Empty input only shows a toast; a wrong phrase neither shows a toast nor opens the
        // confirm dialog.
        post.performClick();
        assertEquals("请输入内容", toast());
        input.setText("芝麻关门");
        post.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        input.setText("芝麻开门");
        // 999 points do not upgrade the user: the group stays 2 and nothing is started.
        api.givePoints(user.getUser_name(), 999);
        confirm(post);
        assertEquals(2, UserUtils.getUserInfo().getGroup_id());
        assertNull(nextStarted());

        // One more point completes the upgrade, which spends the points down to 0; after the
        // delay, it opens MainActivity and finishes this screen.
        api.givePoints(user.getUser_name(), 1);
        confirm(post);
        assertEquals(3, UserUtils.getUserInfo().getGroup_id());
        assertEquals(0, UserUtils.getUserInfo().getUser_points());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    /** Submits the passphrase, confirms the dialog and waits out the 2 s before MainActivity. */
    private static void confirm(View post) {
        post.performClick();
        // Expects the click to have opened the confirm dialog, whose positive button submits the
        // upgrade.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Advancing the main looper's clock runs the delayed MainActivity start without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void purchaseAnswersUnpaidUnlessTheTestPaysThenTheUserTabShowsVip() {
        UserInfoBean user = signIn("pay1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // type 1 is the same extra that LoginUtils.checkVIP sends; settle lets the plan list load.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class).putExtra("type", 1)).setup().get();
        settle();
        // Child 1 of ll_groups is the monthly plan row, as the asserted label shows.
        TextView month = (TextView) ((ViewGroup) pay.findViewById(R.id.ll_groups)).getChildAt(1);
        assertEquals("VIP会员  15元/月", month.getText().toString());
        month.performClick();
        settle();
        // Until the order is paid on the server, the purchase is reported unpaid and the group
        // stays 2.
        assertEquals("订单未支付", toast());
        assertEquals(2, UserUtils.getUserInfo().getGroup_id());

        // After payment the same click upgrades the user; MainActivity, created before the
        // purchase, also shows the VIP group, so screens that are already open pick up the change.
        api.pay(user.getUser_name());
        month.performClick();
        settle();
        assertEquals("当前：VIP会员", ((TextView) pay.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("微信用户pay1\nVIP会员  积分：0", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void checkVipPassesTheVipGroupElseOffersPay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No user is stored at this point, so checkVIP fails and shows its dialog with the given
        // message.
        assertFalse(LoginUtils.checkVIP(main, "下载需要开通vip是否去开通"));
        assertEquals("下载需要开通vip是否去开通", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(PayActivity.class.getName(), nextStarted());

        // A user parsed from JSON holding only group_id 3 is enough to pass, since checkVIP reads
        // nothing else.
        UserUtils.setUserInfo(new Gson().fromJson("{\"group_id\":3}", UserInfoBean.class));
        assertTrue(LoginUtils.checkVIP(main, "下载需要开通vip是否去开通"));
    }

    @Test
    public void userTabSignsOutAndOpensTheScreens() {
        signIn("tab1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView user = main.findViewById(R.id.tv_user);
        // tv_user sits on the user tab, so it stays hidden until nav_user is selected.
        assertFalse(user.isShown());
        main.bnv_main.setSelectedItemId(R.id.nav_user);
        settle();
        assertTrue(user.isShown());
        // A normal member shows 普通会员 and 0 points on the second line.
        assertEquals("微信用户tab1\n普通会员  积分：0", user.getText().toString());
        main.findViewById(R.id.bt_koulin).performClick();
        assertEquals(KouLingBackActivity.class.getName(), nextStarted());

        // Sign-out clears the stored user and changes the label to 未登录 immediately.
        main.findViewById(R.id.bt_logout).performClick();
        assertNull(UserUtils.getUserInfo());
        assertEquals("未登录", user.getText().toString());
        main.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // EventBus keeps a sticky post, so the event reaches its subscriber even if that
        // subscriber registers later; the result is a start of ShareActivity, whose intent the
        // next lines replay.
        EventBus.getDefault().postSticky(new OpenShareEvent());
        settle();
        Intent share = shadowOf(app).getNextStartedActivity();
        // The captured intent is replayed so that ShareActivity starts as the system would start
        // it.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        activity.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Sharing goes through a system chooser that wraps a text intent; its EXTRA_TEXT carries
        // the share text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("《工具箱》\n", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
