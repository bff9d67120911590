/*
 * Drives NewPlayActivity through its gated extras: reward ads, downloads, danmu, play records,
 * picture-in-picture, skip times, paid episodes, points upgrades, casting and episode caching,
 * against the server at api.url. Before acting, each test arranges state through three channels:
 * ad flags in SPUtils, the start config saved by startConfig, and the signed-in user from
 * PlayTest.login or vip. It then presses views with PlayTest.click and reads the outcome from the
 * latest dialog, the last toast, the next started activity or the video view. Several tests open a
 * second screen for the same video to check that choices and records outlive one activity.
 */
package com.elrovex.app.ui.play;

import static com.elrovex.app.ui.play.PlayTest.call;
import static com.elrovex.app.ui.play.PlayTest.click;
import static com.elrovex.app.ui.play.PlayTest.login;
import static com.elrovex.app.ui.play.PlayTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dueeeke.videoplayer.player.VideoView;
import com.elrovex.app.AppTest;
import com.elrovex.app.MainActivity;
import com.elrovex.app.R;
import com.elrovex.app.bean.DanmuBean;
import com.elrovex.app.bean.StartBean;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.pip.PIPManager;
import com.elrovex.app.ui.down.AllDownloadActivity;
import com.elrovex.app.ui.login.LoginActivity;
import com.elrovex.app.utils.MMkvUtils;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;
import com.elrovex.cast.TvCast;
import com.elrovex.stub.TvServer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PlayExtrasTest extends AppTest {
    /**
     * Context through which SPUtils reads and writes the ad flags, and whose files dir holds the
     * cached episodes.
     */
    private final Context app = Utils.getApp();

    /**
     * Wraps the given ads object as {ads: ...} and parses it with Gson into a StartBean that
     * replaces the saved start config. For example, "{download: {status: 0}}" gives a config whose
     * only ads entry is download with status 0. Unquoted keys parse because Gson reads leniently
     * here.
     */
    private static void startConfig(String ads) {
        settle();
        MMkvUtils.Builds().saveStartBean(new Gson().fromJson("{ads: " + ads + "}", StartBean.class));
    }

    private static Dialog dialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails on a null pointer if the latest dialog has no tvMsg view, and on mismatch if
        // another prompt is showing. The dialog is returned so the caller can press its buttons.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        return dialog;
    }

    private static void vip(String openid) {
        // The first login creates the user so that points can be given, and the upgrade call then
        // spends them. The second login refreshes the stored UserInfoBean so the app sees the
        // upgraded group.
        login(openid);
        api.givePoints(openid, 1000);
        call(Retrofit2Utils.INSTANCE.createByGson(VodService.class).upgradeGroup("year", "2"), Object.class);
        login(openid);
    }

    private static String nextStarted(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads a
        // later start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rewardAdGatesTheFirstPlayAndTheTimedAdPausesAndResumes() {
        settle();
        // Reward slot 1 is switched on before the screen opens, so the first play waits behind the
        // ad view until the ad is watched and its reward toast shows.
        SPUtils.setInt(app, "ad_jili_1_status", 1);
        NewPlayActivity a = open(1);
        assertTrue(a.isShowAdView());
        assertFalse(a.videoView.isPlaying());
        click(a, R.id.tvWatchAd);
        assertEquals("恭喜获得奖励: 1 奖励", toast());
        assertEquals(api.url + "/media/shanhai/1.m3u8", a.videoView.getUrl());
        assertTrue(a.videoView.isPlaying());

        // Resetting the last-shown time to 0 makes a direct AdTimerTask run show the ad again and
        // pause the video; watching the ad resumes playback.
        SPUtils.setLong(app, "ad_jili_1_lastshowtime", 0);
        new AdTimerTask(a).run();
        assertTrue(a.isShowAdView());
        assertFalse(a.videoView.isPlaying());
        click(a, R.id.tvWatchAd);
        assertFalse(a.isShowAdView());
        assertTrue(a.videoView.isPlaying());
        // Run straight after an ad, the timer is expected not to interrupt, and a reward-video
        // error must leave the video playing.
        new AdTimerTask(a).run();
        new RewardVideoAdInteractionListener(a).onVideoError();
        assertTrue(a.videoView.isPlaying());

        SPUtils.setLong(app, "ad_jili_1_lastshowtime", 0);
        // With the slot set to none, a fresh screen skips the ad overlay and plays, even though
        // status is still 1 and the timer has been reset.
        SPUtils.setString(app, "ad_jili_1", "none");
        a = open(1);
        assertFalse(a.isShowAdView());
        assertTrue(a.videoView.isPlaying());
    }

    @Test
    public void downloadGoesThroughTheAdTheLoginAndTheVipGates() {
        // Download status 0 routes the download button through the reward-ad prompt of slot 2;
        // accepting it opens the cache dialog whose title is checked below.
        startConfig("{download: {status: 0}}");
        SPUtils.setInt(app, "ad_jili_2_status", 1);
        NewPlayActivity a = open(1);
        click(a, R.id.item_tv_playinfo_download);
        dialog("需要观看一段广告再进行下载视频").findViewById(R.id.btOk).performClick();
        Dialog cache = ShadowDialog.getLatestDialog();
        assertEquals("缓存剧集", ((TextView) cache.findViewById(R.id.title)).getText().toString());

        // Status 1 gates download on a signed-in VIP instead. A guest gets a prompt whose OK
        // starts LoginActivity, and a plain signed-in user gets no bottom-sheet dialog.
        startConfig("{download: {status: 1}}");
        click(a, R.id.item_tv_playinfo_download);
        dialog("需登录后开通VIP才可下载，确定登录。").findViewById(R.id.btOk).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));

        login("wx-down-1");
        click(a, R.id.item_tv_playinfo_download);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        vip("wx-down-2");
        click(a, R.id.item_tv_playinfo_download);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // The VIP's cache dialog is a new instance, not the one opened through the ad path.
        assertNotSame(cache, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadAdLoadedWithinTheWaitIsShownAndTheWaitAfterLeavingShowsNothing() {
        startConfig("{download: {status: 0}}");
        // The slot id is in place before the screen is created, while the status flag is switched
        // on only afterwards; the click still takes the ad path.
        SPUtils.setString(app, "ad_jili_2", "1001");
        NewPlayActivity a = open(1);
        SPUtils.setInt(app, "ad_jili_2_status", 1);
        click(a, R.id.item_tv_playinfo_download);
        dialog("需要观看一段广告再进行下载视频").findViewById(R.id.btOk).performClick();
        settle();
        // Advancing the main looper by two seconds covers the ad's load wait. Only then do the
        // reward toast and the cache dialog appear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("恭喜获得奖励: 1 奖励", toast());
        assertEquals("缓存剧集", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        SPUtils.setInt(app, "ad_jili_2_status", 0);
        SPUtils.setString(app, "ad_jili_2", "none");
        // This screen is created with slot 2 off and set to none. The flag is switched on after
        // setup, so the click again reaches the ad prompt.
        ActivityController<NewPlayActivity> left = Robolectric.buildActivity(NewPlayActivity.class,
                new Intent(app, NewPlayActivity.class).putExtra("vod_id", 1)).setup();
        settle();
        SPUtils.setInt(app, "ad_jili_2_status", 1);
        click(left.get(), R.id.item_tv_playinfo_download);
        dialog("需要观看一段广告再进行下载视频").findViewById(R.id.btOk).performClick();
        settle();
        // The latest dialog is captured, then the activity is paused, stopped and destroyed before
        // the two-second wait. The same dialog must still be the latest, so an ad that finishes
        // after the screen has left opens nothing.
        Dialog cache = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(cache, ShadowDialog.getLatestDialog());
    }

    @Test
    public void danmuIsSentThenFetchedBackByTimeAndAnEmptyOneIsRefused() {
        login("wx-danmu-1");
        NewPlayActivity a = open(1);
        // text5 sends what tv_av_danmaku2 holds. With nothing typed it is refused with a toast,
        // and nothing reaches the server, as the count of two below shows.
        click(a, R.id.text5);
        assertEquals("请输入弹幕！", toast());

        // Both danmus are sent at the 30-second mark: one from the inline field, and one from the
        // text4 input dialog, which also shows it on the running video at once.
        a.videoView.seekTo(30_000);
        ((TextView) a.findViewById(R.id.tv_av_danmaku2)).setText("好看");
        click(a, R.id.text5);
        assertEquals("发送弹幕成功，获得1积分", toast());
        click(a, R.id.text4);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.etComment)).setText("精彩");
        input.findViewById(R.id.btSubmit).performClick();
        settle();
        assertTrue(a.videoView.getDanmakus().contains("精彩"));

        NewPlayActivity b = open(1);
        // A second screen at 1 s fetches both back in send order. Moving on to 61 s must still
        // hold exactly two, not add them twice.
        b.videoView.seekTo(1_000);
        settle();
        assertEquals(Arrays.asList("好看", "精彩"), b.videoView.getDanmakus());
        b.videoView.seekTo(61_000);
        settle();
        assertEquals(2, b.videoView.getDanmakus().size());
        // Every stored danmu for video 1 is expected to carry the colour #FFFFFF.
        for (DanmuBean sent : call(Retrofit2Utils.INSTANCE.createByGson(VodService.class).getDanmuList("1", 0), DanmuBean[].class)) {
            assertEquals("#FFFFFF", sent.getColor());
        }
    }

    @Test
    public void systemBackSavesThePlayRecordAndItsPoints() {
        login("wx-back-1");
        NewPlayActivity a = open(1);
        // 31 minutes is 1,860,000 ms, past the 30-minute mark that the points toast reports. Back
        // must finish the screen and save the record, and a reopened screen must resume at exactly
        // that position.
        a.videoView.seekTo(31 * 60_000);
        a.onBackPressed();
        settle();
        assertTrue(a.isFinishing());
        assertEquals("已观影30分钟，获得10积分", toast());
        assertEquals(31 * 60_000, open(1).videoView.getCurrentPosition());
    }

    @Test
    public void pipNeedsASignedInVipUnlessTheStartConfigFreesIt() {
        NewPlayActivity a = open(1);
        click(a, R.id.iv_av_pip);
        // A guest gets the login-and-VIP prompt; dialog() only checks it and leaves it open.
        dialog("需登录后开通VIP才可使用画中画，确定登录。");
        login("wx-pip-1");
        click(a, R.id.iv_av_pip);
        // A signed-in non-VIP is refused without any change to the player state.
        assertEquals(VideoView.PLAYER_NORMAL, a.videoView.getCurrentPlayerState());

        vip("wx-pip-2");
        click(a, R.id.iv_av_pip);
        // For a VIP without overlay permission, the screen asks for it through the settings
        // action. The permission is granted in the shadow before RESULT_OK comes back, and the
        // result switches the player to the tiny screen.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(VideoView.PLAYER_TINY_SCREEN, a.videoView.getCurrentPlayerState());

        // Clearing the user and setting pictureinpicture status 0 frees the feature: a guest's
        // tvFloat finishes the screen and leaves the PIPManager window showing.
        UserUtils.setUserInfo(null);
        startConfig("{pictureinpicture: {status: 0}}");
        NewPlayActivity b = open(1);
        ((TabLayout) b.findViewById(R.id.tlPlaySource)).getTabAt(1).view.performClick();
        settle();
        click(b, R.id.tvFloat);
        assertTrue(b.isFinishing());
        assertTrue(PIPManager.getInstance().isShowing());
        // MainActivity is set up while the window shows. Stopping the window then leaves a saved
        // play record whose source index is 1, the tab chosen on b.
        Robolectric.buildActivity(MainActivity.class).setup();
        PIPManager.getInstance().stopFloatWindow();
        assertEquals(1, MMkvUtils.Builds().loadPlayScore("").getPlaySourceIndex());
    }

    @Test
    public void wellFormedSkipTimesStartAnEpisodeAtTheIntroAndMoveOnAtTheOutro() {
        NewPlayActivity a = open(2);
        click(a, R.id.imgTz);
        Dialog tz = ShadowDialog.getLatestDialog();
        ((TextView) tz.findViewById(R.id.etTou)).setText("1:30");
        ((TextView) tz.findViewById(R.id.etWei)).setText("00:02:00");
        tz.findViewById(R.id.btOk).performClick();
        assertEquals("请输入正确时间格式：00:00:00", toast());
        assertTrue(tz.isShowing());
        ((TextView) tz.findViewById(R.id.etTou)).setText("00:01:30");
        tz.findViewById(R.id.btOk).performClick();
        assertFalse(tz.isShowing());

        a = open(2);
        // Saved times apply to a fresh screen for video 2. 00:01:30 is 90,000 ms, where episode
        // index 0 starts. Reaching 00:02:00, which is 120,000 ms, moves to episode index 1, and
        // that episode also starts at 90,000 ms.
        assertEquals(0, a.getUrlIndex());
        assertEquals(90_000, a.videoView.getCurrentPosition());
        a.videoView.seekTo(120_000);
        settle();
        assertEquals(1, a.getUrlIndex());
        assertEquals(api.url + "/media/season/2.m3u8", a.videoView.getUrl());
        assertEquals(90_000, a.videoView.getCurrentPosition());
    }

    @Test
    public void aPricedEpisodePlaysATrialUntilItIsBoughtOrTheUserIsVip() {
        NewPlayActivity a = open(2);
        // A guest's pay button asks for login first, and its OK starts LoginActivity.
        click(a, R.id.tvPayButton);
        dialog("购买需要登录，是否去登录").findViewById(R.id.btOk).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));

        login("wx-pay-1");
        a = open(2);
        // 5 minutes, or 300,000 ms, is where the trial of this priced episode ends: playback stops
        // and the pay-end view appears.
        a.videoView.seekTo(5 * 60_000);
        assertFalse(a.videoView.isPlaying());
        assertTrue(a.controller.isPayEndShown());
        click(a, R.id.tvPayButton);
        assertEquals("积分不足，需要5积分", toast());
        // Giving exactly the 5 points the toast asks for is enough to buy. The pay-end view then
        // goes and playback continues past 5 minutes.
        api.givePoints("wx-pay-1", 5);
        click(a, R.id.tvPayButton);
        assertEquals("购买成功！", toast());
        assertFalse(a.controller.isPayEndShown());
        a.videoView.seekTo(5 * 60_000);
        assertTrue(a.videoView.isPlaying());
        // A new screen also plays past the trial, so the purchase outlives the activity. A
        // different VIP user who never bought the episode plays past it too.
        a = open(2);
        a.videoView.seekTo(5 * 60_000);
        assertTrue(a.videoView.isPlaying());

        vip("wx-pay-2");
        a = open(2);
        a.videoView.seekTo(5 * 60_000);
        assertTrue(a.videoView.isPlaying());
    }

    @Test
    public void upgradingWithPointsReachesTheStoredUserAndTheUserTabAndARefusalShows() {
        login("wx-up-1");
        // MainActivity is already set up when the upgrade happens, so its user text must refresh
        // while it is on screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewPlayActivity a = open(1);
        click(a, R.id.tvUpdateButton);
        dialog("使用积分开通一个月VIP？").findViewById(R.id.btOk).performClick();
        settle();
        // The upgrade costs 150 points; with none, the confirm ends in a toast naming that amount.
        assertEquals("积分不足，需要150积分", toast());

        api.givePoints("wx-up-1", 150);
        click(a, R.id.tvUpdateButton);
        dialog("使用积分开通一个月VIP？").findViewById(R.id.btOk).performClick();
        settle();
        // 150 points given minus 150 spent leaves 0 points, shown in the user tab, with the stored
        // user now in group 3.
        assertEquals(3, UserUtils.getUserInfo().getGroup_id());
        assertEquals("wx-up-1\nVIP会员  积分：0", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        // As a VIP, casting shows no androidx AlertDialog prompt, and tvFloat goes straight to the
        // overlay permission request.
        click(a, R.id.iv_av_miracast);
        assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        click(a, R.id.tvFloat);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void castListsTheTvAndHandsItTheParsedAddressTitleAndPosition() {
        // With projection status 0 a guest may cast. The list dialog offers the found TV, and
        // picking it hands over the parsed URL, the title and the 42,000 ms position.
        startConfig("{projection: {status: 0}}");
        NewPlayActivity a = open(3);
        a.videoView.seekTo(42_000);
        click(a, R.id.iv_av_miracast);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("客厅的电视", list.getListView().getAdapter().getItem(0));
        shadowOf(list.getListView()).performItemClick(0);
        settle();
        TvServer tv = TvServer.start();
        assertTrue(tv.playUrl.endsWith("earth/1.m3u8"));
        assertEquals("流浪地球", tv.title);
        assertEquals(42_000, tv.position);

        // HOSTS is swapped for a single local address on port 1, where the search is expected to
        // find no device. It is restored right after the click so later casts search the usual
        // hosts.
        String[] hosts = TvCast.HOSTS;
        TvCast.HOSTS = new String[]{"http://127.0.0.1:1"};
        click(a, R.id.iv_av_miracast);
        TvCast.HOSTS = hosts;
        dialog("未发现可投屏的设备，请确认电视与手机在同一网络");
        // While the parse is marked unfinished, the cast button answers with a toast instead of
        // searching.
        a.setParseSuccess(false);
        click(a, R.id.iv_av_miracast);
        assertEquals("正在解析中...", toast());
    }

    @Test
    public void cachingEpisodesWritesThemToTheAppsFilesAndTheCentreListsThem() throws Exception {
        startConfig("{download: {status: 1}}");
        vip("wx-cache-1");
        NewPlayActivity a = open(2);
        RecyclerView list = cacheList(a);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        settle();
        // Each episode is stored as its playlist plus two segments under files/m3u8, mirroring the
        // server path. For example, episode 1 gives 1.m3u8, 1-0.ts and 1-1.ts, each byte-equal to
        // what api.url serves.
        for (String path : new String[]{"1.m3u8", "1-0.ts", "1-1.ts", "2.m3u8", "2-0.ts", "2-1.ts"}) {
            File file = new File(app.getFilesDir(), "m3u8/media/season/" + path);
            assertArrayEquals(new URL(api.url + "/media/season/" + path).openStream().readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        list = cacheList(a);
        assertEquals("第1集 已缓存\n第2集 已缓存\n", visibleText(list));
        File playlist = new File(app.getFilesDir(), "m3u8/media/season/1.m3u8");
        // With episode 1's playlist deleted, tapping the already cached episode again must not
        // write it back.
        playlist.delete();
        list.getChildAt(0).performClick();
        settle();
        assertFalse(playlist.exists());

        // On video 1 the second source tab is chosen before caching. The download centre then
        // lists that episode as failed, after the two cached ones.
        NewPlayActivity b = open(1);
        ((TabLayout) b.findViewById(R.id.tlPlaySource)).getTabAt(1).view.performClick();
        settle();
        cacheList(b).getChildAt(0).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.down_center).performClick();
        // The centre is built from the intent that down_center started, so it gets exactly the
        // extras that button put in.
        Activity centre = Robolectric.buildActivity(AllDownloadActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        assertEquals("漫长的季节 第1集  已缓存\n漫长的季节 第2集  已缓存\n山海情 第1集  缓存失败\n", visibleText(centre.findViewById(R.id.lvDownload)));
    }

    /** Opens 缓存剧集 (after the reward ad's two seconds of loading) and gives its list of episodes. */
    private static RecyclerView cacheList(NewPlayActivity a) {
        click(a, R.id.item_tv_playinfo_download);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Null if the latest dialog has no all_list, for example when a gate prompt opened instead
        // of the cache dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.all_list);
    }
}
