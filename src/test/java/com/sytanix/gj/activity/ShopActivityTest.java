/*
 * Walks the store page of store 1, reached from goods 101's detail page. It covers the goods grid,
 * the banner, the sold-out toast, and a follow refused while logged out. It then tries the three
 * radio buttons, a category popup and search, and finally follows the store after logging in.
 * names reads the grid's shown names row by row, and listed waits until they equal the given
 * sequence exactly, order included.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.view.MyShopAdGallery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The store page of 自营旗舰店 (store 1): goods 105, 104 (sold out), 102, 101 on sale, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /** The names the goods grid shows, in order. */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // rows is asked again on each pass, so the grid's current count bounds the loop.
        for (int i = 0; i < rows(grid); i++) {
            names.add(shown(row(grid, i), R.id.name_textview));
        }
        return names;
    }

    static void listed(GridView grid, String... names) throws InterruptedException {
        // A grid holding the right names in another order, or with one extra, keeps the wait going
        // until it times out.
        until(String.join(",", names), () -> names(grid).equals(java.util.Arrays.asList(names)));
    }

    @Test
    public void bannerGoodsTabsCategorySearchAndFollow() throws Exception {
        ShopServer server = server();
        GoodsDetailActivity page = GoodsDetailActivityTest.page("101", "婴儿配方奶粉 900g");
        click(page, R.id.go_shop_textview);
        ShopActivity shop = open(ShopActivity.class, next(page, ShopActivity.class));
        GridView grid = shop.findViewById(R.id.gridView);
        listed(grid, "氨基酸洁面乳 100ml", "纸尿裤 L码 52片", "婴儿配方奶粉 400g", "婴儿配方奶粉 900g");
        assertEquals("自营旗舰店", shown(shop, R.id.shop_name_textView));
        assertEquals("本店自营母婴与美妆商品，正品保证。", shown(shop, R.id.desc_textView));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.av_rl).getVisibility());
        // The banner gallery holds two ads.
        assertEquals(2, ((MyShopAdGallery) shop.findViewById(R.id.adgallery)).getAdapter().getCount());
        assertEquals("1.2万人已付款", shown(row(grid, 0), R.id.tv_sale_num));
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.rub_over_imageview).getVisibility());
        // Cleared first, so the toast read next can only come from this tap on the sold-out goods.
        ShadowToast.reset();
        // Position and id are both passed as the row index, 1 here.
        grid.performItemClick(row(grid, 1), 1, 1);
        assertEquals("已抢完！", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(row(grid, 3), 3, 3);
        assertEquals("101", next(shop, GoodsDetailActivity.class).getStringExtra("good_id"));
        click(shop, R.id.collect_textView);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        click(shop, R.id.better_radioButton);
        listed(grid, "氨基酸洁面乳 100ml", "婴儿配方奶粉 900g", "婴儿配方奶粉 400g", "纸尿裤 L码 52片");
        click(shop, R.id.middle_radioButton);
        // The middle button narrows the grid to two goods; the last button opens a category popup
        // instead.
        listed(grid, "婴儿配方奶粉 400g", "纸尿裤 L码 52片");
        click(shop, R.id.bad_radioButton);
        until("categories", () -> shadowOf(shop.getApplication()).getLatestPopupWindow() != null);
        ListView categories = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_listview);
        assertEquals(2, rows(categories));
        // Picking the second of the two categories leaves a single goods.
        categories.performItemClick(row(categories, 1), 1, 1);
        listed(grid, "氨基酸洁面乳 100ml");

        click(shop, R.id.search_btn);
        // An empty search box is refused with a toast.
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        type(shop, R.id.search_edit, "奶粉");
        click(shop, R.id.search_btn);
        listed(grid, "婴儿配方奶粉 400g", "婴儿配方奶粉 900g");

        logIn("lilei", "abc123", "登录成功");
        // The store is opened again by id after logging in, so it loads with lilei's follow state.
        ShopActivity again = open(ShopActivity.class, intent(ShopActivity.class).putExtra("id", 1));
        // Waiting for +0 makes sure the store's data is in before the follow tap.
        until("store loaded", () -> shown(again, R.id.collect_num_textView).equals("+0"));
        click(again, R.id.collect_textView);
        until("followed", () -> shown(again, R.id.collect_textView).equals("已收藏"));
        assertEquals("+1", shown(again, R.id.collect_num_textView));
        // The follow is stored for member 1 with type store and id 1.
        assertEquals("store 1", server.favourites("1").get(0).fav_type + " " + server.favourites("1").get(0).fav_id);
    }
}
