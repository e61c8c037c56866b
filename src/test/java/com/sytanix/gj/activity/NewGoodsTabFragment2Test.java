/*
 * Runs the new-goods grid page inside a BaseActicity host against a local ShopServer. The first
 * test checks the first load's ten cells and a pull-up to seventeen cells. It then checks a tap on
 * a sold-out cell and the detail screen a cell opens. The second test checks the cell's cart
 * button, first as a guest and then as lilei, who logs in before the page is hosted so that it
 * loads with the session.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.NewGoodsTabFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The home pager's "新品" page, hosted as a page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewGoodsTabFragment2Test {

    @Test
    public void newestFirstPagedAndGoodsOpen() throws Exception {
        server();
        BaseActicity page = host(new NewGoodsTabFragment2());
        GridView grid = items(page, R.id.gridView, 10);
        assertTrue(shown(item(grid, 0), R.id.name_textview).endsWith("脱脂奶粉 500g"));
        assertEquals("¥39.00", shown(item(grid, 0), R.id.fact_price_textview));
        assertEquals("¥49.00", shown(item(grid, 0), R.id.price_textview));
        // Item 9 is the tenth cell, the last of the first load, and it is reached before the pull
        // that brings the next seven.
        item(grid, 9);
        // The pull-up loads the next page, so the grid grows from 10 cells to 17.
        pull(page.findViewById(R.id.pull_to_refresh_view), false);
        items(page, R.id.gridView, 17);
        assertTrue(shown(item(grid, 16), R.id.name_textview).endsWith("婴儿配方奶粉 900g"));

        // Cell 3 is a sold-out item and its tap is answered with the 已抢完！ toast; cell 0 is tapped
        // after it for the detail screen.
        tap(grid, 3);
        untilToast("已抢完！");
        tap(grid, 0);
        // The detail intent carries the goods id as a string and a from value of 2; the guest's
        // login intent below carries 3.
        Intent goods = next(page, GoodsDetailActivity.class);
        assertEquals("119", goods.getStringExtra("good_id"));
        assertEquals(2, goods.getIntExtra("from", 0));
    }

    /** The cell's cart button: a guest is sent to log in, sold-out goods are refused, else the server's cart gains one. */
    @Test
    public void addToCartNeedsLoginAndStock() throws Exception {
        ShopServer server = server();
        BaseActicity guest = host(new NewGoodsTabFragment2());
        tap(items(guest, R.id.gridView, 10), 0, R.id.add_shopingcar_imageview);
        // A guest's cart tap never reaches the server: it starts LoginActivity with from set to 3.
        assertEquals(3, next(guest, LoginActivity.class).getIntExtra("from", 0));

        logIn("lilei", "abc123", "登录成功");
        // The count is taken before the page is hosted, so the check at the end is relative to
        // whatever member 1's cart already holds.
        int before = server.cart("1").size();
        BaseActicity page = host(new NewGoodsTabFragment2());
        GridView grid = items(page, R.id.gridView, 10);
        tap(grid, 3, R.id.add_shopingcar_imageview);
        untilToast("库存不足");
        tap(grid, 0, R.id.add_shopingcar_imageview);
        untilToast("成功加入购物车");
        assertEquals(before + 1, server.cart("1").size());
        // Besides the count, one line must be goods 119 with quantity 1, the goods in cell 0.
        assertTrue(server.cart("1").stream().anyMatch(line -> line.goods_id.equals("119") && line.goods_num == 1));
    }
}
