package com.elrovex.app.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;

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
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildCount());
    }

    @Test
    public void searchFindsByNameAndPinyinAndSaysWhenNothingMatches() {
        MainActivity main = start();
        EditText search = main.findViewById(R.id.et_search);
        RecyclerView results = main.findViewById(R.id.rv_search_result);
        search.setText("bmi");
        settle();
        assertEquals("BMI标准体重", visibleText(results).trim());
        search.setText("zgjm");
        settle();
        assertEquals("周公解梦", visibleText(results).trim());
        search.setText("z");
        TextView empty = main.findViewById(R.id.tv_search_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("未找到\"z\"相关功能", empty.getText().toString());
        search.setText(" ");
        assertEquals(View.GONE, main.findViewById(R.id.ll_search_result_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hot_apps_container).getVisibility());
    }

    @Test
    public void aTapOpensTheToolsScreenOrItsLink() {
        MainActivity main = start();
        tap(main, R.id.rv_hot_apps, 0);
        assertEquals(BmiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.rv_other_apps, 4);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/translate", web.getStringExtra("url"));
        assertEquals("在线翻译", web.getStringExtra("title"));
    }

    @Test
    public void aFailedBannerCallGivesTheThreeDefaults() {
        Data.setB("http://127.0.0.1:1");
        try {
            MainActivity main = start();
            assertEquals(3, ((ViewPager2) main.findViewById(R.id.vp_banner)).getAdapter().getItemCount());
            assertEquals(0, count(main, R.id.rv_hot_apps));
        } finally {
            Data.setB(api.url);
        }
    }

    @Test
    public void comingBackToTheTabShowsTheFullScreenAdAndRecordsTheTime() {
        SPUtils.setInt(app, "ad_chaping_1_status", 1);
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.pause().resume();
        settle();
        assertTrue(SPUtils.getLong(app, "ad_chaping_1_lastshowtime", 0L) >= before);
    }
}
