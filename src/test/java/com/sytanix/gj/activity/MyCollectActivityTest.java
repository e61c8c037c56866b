/*
 * Keeps the goods 201 and its store as favourites from the goods page, checks both on the server
 * in that order with the goods price, then opens 我的收藏 through an ActivityController. Its tabs are
 * embedded activities fetched from mine.manager by the ids "A" (goods) and "B" (stores). Each tab
 * lists one row, and cancelling a row leaves its no_data view visible and the server's list empty.
 * The controller lets the test destroy the host and check that the goods tab is destroyed with it.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.sytanix.gj.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shopserver.ShopData;
import shopserver.ShopServer;

/** Favourites: kept from the goods page, listed and dropped in 我的收藏's two tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MyCollectActivityTest {

    @Test
    public void goodsAndStoreKeptFromTheGoodsPageThenRemovedInTheirTabs() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity page = GoodsDetailActivityTest.page("201", "深海鱼油软胶囊 200粒");
        click(page, R.id.bottom_collect_ralativelayout);
        // The collect icon's tag turning "2" is what marks the goods as kept; the text view is not
        // used for this.
        until("goods kept", () -> "2".equals(page.findViewById(R.id.collect_imageview).getTag()));
        click(page, R.id.collect_shop_textview);
        until("store kept", () -> shown(page, R.id.collect_shop_textview).equals("已收藏"));
        // Favourites come back in the order they were kept, so the goods (201) is index 0 and
        // store 2 is index 1.
        List<ShopData.Favourite> kept = server.favourites("1");
        assertEquals(2, kept.size());
        assertEquals("goods 201", kept.get(0).fav_type + " " + kept.get(0).fav_id);
        assertEquals("store 2", kept.get(1).fav_type + " " + kept.get(1).fav_id);
        // The kept price 268.0 is what the goods tab later formats as "¥268.00".
        assertEquals(268.0, kept.get(0).log_price, 0);

        // A controller rather than open(), so the test can drive pause, stop and destroy itself at
        // the end.
        ActivityController<MyCollectActivity> screen = controller(MyCollectActivity.class, intent(MyCollectActivity.class));
        MyCollectActivity mine = screen.get();
        MyCollectGoodsTabActivity goodsTab = (MyCollectGoodsTabActivity) mine.manager.getActivity("A");
        ListView goods = goodsTab.findViewById(R.id.listView);
        until("goods listed", () -> rows(goods) == 1);
        View row = row(goods, 0);
        assertEquals("深海鱼油软胶囊 200粒", shown(row, R.id.tv_shop_name));
        assertEquals("¥268.00", shown(row, R.id.tv_price));
        assertEquals("540人已付款", shown(row, R.id.tv_salenum));

        click(mine, R.id.radiobutton2);
        // The store tab is looked up only after its radio button has been clicked.
        MyCollectShopTabActivity storeTab = (MyCollectShopTabActivity) mine.manager.getActivity("B");
        ListView stores = storeTab.findViewById(R.id.listView);
        until("store listed", () -> rows(stores) == 1);
        assertEquals("海外直邮店", shown(row(stores, 0), R.id.tv_name));
        row(stores, 0).findViewById(R.id.tv_cancel_collect).performClick();
        until("store dropped", () -> storeTab.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("您还没有收藏的店铺哦~", shown(storeTab, R.id.no_data));

        // Switching back before clicking, so the goods ListView fetched earlier is the one on
        // screen again.
        click(mine, R.id.radiobutton1);
        row(goods, 0).findViewById(R.id.tv_cancel_collect).performClick();
        until("goods dropped", () -> goodsTab.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(server.favourites("1").isEmpty());

        // Left with the back button: the tabs end with the screen.
        click(mine, R.id.top_back_button);
        screen.pause().stop().destroy();
        // The host was destroyed through the controller, so this checks the embedded tab was ended
        // along with it.
        assertTrue(goodsTab.isDestroyed());
    }
}
