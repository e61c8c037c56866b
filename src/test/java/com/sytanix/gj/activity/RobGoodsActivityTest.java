/*
 * Opens the group-buy page, waits for its grid of two group-buys and its carousel of two ads, and
 * adds goods through each cell's cart button. Every add is checked against both the toast and the
 * member's cart on the shop server. The sold-out item is refused on the spot, and the per-order
 * limit of two stops the third add of the same item.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.sytanix.gj.R;
import com.sytanix.gj.view.RobAdGallery;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The group-buy page: the carousel, the running group-buys (坚果 202, at most 2 an order; 成长奶粉 116 sold out), added to the cart. */
@RunWith(RobolectricTestRunner.class)
public class RobGoodsActivityTest {

    @Test
    public void carouselAndGoodsShownAddedToTheCartWithinTheLimit() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        RobGoodsActivity page = open(RobGoodsActivity.class);
        GridView grid = page.findViewById(R.id.gridView);
        until("group-buys", () -> rows(grid) == 2);
        assertEquals(2, ((RobAdGallery) page.findViewById(R.id.adgallery)).getAdapter().getCount());
        View nuts = row(grid, 0);
        assertEquals("坚果团购", shown(nuts, R.id.name_textview));
        assertEquals("¥59.00", shown(nuts, R.id.fact_price_textview));
        assertEquals("¥79.00", shown(nuts, R.id.price_textview));

        tap(row(grid, 1).findViewById(R.id.add_shopingcar_imageview));
        // The toast is read without waiting, so the sold-out refusal comes straight from the tap
        // with no server request.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        tap(nuts.findViewById(R.id.add_shopingcar_imageview));
        untilToast("成功加入购物车");
        List<ShopData.CartItem> cart = server.cart("1");
        assertEquals(1, cart.size());
        assertEquals("202", cart.get(0).goods_id);
        assertEquals(1, cart.get(0).goods_num);
        // After the first add the cart count kept in the preferences is 1.
        assertEquals(1, prefs().getInt("userShopingCarCount", 0));

        tap(nuts.findViewById(R.id.add_shopingcar_imageview));
        untilToast("成功加入购物车");
        tap(nuts.findViewById(R.id.add_shopingcar_imageview));
        // The third add would make 3 against the limit of 2 and is refused.
        untilToast("最多购买2件");
        // The refused add leaves the quantity at 2.
        assertEquals(2, server.cart("1").get(0).goods_num);
    }
}
