/*
 * Starts MainActivity under Robolectric and checks its tools tab. The tests cover the app grids
 * and banner filled from the test server, search by name and by pinyin initials, where a tap on a
 * grid item or banner leads, the default banners after a failed banner call, and how often the
 * full-screen ad shows. start settles after setup so that the loads have finished before any
 * assertion. Data.setB is a static setter, so the failing-banner test puts api.url back in finally
 * for the tests that follow. Ad shows are counted from log lines tagged TTAd.
 */
package com.elrovex.app.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elrovex.app.AppTest;
import com.elrovex.app.MainActivity;
import com.elrovex.app.R;
import com.elrovex.app.banner.Data;
import com.elrovex.app.download.SPUtils;
import com.elrovex.app.ui.game.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The tools tab as MainActivity hosts it. */
public class ToolTabTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static int count(MainActivity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the item
     * must be on screen. performClick then runs the item's click listener.
     */
    private static void tap(MainActivity main, int id, int position) {
        ((RecyclerView) main.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void gridsAndBannersFillFromTheServer() {
        MainActivity main = start();
        assertEquals(4, count(main, R.id.rv_hot_apps));
        assertEquals(5, count(main, R.id.rv_game_apps));
        assertEquals(4, count(main, R.id.rv_yule_apps));
        assertEquals(4, count(main, R.id.rv_content_apps));
        assertEquals(5, count(main, R.id.rv_other_apps));
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.vp_banner)).getAdapter().getItemCount());
        // The indicator must hold one dot per banner.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildCount());
    }

    @Test
    public void searchFindsByNameAndPinyinAndSaysWhenNothingMatches() {
        MainActivity main = start();
        EditText search = main.findViewById(R.id.et_search);
        RecyclerView results = main.findViewById(R.id.rv_search_result);
        // bmi matches the name BMI标准体重 regardless of case.
        search.setText("bmi");
        settle();
        assertEquals("BMI标准体重", visibleText(results).trim());
        // zgjm matches the pinyin initials of 周公解梦.
        search.setText("zgjm");
        settle();
        assertEquals("周公解梦", visibleText(results).trim());
        search.setText("z");
        TextView empty = main.findViewById(R.id.tv_search_empty);
        // No settle follows the z, so the no-match message and the hidden list must be set at once
        // on the text change.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("未找到\"z\"相关功能", empty.getText().toString());
        search.setText(" ");
        // Blank input hides the results container and brings back the hot-apps section.
        assertEquals(View.GONE, main.findViewById(R.id.ll_search_result_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hot_apps_container).getVisibility());
    }

    @Test
    public void aTapOpensTheToolsScreenOrItsLink() {
        // With checkActivities on, starting an activity that cannot be resolved throws, so these
        // taps also prove that each target is declared.
        shadowOf(app).checkActivities(true);
        MainActivity main = start();
        tap(main, R.id.rv_hot_apps, 0);
        assertEquals(BmiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Item 4 of the other-apps grid is a web link: it opens WebViewActivity with url and title
        // extras instead of a tool screen.
        tap(main, R.id.rv_other_apps, 4);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/translate", web.getStringExtra("url"));
        assertEquals("在线翻译", web.getStringExtra("title"));
        ((RecyclerView) ((ViewPager2) main.findViewById(R.id.vp_banner)).getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // ViewPager2's first child is its inner RecyclerView. The first banner's intent is
        // replayed into a real WebViewActivity to check which URL its WebView loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.example.com/new", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aFailedBannerCallGivesTheThreeDefaults() {
        // Port 1 on localhost refuses the connection, so the banner call fails. The three defaults
        // must still show while the hot grid stays empty.
        Data.setB("http://127.0.0.1:1");
        try {
            MainActivity main = start();
            assertEquals(3, ((ViewPager2) main.findViewById(R.id.vp_banner)).getAdapter().getItemCount());
            assertEquals(0, count(main, R.id.rv_hot_apps));
        } finally {
            Data.setB(api.url);
        }
    }

    /** How often the tools tab's full-screen ad has called back with msg (it logs each callback). */
    private static long adCallbacks(String msg) {
        return ShadowLog.getLogsForTag("TTAd").stream().filter(log -> log.msg.equals(msg)).count();
    }

    private static void switchTabs(MainActivity main) {
        main.findViewById(R.id.nav_user).performClick();
        settle();
        main.findViewById(R.id.nav_tool).performClick();
        settle();
    }

    @Test
    public void theFullScreenAdShowsOnAColdStartThenOncePerIntervalOnOneTimer() {
        settle();
        MainActivity main = start();
        // A cold start shows and closes the ad once.
        assertEquals(1, adCallbacks("广告展示"));
        assertEquals(1, adCallbacks("广告关闭"));
        switchTabs(main);
        // Coming back to the tab within the interval does not show the ad again.
        assertEquals(1, adCallbacks("广告展示"));

        // Backdating the last-show time to 1 makes the interval look elapsed, so the next switch
        // shows the ad.
        SPUtils.setLong(app, "ad_chaping_1_lastshowtime", 1L);
        switchTabs(main);
        assertEquals(2, adCallbacks("广告展示"));
        SPUtils.setLong(app, "ad_chaping_1_lastshowtime", 1L);
        // With the time backdated again, one minute of looper time lets the tab's timer show the
        // ad a third time with no tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, adCallbacks("广告展示"));
    }
}
