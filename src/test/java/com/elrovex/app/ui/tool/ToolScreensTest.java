/*
 * Drives each tool activity under Robolectric against the local TianApiServer and checks what it
 * shows, what it copies to the clipboard and what it toasts. open builds a screen through its
 * whole lifecycle and then calls await. await pumps the main looper until the view tree holds no
 * shown ProgressBar and no disabled Button. tap clicks and then waits the same way, so every
 * assertion after a tap sees the finished load. Failure cases point the static ApiConfig.TIANAPI
 * at a failing path of the server, and values reads the server's data rows so screens that show
 * random content can be checked by membership.
 */
package com.elrovex.app.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovex.app.ApiConfig;
import com.elrovex.app.AppTest;
import com.elrovex.app.R;
import com.elrovex.stub.TianApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The twelve tool screens against the tool-API stand-in, each as the app starts it. */
public class ToolScreensTest extends AppTest {

    /** Starts the screen as the app does and waits for its first load. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so whatever the screen
        // starts in those callbacks is already queued when await begins.
        T activity = Robolectric.buildActivity(screen).setup().get();
        await(activity);
        return activity;
    }

    /** Runs the main looper until no progress bar shows and every button is enabled again. */
    static void await(Activity activity) {
        // Polls for at most five seconds of wall-clock time. Replies that arrive on other threads
        // only reach the main looper later, so the loop must sleep and idle again rather than idle
        // once.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Success needs one pass in which the whole tree is idle right after the queue has
            // drained.
            if (idle(activity.getWindow().getDecorView())) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure below.
                break;
            }
        }
        fail("still loading");
    }

    /**
     * Walks the view tree depth-first. The tree is busy if any ProgressBar is shown (visible along
     * with all its ancestors) or any Button is disabled; these are the two signs of a pending load
     * that await relies on.
     */
    private static boolean idle(View v) {
        if (v instanceof ProgressBar && v.isShown() || v instanceof Button && !v.isEnabled()) return false;
        // The instanceof test in the loop condition ends the loop at once for leaf views, so only
        // ViewGroups recurse.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!idle(((ViewGroup) v).getChildAt(i))) return false;
        }
        return true;
    }

    /**
     * Only sets the text and does not wait, so a later tap is what sends it.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waiting after the click lets the load that the button starts finish before the caller
        // asserts.
        await(a);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the copy button and answers what the clipboard then holds. */
    static String copied(Activity a, int copyButton) {
        tap(a, copyButton);
        // The clipboard is read only after tap has waited, and only the first item of the primary
        // clip counts.
        return a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The values of one field over the stand-in's data file. */
    static List<String> values(String file, String field) throws Exception {
        List<String> values = new ArrayList<>();
        // Keeps the file's row order, so an index into this list matches the row index. The
        // hot-review test relies on this to pair each content with its source.
        for (JSONObject row : TianApiServer.rows(file)) values.add(row.getString(field));
        return values;
    }

    @Test
    public void bmiComputesFromHeightWeightAndSex() {
        BmiActivity a = open(BmiActivity.class);
        // Asserted before any typing, so the screen must compute from its default inputs when it
        // opens.
        assertEquals("BMI指数：19.6", text(a, R.id.tv_bmi));
        assertEquals("标准体重：64.4kg", text(a, R.id.tv_ideal_weight));
        type(a, R.id.et_height, "160");
        type(a, R.id.et_weight, "70");
        // Selecting female does not wait; the calculate tap below does.
        a.findViewById(R.id.rb_female).performClick();
        tap(a, R.id.btn_calculate);
        // 70 / 1.6² = 27.34, which shows to one decimal as 27.3. The normal range 48.6~59.4 is 54
        // kg ±10%.
        assertEquals("BMI指数：27.3", text(a, R.id.tv_bmi));
        assertEquals("正常体重范围：48.6~59.4kg", text(a, R.id.tv_norm_weight));
        assertEquals("健康风险：增加", text(a, R.id.tv_healthy));
        assertThat(copied(a, R.id.btn_copy), startsWith("BMI体重指数计算结果\n\nBMI指数：27.3\n"));
        // 300 lies outside the 100–250 cm range that the toast names, so the calculation is
        // refused; toast() is inherited from AppTest.
        type(a, R.id.et_height, "300");
        tap(a, R.id.btn_calculate);
        assertEquals("请输入合理的身高范围(100-250cm)", toast());
    }

    @Test
    public void cnMoneyWritesTheAmountInCapitalsSectionsAndWords() {
        CnMoneyActivity a = open(CnMoneyActivity.class);
        assertEquals("陆拾陆万陆仟陆佰陆拾陆元陆角陆分", text(a, R.id.tv_cn_result));
        assertEquals("666,666.66", text(a, R.id.tv_fn_result));
        assertEquals("SAY RMB SIX HUNDRED AND SIXTY-SIX THOUSAND SIX HUNDRED AND SIXTY-SIX AND CENTS SIXTY-SIX ONLY",
                text(a, R.id.tv_en_result));
        // For 10005.3, the empty thousands and hundreds collapse into a single 零 before 伍元, and
        // the 3 tenths give 叁角 with no 分. The US-dollar choice switches the English line to the
        // DOLLARS form with cents written as 30/100.
        type(a, R.id.et_money, "10005.3");
        a.findViewById(R.id.rb_usd_cent).performClick();
        tap(a, R.id.btn_convert);
        assertEquals("壹万零伍元叁角", text(a, R.id.tv_cn_result));
        assertEquals("10,005.30", text(a, R.id.tv_fn_result));
        assertEquals("SAY US DOLLARS TEN THOUSAND FIVE AND 30/100 ONLY", text(a, R.id.tv_en_result));
        assertThat(copied(a, R.id.btn_copy), startsWith("金额转换结果\n\n中文大写：壹万零伍元叁角\n分节格式：10,005.30"));
        // Negative input is refused with a toast rather than converted.
        type(a, R.id.et_money, "-1");
        tap(a, R.id.btn_convert);
        assertEquals("请输入正数金额", toast());
    }

    @Test
    public void chengyuFindsTheIdiomByWord() {
        ChengyuActivity a = open(ChengyuActivity.class);
        assertEquals("马到成功", text(a, R.id.tv_chengyu));
        // A partial word finds the whole idiom 画蛇添足.
        type(a, R.id.et_search, "画蛇");
        tap(a, R.id.btn_search);
        assertEquals("画蛇添足", text(a, R.id.tv_chengyu));
        assertEquals("出处：《战国策·齐策二》", text(a, R.id.tv_chuchu));
        assertThat(copied(a, R.id.btn_copy), startsWith("成语：画蛇添足\n拼音：huà shé tiān zú\n"));
        // A single space counts as empty, so the query has to be trimmed before the emptiness
        // check.
        type(a, R.id.et_search, " ");
        tap(a, R.id.btn_search);
        assertEquals("请输入要搜索的成语", toast());
    }

    @Test
    public void dailyEnglishShowsTodaysSentence() throws Exception {
        DailyEnglishActivity a = open(DailyEnglishActivity.class);
        // The sentence may be any row of the everyday file, so the test checks membership. The
        // date line is today's ISO date (yyyy-MM-dd) from LocalDate.toString.
        assertThat(values("everyday", "content"), hasItem(text(a, R.id.tv_content)));
        assertEquals("日期：" + LocalDate.now(), text(a, R.id.tv_date));
        assertThat(copied(a, R.id.btn_copy), startsWith("每日英语\n\nEnglish: " + text(a, R.id.tv_content)));
    }

    @Test
    public void dailyNewsListsTheBulletin() throws Exception {
        DailyNewsActivity a = open(DailyNewsActivity.class);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        String first = values("bulletin", "title").get(0);
        // visibleText is inherited; the list items are numbered from 1.
        assertTrue(visibleText(a.getWindow().getDecorView()).contains("1. " + first));
        assertThat(copied(a, R.id.btn_copy_all), startsWith("【每日简报】\n\n1. " + first + "\n时间："));
        // After pointing the API at /broken, a refresh must toast a parse failure and keep the
        // three items already listed.
        ApiConfig.TIANAPI = TianApiServer.url() + "/broken";
        tap(a, R.id.btn_refresh);
        assertEquals("数据解析失败", toast());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void dreamListsTheInterpretationsOfTheWord() {
        DreamActivity a = open(DreamActivity.class);
        type(a, R.id.et_keyword, "蛇");
        tap(a, R.id.btn_search);
        assertEquals("「蛇」的解梦结果 (2条)", text(a, R.id.tv_result_title));
        type(a, R.id.et_keyword, "下雨");
        tap(a, R.id.btn_search);
        assertEquals("「下雨」的解梦结果 (1条)", text(a, R.id.tv_result_title));
        // The copied text opens with the keyword header and the entertainment warning, then the
        // numbered entries.
        assertThat(copied(a, R.id.btn_copy_all), startsWith("【周公解梦 - 下雨】\n\n⚠️ 仅供娱乐，切勿当真\n\n1. 梦见下雨\n类型：自然\n"));
        type(a, R.id.et_keyword, "");
        tap(a, R.id.btn_search);
        assertEquals("请输入梦境关键词", toast());
        type(a, R.id.et_keyword, "飞");
        tap(a, R.id.btn_search);
        // 飞 is expected to come back empty, so the screen toasts instead of listing.
        assertEquals("解梦失败：数据返回为空", toast());
        type(a, R.id.et_keyword, "蛇");
        // With 蛇 typed but the API broken, the failed search must leave the earlier 下雨 results in
        // place, which the copy below proves.
        ApiConfig.TIANAPI = TianApiServer.url() + "/broken";
        tap(a, R.id.btn_search);
        assertEquals("数据解析失败", toast());
        assertThat(copied(a, R.id.btn_copy_all), containsString("\n1. 梦见下雨\n类型：自然\n"));
    }

    @Test
    public void friendCircleShowsACaption() throws Exception {
        FriendCircleActivity a = open(FriendCircleActivity.class);
        String content = text(a, R.id.tv_content);
        // The caption can be any row of pyqwenan, so only membership is checked.
        assertThat(values("pyqwenan", "content"), hasItem(content));
        assertThat(copied(a, R.id.btn_copy), startsWith(content));
    }

    @Test
    public void healthTipShowsATip() throws Exception {
        HealthTipActivity a = open(HealthTipActivity.class);
        String tip = text(a, R.id.tv_content);
        assertThat(values("healthtip", "content"), hasItem(tip));
        // The health tip is copied exactly as shown, with no header.
        assertEquals(tip, copied(a, R.id.btn_copy));
    }

    @Test
    public void horoscopeAnswersForTheSignAndDate() {
        HoroscopeActivity a = open(HoroscopeActivity.class);
        ((Spinner) a.findViewById(R.id.spinner_constellation)).setSelection(4);
        ((DatePicker) a.findViewById(R.id.date_picker)).updateDate(2026, 0, 1);
        // updateDate's month is zero-based, so 0 gives January and the header date 2026-01-01. The
        // header shows that spinner index 4 is 狮子座.
        tap(a, R.id.btn_query);
        String leo = text(a, R.id.tv_result);
        assertThat(leo, startsWith("【狮子座运势】\n日期：2026-01-01\n\n综合指数："));
        assertTrue(leo.contains("\n今日概述："));
        assertEquals(leo, copied(a, R.id.btn_copy));
        ((Spinner) a.findViewById(R.id.spinner_constellation)).setSelection(0);
        // The date stays as picked, and index 0 gives 白羊座.
        tap(a, R.id.btn_query);
        assertThat(text(a, R.id.tv_result), startsWith("【白羊座运势】\n日期：2026-01-01\n"));
    }

    @Test
    public void hotReviewShowsAReviewWithItsSong() throws Exception {
        HotReviewActivity a = open(HotReviewActivity.class);
        String content = text(a, R.id.tv_content);
        // indexOf in the same file finds the row of the shown content. A content that is not in
        // the file gives -1, and get then throws.
        int i = values("hotreview", "content").indexOf(content);
        assertEquals("— " + values("hotreview", "source").get(i), text(a, R.id.tv_source));
        assertEquals(content + "\n\n" + text(a, R.id.tv_source), copied(a, R.id.btn_copy));
    }

    @Test
    public void inspirationalShowsASaying() throws Exception {
        InspirationalActivity a = open(InspirationalActivity.class);
        String saying = text(a, R.id.tv_saying);
        assertThat(values("lzmy", "saying"), hasItem(saying));
        assertThat(copied(a, R.id.btn_copy), startsWith("励志古言\n\n古言：" + saying));
    }

    @Test
    public void lifeTipShowsTheNextTipOnEachTap() throws Exception {
        LifeTipActivity a = open(LifeTipActivity.class);
        String first = text(a, R.id.tv_result);
        assertThat(values("qiaomen", "content"), hasItem(first));
        tap(a, R.id.btn_get_tip);
        // Each tap must bring a different tip from the one shown before.
        assertNotEquals(first, text(a, R.id.tv_result));
        assertEquals(text(a, R.id.tv_result), copied(a, R.id.btn_copy));
    }

    @Test
    public void screensCallingOkHttpShowHttpApiAndBodyFailures() {
        HealthTipActivity a = open(HealthTipActivity.class);
        // Each case fails in one way: an HTTP 500, a body whose API code is 150, or a body that
        // cannot be parsed. The parse-failure toast carries exception text after the colon, so
        // only the prefix is compared.
        for (String[] c : new String[][] {{"/http500", "请求失败，错误码: 500"}, {"/code150", "接口错误"},
                {"/garbage", "数据解析失败: "}}) {
            ApiConfig.TIANAPI = TianApiServer.url() + c[0];
            tap(a, R.id.btn_refresh);
            assertThat(toast(), startsWith(c[1]));
            // Every failure must also switch the screen to its empty-state text.
            assertEquals("加载失败，请重试", text(a, R.id.tv_empty));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLoadAfterAFailureHidesTheFailureText() {
        // Each row pairs a screen with the button that loads it again.
        Object[][] screens = {{BmiActivity.class, R.id.btn_calculate}, {CnMoneyActivity.class, R.id.btn_convert},
                {ChengyuActivity.class, R.id.btn_search}, {DailyEnglishActivity.class, R.id.btn_refresh},
                {FriendCircleActivity.class, R.id.btn_refresh}, {HealthTipActivity.class, R.id.btn_refresh},
                {InspirationalActivity.class, R.id.btn_refresh}};
        for (Object[] screen : screens) {
            Activity a = open((Class<Activity>) screen[0]);
            // The idiom screen refuses an empty search before sending any request, so a word is
            // typed first.
            if (a instanceof ChengyuActivity) type(a, R.id.et_search, "画蛇");
            ApiConfig.TIANAPI = TianApiServer.url() + "/http500";
            tap(a, (int) screen[1]);
            // The failed load must show tv_empty; the class name in the message tells which screen
            // failed.
            assertTrue(screen[0].toString(), a.findViewById(R.id.tv_empty).isShown());
            ApiConfig.TIANAPI = TianApiServer.url();
            tap(a, (int) screen[1]);
            // A successful load after the failure must hide tv_empty again, so the success path
            // has to reset the failure view and not only fill the content.
            assertFalse(screen[0].toString(), a.findViewById(R.id.tv_empty).isShown());
        }
    }

    @Test
    public void screensUsingOkHttpUtilsShowHttpApiAndBodyFailures() {
        LifeTipActivity a = open(LifeTipActivity.class);
        // Screens that go through OkHttpUtils word the same failures with a 获取失败： prefix and put
        // no exception text after 数据解析失败, so the whole toast is compared.
        for (String[] c : new String[][] {{"/http500", "获取失败：错误码: 500"}, {"/code150", "获取失败：接口错误"},
                {"/garbage", "数据解析失败"}}) {
            ApiConfig.TIANAPI = TianApiServer.url() + c[0];
            tap(a, R.id.btn_get_tip);
            assertEquals(c[1], toast());
        }
    }
}
