/*
 * Checks the discount screen on its own, as lilei: the two discount rows, the sold-out toast, and
 * the path into goods 115, whose discount applies only from two pieces on. Adding a single piece
 * to the cart warns but still adds it, while buying three at once reaches the confirm screen at
 * the discount price.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.GoodsDetailActivityTest.specWindow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The discount page: 中老年奶粉 115 (65 instead of 79 from 2 pieces on) and 有机婴儿奶粉 2段 112, sold out. */
@RunWith(RobolectricTestRunner.class)
public class SecondKillActivityTest {

    @Test
    public void discountsShownAndBelowTheLowerLimitTheNoticeShows() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        SecondKillActivity page = open(SecondKillActivity.class);
        ListView list = page.findViewById(R.id.listView);
        // The rows load after the screen opens, so the count is awaited before any row is read.
        until("discounts", () -> rows(list) == 2);
        View milk = row(list, 0);
        assertEquals("中老年奶粉 900g", shown(milk, R.id.tv_good_name));
        assertEquals("¥65.00", shown(milk, R.id.tv_monery));
        assertEquals("¥79.00", shown(milk, R.id.tv_monery_delete));
        assertEquals("剩余25件", shown(milk, R.id.tv_left_over));
        assertEquals("马上抢", shown(milk, R.id.tv_rob));
        assertEquals("已抢光", shown(row(list, 1), R.id.tv_rob));
        // Tapping the sold-out row gives a toast and opens no goods page.
        tapRow(list, 1);
        assertEquals("已抢完！", ShadowToast.getTextOfLatestToast());

        tapRow(list, 0);
        Intent intent = next(page, GoodsDetailActivity.class);
        assertEquals("115", intent.getStringExtra("good_id"));
        // This screen launches the goods page with from set to 4.
        assertEquals(4, intent.getIntExtra("from", 0));
        GoodsDetailActivity goods = open(GoodsDetailActivity.class, intent);
        until("the goods page", () -> shown(goods, R.id.fact_price_textview).equals("¥65.00"));
        assertEquals("(最低2件起)", shown(goods, R.id.limit_num_textview));
        assertEquals("¥79.00", shown(goods, R.id.price_textview));
        click(goods, R.id.add_shopcar_textview);
        // With the default quantity of one piece the add is below the lower limit: the warning
        // toast comes first, and the add still goes through.
        tap(specWindow(goods).findViewById(R.id.add_car_button));
        assertEquals("低于2件没有折扣", ShadowToast.getTextOfLatestToast());
        untilToast("成功加入购物车");
        // The server's cart for member 1 now holds goods 115 once, as a single piece.
        assertEquals("115", server.cart("1").get(0).goods_id);
        assertEquals(1, server.cart("1").get(0).goods_num);

        // Bought at once, three pieces: the confirm screen takes the discount price.
        click(goods, R.id.balance_textview);
        ((EditText) specWindow(goods).findViewById(R.id.et_editnum)).setText("3");
        tap(specWindow(goods).findViewById(R.id.buy_button));
        ShopingCarSubmitOrderActivity confirm = ShopingCarSubmitOrderActivityTest.confirmShown(
                next(goods, ShopingCarSubmitOrderActivity.class));
        // Three pieces at 65.00 make 3 × 65 = 195.00, the discounted total; at the list price of
        // 79.00 it would have been 237.00.
        assertEquals("¥65.00", shown(confirm, R.id.tv_price));
        assertEquals("实付款：¥195.00", shown(confirm, R.id.tv_sum_pay));
    }
}
