/*
 * Drives EveryGoodsActivity through both of its lists, and the older HotGoodsActivity, against the
 * test shop server, checking titles, first rows, paging and the cart icon. The launch intent from
 * list carries a "from" extra that picks the list: 1 gives the 新品 title and 2 gives 热卖. The
 * logged-in test reads user "1"'s cart on the server before and after each tap, so new entries are
 * found by offset from the starting size. The guest test checks that a cart tap without login
 * starts LoginActivity with from 3.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HallsTest.goodsName;
import static com.sytanix.gj.activity.HallsTest.goods;
import static com.sytanix.gj.activity.HallsTest.loadMore;
import static com.sytanix.gj.activity.SearchActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The new and the best-selling goods (EveryGoodsActivity from 1 and 2, and the older HotGoodsActivity). */
@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {

    /**
     * The screen class stays the same for both lists and only the "from" extra differs, so list(1)
     * and list(2) give the new-goods and best-selling lists.
     */
    static Intent list(int from) {
        return intent(EveryGoodsActivity.class).putExtra("from", from);
    }

    @Test
    public void newAndHotGoodsListedAndAddedToTheCart() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // The starting cart size is kept so each added entry is looked up at before, before + 1
        // and so on, whatever the server's cart held at the start.
        int before = server.cart("1").size();

        EveryGoodsActivity fresh = open(EveryGoodsActivity.class, list(1));
        assertEquals("新品", shown(fresh, R.id.top_title_text));
        GridView grid = goods(fresh, 10);
        assertEquals("脱脂奶粉 500g", goodsName(row(grid, 0)));
        loadMore(fresh);
        // Ten goods on the first page plus seven after loading more gives 17.
        goods(fresh, 17);
        tap(row(grid, 0), R.id.add_shopingcar_imageview);
        untilToast("成功加入购物车");
        assertEquals(before + 1, server.cart("1").size());
        // An add is appended at the end, so the first one lands at index before; goods 119 is the
        // 脱脂奶粉 in row 0.
        assertEquals("119", server.cart("1").get(before).goods_id);

        EveryGoodsActivity hot = open(EveryGoodsActivity.class, list(2));
        assertEquals("热卖", shown(hot, R.id.top_title_text));
        grid = goods(hot, 10);
        assertEquals("氨基酸洁面乳 100ml", goodsName(row(grid, 0)));
        assertEquals("全脂奶粉 1kg", goodsName(row(grid, 1)));
        // The sold-out nappies cannot go into the cart.
        assertEquals("纸尿裤 L码 52片", goodsName(row(grid, 2)));
        tap(row(grid, 2), R.id.add_shopingcar_imageview);
        // The 库存不足 toast means nothing was added, which is why the next successful add is read at
        // before + 1 and not before + 2.
        untilToast("库存不足");
        tap(row(grid, 1), R.id.add_shopingcar_imageview);
        untilToast("成功加入购物车");
        assertEquals("118", server.cart("1").get(before + 1).goods_id);

        HotGoodsActivity older = open(HotGoodsActivity.class);
        assertEquals("热卖单品", shown(older, R.id.top_title_text));
        grid = goods(older, 10);
        assertEquals("全脂奶粉 1kg", goodsName(row(grid, 1)));
        // A grid tap passes the cell with position 1 and id 1, and the started detail screen
        // carries that goods' id, 118, as good_id.
        grid.performItemClick(row(grid, 1), 1, 1);
        assertEquals("118", next(older, GoodsDetailActivity.class).getStringExtra("good_id"));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // The server is started with no logIn, so the cart tap below meets a guest.
        server();
        EveryGoodsActivity fresh = open(EveryGoodsActivity.class, list(1));
        GridView grid = goods(fresh, 10);
        tap(row(grid, 0), R.id.add_shopingcar_imageview);
        assertEquals(3, next(fresh, LoginActivity.class).getIntExtra("from", 0));
    }
}
