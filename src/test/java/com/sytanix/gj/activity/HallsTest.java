package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The country hall, the special hall and the theme pages of the second and third level. */
@RunWith(RobolectricTestRunner.class)
public class HallsTest {

    /** Waits until the goods grid holds that many goods. */
    static GridView goods(android.app.Activity screen, int count) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.gridView);
        until(count + " goods", () -> rows(grid) == count);
        return grid;
    }

    /** Scrolls the goods grid to its end and pulls it up, to load the next page. */
    static void loadMore(android.app.Activity screen) {
        GridView grid = screen.findViewById(R.id.gridView);
        grid.setSelection(rows(grid) - 1);
        for (int i = 0; i < 10 && grid.canScrollVertically(1); i++) {
            grid.scrollListBy(grid.getHeight());
            shadowOf(getMainLooper()).idle();
        }
        pull(screen.findViewById(R.id.pull_to_refresh_view), false);
    }

    /** The goods name a cell shows, without the own-shop mark in front. */
    static String goodsName(android.view.View cell) {
        return shown(cell, R.id.name_textview).replace("\uFFFC", "").trim();
    }

    static void tapGoods(GridView grid, int position) {
        ShadowToast.reset();
        grid.performItemClick(row(grid, position), position, position);
    }

    @Test
    public void countryHallBlocksOpenSearchesAndGoods() throws Exception {
        server();
        CountryHallActivity screen = open(CountryHallActivity.class);
        until("icons", () -> shown(screen, R.id.tab8_textView).equals("荷兰"));
        assertEquals("国家馆", shown(screen, R.id.top_title_text));
        assertEquals("澳洲", shown(screen, R.id.tab1_textView));
        assertEquals(2, ((android.widget.Gallery) screen.findViewById(R.id.adgallery)).getAdapter().getCount());

        // The first icon points at goods, the blocks at search words.
        click(screen, R.id.ly_tab1);
        Intent opened = next(screen, GoodsDetailActivity.class);
        assertEquals("201", opened.getStringExtra("good_id"));
        assertEquals(10, opened.getIntExtra("from", 0));
        click(screen, R.id.iv2);
        opened = next(screen, SearchResultActivity.class);
        assertEquals("鱼油", opened.getStringExtra("SearchKey"));
        assertEquals(5, opened.getIntExtra("from", 0));
        click(screen, R.id.iv8_4);
        assertEquals("保温杯", next(screen, SearchResultActivity.class).getStringExtra("SearchKey"));

        // The search opened from a block shows the word as its title.
        SearchResultActivity results = open(SearchResultActivity.class, opened);
        assertEquals("鱼油", shown(results, R.id.top_title_text));
        SearchActivityTest.results(results, 1);
    }

    @Test
    public void specialHallGoodsPagedAndOpened() throws Exception {
        server();
        SpecialHallActivity screen = open(SpecialHallActivity.class);
        GridView grid = goods(screen, 10);
        assertEquals("特色馆", shown(screen, R.id.top_title_text));
        // Best sellers first; the nappies are sold out.
        assertEquals("氨基酸洁面乳 100ml", goodsName(row(grid, 0)));
        assertEquals("全脂奶粉 1kg", goodsName(row(grid, 1)));
        assertEquals("纸尿裤 L码 52片", goodsName(row(grid, 2)));
        tapGoods(grid, 2);
        untilToast("已抢完！");
        tapGoods(grid, 1);
        assertEquals("118", next(screen, GoodsDetailActivity.class).getStringExtra("good_id"));

        loadMore(screen);
        goods(screen, 17);
    }

    @Test
    public void themePageOfTwoLevelsThenThree() throws Exception {
        server();
        Intent intent = intent(HomeSixImgTwoLevelActivity.class);
        intent.putExtra("name", "首页组图1-1");
        intent.putExtra("title", "母婴专题");
        HomeSixImgTwoLevelActivity two = open(HomeSixImgTwoLevelActivity.class, intent);
        GridView grid = goods(two, 4);
        assertEquals("母婴专题", shown(two, R.id.top_title_text));
        assertEquals("有机婴儿奶粉 1段 800g", goodsName(row(grid, 1)));

        // Pictures point at goods, at search words and at the third-level pages.
        click(two, R.id.iv_2);
        assertEquals("202", next(two, GoodsDetailActivity.class).getStringExtra("good_id"));
        click(two, R.id.iv_3);
        assertEquals("鱼油", next(two, SearchResultActivity.class).getStringExtra("SearchKey"));
        click(two, R.id.iv1);
        Intent third = next(two, HomeThirdPageActivity.class);
        assertEquals("首页组图1-1-1", third.getStringExtra("name"));

        HomeThirdPageActivity screen = open(HomeThirdPageActivity.class, third);
        assertEquals("婴儿奶粉", shown(screen, R.id.top_title_text));
        GridView milk = goods(screen, 10);
        loadMore(screen);
        goods(screen, 11);
        assertEquals("脱脂奶粉 500g", goodsName(row(milk, 10)));
        tapGoods(milk, 10);
        assertEquals("119", next(screen, GoodsDetailActivity.class).getStringExtra("good_id"));

        // A page the server does not have.
        intent = intent(HomeThirdPageActivity.class);
        intent.putExtra("name", "首页组图9-9-9");
        open(HomeThirdPageActivity.class, intent);
        untilToast("页面不存在");
    }
}
