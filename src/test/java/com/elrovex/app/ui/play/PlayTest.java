/*
 * Exercises NewPlayActivity's main flows: loading and switching sources and episodes, collect and
 * score, recommendations, comments, feedback and source fallback. The static helpers open, click,
 * call and login are shared with PlayExtrasTest. open builds and sets up a screen for a video id,
 * click presses a view, and each is followed by settle() before the test reads views, toasts or
 * started intents. call runs a VodService request through RequestManager and returns its parsed
 * data; login uses it to sign a user in and store the result. Tests build fresh screens after
 * login so that the user is in place from the start.
 */
package com.elrovex.app.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrovex.app.AppTest;
import com.elrovex.app.R;
import com.elrovex.app.bean.CommentBean;
import com.elrovex.app.bean.StartBean;
import com.elrovex.app.bean.UrlBean;
import com.elrovex.app.bean.UserInfoBean;
import com.elrovex.app.bean.VodBean;
import com.elrovex.app.netservice.VodService;
import com.elrovex.app.ui.feedback.FeedbackActivity;
import com.elrovex.app.ui.login.LoginActivity;
import com.elrovex.app.utils.MMkvUtils;
import com.elrovex.app.utils.Retrofit2Utils;
import com.elrovex.app.utils.UserUtils;
import com.github.StormWyrm.wanandroid.base.exception.ResponseException;
import com.github.StormWyrm.wanandroid.base.net.BaseResponse;
import com.github.StormWyrm.wanandroid.base.net.RequestManager;
import com.github.StormWyrm.wanandroid.base.net.observer.BaseObserver;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayTest extends AppTest {

    /** The play screen as started with a video id, once it has loaded and played. */
    public static NewPlayActivity open(int vodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlayActivity.class).putExtra("vod_id", vodId);
        // setup() runs create, start, resume and visible, so the returned screen is already
        // showing.
        NewPlayActivity a = Robolectric.buildActivity(NewPlayActivity.class, intent).setup().get();
        settle();
        return a;
    }

    public static void click(NewPlayActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** A call to the stand-in server, its data read as the type given. */
    public static <T> T call(Observable<BaseResponse> call, Class<T> type) {
        // A one-element array lets the anonymous observer hand its data back, since a captured
        // local must be effectively final.
        Object[] result = new Object[1];
        RequestManager.execute(null, call, new BaseObserver<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError(ResponseException e) {
            }

            @Override
            public java.lang.reflect.Type dataType() {
                return type;
            }
        });
        settle();
        // Read only after settle(). type.cast throws ClassCastException if the data was parsed
        // into another type.
        return type.cast(result[0]);
    }

    /** Signs a user in through the stand-in and keeps it as the app's user. */
    public static UserInfoBean login(String openid) {
        // The openid is passed as the first two arguments. Storing the result through UserUtils
        // makes screens created afterwards see a signed-in user.
        UserInfoBean user = call(Retrofit2Utils.INSTANCE.createByGson(VodService.class).login(openid, openid, ""), UserInfoBean.class);
        UserUtils.setUserInfo(user);
        return user;
    }

    static String text(NewPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static BaseQuickAdapter<?, ?> list(NewPlayActivity a, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    static void tap(NewPlayActivity a, int listId, int position) {
        ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void videoPlaysAndSourcesEpisodesAndOrderChangeIt() {
        NewPlayActivity a = open(1);
        assertEquals("山海情", text(a, R.id.item_tv_playinfo_title));
        // Video 1 starts on source 0, episode 1, at the m3u8 address. Tab 1 switches to the mp4
        // source, which has two episodes.
        assertEquals(api.url + "/media/shanhai/1.m3u8", a.videoView.getUrl());
        assertTrue(a.videoView.isPlaying());

        ((TabLayout) a.findViewById(R.id.tlPlaySource)).getTabAt(1).view.performClick();
        settle();
        assertEquals(2, list(a, R.id.rvLastest).getItemCount());
        assertEquals(api.url + "/media2/shanhai/1.mp4", a.videoView.getUrl());

        tap(a, R.id.rvLastest, 1);
        assertEquals(api.url + "/media2/shanhai/2.mp4", a.videoView.getUrl());

        // Reversing the order leaves episode 2 playing: it moves to index 0, and episode 1 moves
        // to index 1.
        click(a, R.id.checkOrder);
        assertEquals("第1集", ((UrlBean) list(a, R.id.rvLastest).getItem(1)).getName());
        assertEquals(0, a.getUrlIndex());
        assertEquals(api.url + "/media2/shanhai/2.mp4", a.videoView.getUrl());
    }

    @Test
    public void collectAndScoreNeedALoginAndReachTheServer() {
        NewPlayActivity a = open(1);
        // A guest's share and collect both start LoginActivity. Scoring opens its dialog, but the
        // submit is refused with a toast.
        click(a, R.id.item_tv_playinfo_share);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.item_tv_playinfo_collect);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.item_tv_playinfo_grade);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btSubmit).performClick();
        settle();
        assertEquals("请先登录", toast());

        login("wx-play-1");
        // Kept as a controller so the test can pause and resume this screen later.
        ActivityController<NewPlayActivity> shown = Robolectric.buildActivity(NewPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPlayActivity.class).putExtra("vod_id", 1)).setup();
        settle();
        a = shown.get();
        click(a, R.id.item_tv_playinfo_collect);
        assertEquals("已收藏", text(a, R.id.item_tv_playinfo_collect));
        click(a, R.id.item_tv_playinfo_collect);
        assertEquals("收藏", text(a, R.id.item_tv_playinfo_collect));
        click(a, R.id.item_tv_playinfo_collect);
        // The collect is removed on the server behind the screen's back. Pausing and then resuming
        // must reload the state and show the label as not collected.
        call(Retrofit2Utils.INSTANCE.createByGson(VodService.class).deleteCollect("1", "2"), Object.class);
        shown.pause().resume();
        settle();
        assertEquals("收藏", text(a, R.id.item_tv_playinfo_collect));

        click(a, R.id.item_tv_playinfo_grade);
        Dialog score = ShadowDialog.getLatestDialog();
        // Submitting with no rating is refused and the dialog stays open; a 4-star rating then
        // closes it and earns points.
        score.findViewById(R.id.btSubmit).performClick();
        assertEquals("评分不能为空!", toast());
        assertTrue(score.isShowing());
        ((RatingBar) score.findViewById(R.id.ratingBar)).setRating(4);
        score.findViewById(R.id.btSubmit).performClick();
        settle();
        assertFalse(score.isShowing());
        assertEquals("评分成功，获得2积分", toast());
    }

    @Test
    public void recommendationsByTypeThenActorOpenTheirVideo() {
        NewPlayActivity a = open(3);
        // Video 3 shows three recommendations of its type, and tapping one loads that video in the
        // same screen.
        assertEquals(3, list(a, R.id.rvRecommand).getItemCount());
        tap(a, R.id.rvRecommand, 1);
        assertEquals("满江红", text(a, R.id.item_tv_playinfo_title));

        // The same-actor list replaces them with two entries. The second has no play address, and
        // the OK on its prompt finishes the screen.
        click(a, R.id.tvSameActor);
        BaseQuickAdapter<?, ?> actor = list(a, R.id.rvRecommand);
        assertEquals(2, actor.getItemCount());
        assertEquals("独行月球", ((VodBean) actor.getItem(1)).vod_name);
        tap(a, R.id.rvRecommand, 1);
        Dialog noUrl = ShadowDialog.getLatestDialog();
        assertEquals("无播放地址，联系客服添加", ((TextView) noUrl.findViewById(R.id.tvMsg)).getText().toString());
        noUrl.findViewById(R.id.btOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRecommendationPlaysItsOwnEpisodeAndASourceChangeParsesOnce() {
        NewPlayActivity a = open(2);
        tap(a, R.id.rvRecommand, 0);
        assertEquals("山海情", text(a, R.id.item_tv_playinfo_title));
        assertEquals(api.url + "/media/shanhai/1.m3u8", a.videoView.getUrl());
        // Logs are cleared so that parses from opening and from the recommendation tap are not
        // counted. The tab change must log exactly one parse success.
        ShadowLog.clear();
        ((TabLayout) a.findViewById(R.id.tlPlaySource)).getTabAt(1).view.performClick();
        settle();
        assertEquals(1, ShadowLog.getLogsForTag("NewPlayActivity").stream().filter(log -> log.msg.startsWith("====ParseonSuccess  \n url=")).count());
    }

    @Test
    public void commentsShowAndATapRepliesOnceLoggedIn() {
        NewPlayActivity a = open(3);
        assertEquals(3, list(a, R.id.rvComment).getItemCount());
        View first = ((RecyclerView) a.findViewById(R.id.rvComment)).getChildAt(0);
        // The row shows author, content and time. The expected time is formatted from
        // 1700000000000 ms in the JVM's default zone, matching how the row is expected to render
        // it.
        assertEquals("刘培强\n特效震撼\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)) + "\n", visibleText(first));
        tap(a, R.id.rvComment, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("wx-comment-1");
        a = open(3);
        // A signed-in tap on comment 1 opens a reply dialog, and the reply is appended at index 3
        // with parent id 104.
        tap(a, R.id.rvComment, 1);
        reply("同感");
        assertEquals("评论成功", toast());
        CommentBean reply = (CommentBean) list(a, R.id.rvComment).getItem(3);
        assertEquals("同感", reply.getComment_content());
        assertEquals(104, reply.getComment_pid());
        tap(a, R.id.rvComment, 1);
        // An empty reply is refused with a toast, and the list stays at four.
        reply("");
        assertEquals("评论内容不能为空", toast());
        assertEquals(4, list(a, R.id.rvComment).getItemCount());
    }

    private static void reply(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.etComment)).setText(text);
        input.findViewById(R.id.btSubmit).performClick();
        settle();
    }

    @Test
    public void feedbackCarriesTheEpisodeAndDownloadOpensTheCacheDialog() {
        NewPlayActivity a = open(1);
        // The error button starts feedback with text naming the current episode. Submitting that
        // screen sends the text to the server and finishes it.
        click(a, R.id.iv_error_player);
        Intent feedback = shadowOf(a).getNextStartedActivity();
        assertTrue(feedback.getStringExtra("text").contains("视频序列：第1集"));
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        f.findViewById(R.id.btSubmit).performClick();
        settle();
        assertTrue(api.feedback().contains(feedback.getStringExtra("text")));
        assertTrue(f.isFinishing());

        // With download status 0 and no ad slot switched on in this test, the click goes straight
        // to the cache sheet, which lists video 1's three episodes.
        MMkvUtils.Builds().saveStartBean(new Gson().fromJson("{ads: {download: {status: 0}}}", StartBean.class));
        click(a, R.id.item_tv_playinfo_download);
        BottomSheetDialog cache = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("缓存剧集", ((TextView) cache.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((RecyclerView) cache.findViewById(R.id.all_list)).getAdapter().getItemCount());
    }

    @Test
    public void parsedSourcesTryEachAddressThenTheNextSource() {
        // Video 3's first address plays directly, while video 2's first source fails, so it opens
        // on source index 1.
        assertEquals(api.url + "/media/earth/1.m3u8", open(3).videoView.getUrl());

        NewPlayActivity a = open(2);
        assertEquals(1, a.getPlaySourceIndex());
        assertEquals(api.url + "/media/season/1.m3u8", a.videoView.getUrl());
        // the first source fails before the details are laid out
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlayActivity.class).putExtra("vod_id", 2);
        ActivityController<NewPlayActivity> started = Robolectric.buildActivity(NewPlayActivity.class, intent).create();
        a = started.get();
        // Hiding viewPager until the first settle makes the fallback run before the details are
        // laid out. Once the details are shown, the tab strip must still select position 1.
        a.findViewById(R.id.viewPager).setVisibility(View.GONE);
        started.start().resume().visible();
        settle();
        a.findViewById(R.id.viewPager).setVisibility(View.VISIBLE);
        settle();
        assertEquals(api.url + "/media/season/1.m3u8", a.videoView.getUrl());
        assertEquals(1, ((TabLayout) a.findViewById(R.id.tlPlaySource)).getSelectedTabPosition());

        // Video 4 has no working source left, so the screen shows a toast and does not play.
        a = open(4);
        assertEquals("没有其他播放源了.", toast());
        assertFalse(a.isPlay());
    }
}
