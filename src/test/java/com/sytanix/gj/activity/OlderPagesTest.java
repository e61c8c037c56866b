/*
 * Opens three screens directly with Robolectric against a local ShopServer. The first test goes
 * from the two-row country list to a country's goods grid and on to the detail screen. The second
 * uses a promotion's goods grid, whose cart button adds a line to the logged-in member's server
 * cart, and whose ended promotion toasts instead. The third checks that the web screen loads the
 * address given under Contants.UPGRADE_URL and toasts its failure only for the second address.
 * Toasts are reset before each second open, so every toast check sees only that screen's toast.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HallsTest.goods;
import static com.sytanix.gj.activity.HallsTest.goodsName;
import static com.sytanix.gj.activity.SearchActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.ActionBean;
import com.sytanix.gj.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Pages of the older home page, which nothing in the main navigation opens. */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    @Test
    public void aCountrysGoods() throws Exception {
        server();
        CountryActivity countries = open(CountryActivity.class);
        ListView list = countries.findViewById(R.id.listView);
        // The list is filled by a reply, so the test waits until both country rows are there
        // before clicking.
        until("countries", () -> rows(list) == 2);
        // Row 1 is the second country; its intent carries the id "8" and the title as string
        // extras.
        list.performItemClick(row(list, 1), 1, 1);
        Intent opened = next(countries, CountryEveryActivity.class);
        assertEquals("8", opened.getStringExtra("id"));
        assertEquals("新西兰", opened.getStringExtra("title"));

        // The country screen is opened with the very intent the list started, so it reads the id
        // and title that the click produced.
        CountryEveryActivity country = open(CountryEveryActivity.class, opened);
        assertEquals("新西兰", shown(country, R.id.top_title_text));
        // Three goods are expected in the country's grid, and the click on row 2 opens goods 111.
        GridView grid = goods(country, 3);
        assertEquals("婴儿配方奶粉 900g", goodsName(row(grid, 0)));
        grid.performItemClick(row(grid, 2), 2, 2);
        assertEquals("111", next(country, GoodsDetailActivity.class).getStringExtra("good_id"));
    }

    /** The promotion as the promotion list hands it to its page. */
    static ActionBean promotion(int id, String title, String banner) {
        // Gson fills only activity_id, activity_title and activity_banner, with the id as a JSON
        // number; every other ActionBean field keeps its default.
        return new Gson().fromJson("{\"activity_id\":" + id + ",\"activity_title\":\"" + title
                + "\",\"activity_banner\":\"" + banner + "\"}", ActionBean.class);
    }

    @Test
    public void aPromotionsGoodsOneAddedToTheCart() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        // Member 2's cart size is read first, so the new line is expected at index before, the end
        // of the list.
        int before = server.cart("2").size();
        // The screen reads its promotion from the "bean" extra, so the bean must be attached
        // before the screen opens.
        Intent intent = intent(ActivityActivity.class).putExtra("bean", promotion(3, "母婴狂欢节", "1_baby_days.jpg"));
        ActivityActivity screen = open(ActivityActivity.class, intent);
        assertEquals("母婴狂欢节", shown(screen, R.id.top_title_text));
        GridView grid = goods(screen, 4);
        // Row 3, the fourth goods of four, is goods 117, which the cart check below expects.
        assertEquals("孕妇奶粉 900g", goodsName(row(grid, 3)));
        tap(row(grid, 3), R.id.add_shopingcar_imageview);
        untilToast("成功加入购物车");
        assertEquals(before + 1, server.cart("2").size());
        assertEquals("117", server.cart("2").get(before).goods_id);

        // A promotion that has ended shows no goods.
        intent = intent(ActivityActivity.class).putExtra("bean", promotion(2, "年货节", "1_new_year.jpg"));
        // Reset so that the earlier 成功加入购物车 toast cannot satisfy the wait for the ended
        // promotion's toast.
        ShadowToast.reset();
        open(ActivityActivity.class, intent);
        untilToast("活动已结束");
    }

    @Test
    public void homeWapShowsThePageItIsGiven() throws Exception {
        server();
        String page = "http://m.shop.example/mall/notice/spring.html";
        HomeWapActivity screen = open(HomeWapActivity.class, intent(HomeWapActivity.class).putExtra(Contants.UPGRADE_URL, page));
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The failure toast must not follow a page that loads; the second address below is the one
        // expected to raise it.
        assertNotEquals("该网页无法打开", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        open(HomeWapActivity.class, intent(HomeWapActivity.class).putExtra(Contants.UPGRADE_URL, "http://m.shop.example/mall/notice/gone.html"));
        assertEquals("该网页无法打开", ShadowToast.getTextOfLatestToast());
    }
}
