/*
 * Checks each tool screen against the tool API. A test opens the screen and reads tv_result. It
 * then either taps btn_get_tip for another item, or types into et_input first and taps to query.
 * Data-file screens are compared with the entries of the named file, and fixed-answer screens with
 * exact or prefix strings. On every screen, btn_copy must copy exactly what is shown. Empty or bad
 * input is expected to end in a toast.
 */
package com.elrovex.app.ui.tool;

import static com.elrovex.app.ui.tool.ToolScreensTest.copied;
import static com.elrovex.app.ui.tool.ToolScreensTest.open;
import static com.elrovex.app.ui.tool.ToolScreensTest.tap;
import static com.elrovex.app.ui.tool.ToolScreensTest.text;
import static com.elrovex.app.ui.tool.ToolScreensTest.type;
import static com.elrovex.app.ui.tool.ToolScreensTest.values;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;

import android.app.Activity;

import com.elrovex.app.AppTest;
import com.elrovex.app.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** The eight tool screens that ToolFragment's switch added, against the tool-API stand-in. */
public class MoreToolScreensTest extends AppTest {

    /** The screen's item; after a tap on its button (with the input typed first, where it has one). */
    private static String shown(Activity a) {
        return text(a, R.id.tv_result);
    }

    /**
     * Types into et_input, taps btn_get_tip and returns the new tv_result. Where an error is
     * expected, the caller reads the toast instead.
     */
    private static String query(Activity a, String input) {
        type(a, R.id.et_input, input);
        tap(a, R.id.btn_get_tip);
        return shown(a);
    }

    /** One item a tap: an entry of the data file, the next one on the next tap, copied as shown. */
    private static void showsItemsInTurn(Class<? extends Activity> screen, String file) throws Exception {
        Activity a = open(screen);
        List<String> items = values(file, "content");
        String first = shown(a);
        assertThat(items, hasItem(first));
        tap(a, R.id.btn_get_tip);
        // The next tap must show a different entry, so a data file with only one distinct content
        // value would fail here.
        assertNotEquals(first, shown(a));
        assertThat(items, hasItem(shown(a)));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
    }

    @Test
    public void sayLoveShowsALine() throws Exception {
        showsItemsInTurn(SayLoveActivity.class, "saylove");
    }

    @Test
    public void tianGouShowsADiaryEntry() throws Exception {
        showsItemsInTurn(TianGouActivity.class, "tiangou");
    }

    @Test
    public void poisonSoupShowsASaying() throws Exception {
        showsItemsInTurn(PoisonSoupActivity.class, "dujitang");
    }

    @Test
    public void historyShowsAStoryWithItsTitle() throws Exception {
        Activity a = open(HistoryActivity.class);
        // The first line of the shown text is the title, and its index in the title list picks the
        // content expected after a blank line, as in "title\n\ncontent". An unknown title gives
        // index -1, and get(-1) then throws.
        int i = values("pitlishi", "title").indexOf(shown(a).split("\n")[0]);
        assertEquals(values("pitlishi", "title").get(i) + "\n\n" + values("pitlishi", "content").get(i), shown(a));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
    }

    @Test
    public void lunarShowsTheLunarDateAndDayOfTheInput() {
        Activity a = open(LunarActivity.class);
        // With no input the screen shows today from LocalDate.now(), so only the prefix is
        // compared; fixed dates pin exact lines.
        assertThat(shown(a), startsWith("公历：" + LocalDate.now() + "\n农历："));
        assertThat(query(a, "2026-02-17"), startsWith("公历：2026-02-17\n农历：丙午年正月初一（属马）\n"));
        assertThat(query(a, "2025-01-01"), startsWith("公历：2025-01-01\n农历：甲辰年腊月初二（属龙）\n日干支：庚午日  冲鼠煞北\n宜："));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
        // Empty input is refused with a prompt toast, while the impossible month 13 gets a failure
        // toast instead.
        query(a, "");
        assertEquals("请输入日期", toast());
        query(a, "2025-13-01");
        assertEquals("获取失败：参数错误", toast());
    }

    @Test
    public void holidayTellsHolidaysWeekendsAndWorkdays() {
        Activity a = open(HolidayActivity.class);
        assertThat(shown(a), startsWith(LocalDate.now() + " 星期"));
        assertEquals("2026-10-01 星期四\n节假日：国庆节\n10月1日至7日放假调休，共7天。", query(a, "2026-10-01"));
        assertEquals("2026-12-19 星期六\n双休日", query(a, "2026-12-19"));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
        // A lone space counts as empty input.
        query(a, " ");
        assertEquals("请输入日期", toast());
    }

    @Test
    public void yaopinFindsTheLeafletByDrugName() {
        Activity a = open(YaopinActivity.class);
        assertThat(shown(a), startsWith("【阿莫西林胶囊】\n【适应症】"));
        assertThat(query(a, "布洛芬"), startsWith("【布洛芬缓释胶囊】\n"));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
        query(a, "");
        assertEquals("请输入药品名称", toast());
        // An unknown drug name ends in a failure toast rather than an empty leaflet.
        query(a, "感冒灵");
        assertEquals("获取失败：数据返回为空", toast());
    }

    @Test
    public void networkSlangExplainsTheWord() {
        Activity a = open(NetworkSlangActivity.class);
        assertThat(shown(a), startsWith("【yyds】\n"));
        // A known word gives the bracketed word, then its explanation on the next line, with
        // nothing after it.
        assertEquals("【躺平】\n指放弃奋斗、降低欲望，选择低成本的生活方式。", query(a, "躺平"));
        assertEquals(shown(a), copied(a, R.id.btn_copy));
        query(a, "");
        assertEquals("请输入流行语", toast());
    }
}
