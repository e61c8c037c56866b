/*
 * Drives the flash-sale screen as lilei through its three tabs against the local ShopServer. The
 * running tab's grid comes first, and its first goods opens a detail page that refuses three
 * pieces against a limit of two. The coming tab follows, reached by tapping tv_soon_buy, and then
 * the discount list. list finds a tab's fragment and waits for its row count. opened checks the
 * launch intent's extras and waits for the detail page's price before returning the page.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.GoodsDetailActivityTest.specWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.NowPanicSellFragmentTab;
import com.sytanix.gj.fragment.tabs.SecondKillFragmentTab;
import com.sytanix.gj.fragment.tabs.SoonPanicSellFragmentTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The flash-sale page: group-buys running (坚果 202, 成长奶粉 116 sold out), coming (高钙奶粉 114), discounts (中老年奶粉 115, 婴儿奶粉 112 sold out). */
@RunWith(RobolectricTestRunner.class)
public class SecKillActivityTest {

    /** The list of the page's tab of that kind, once it holds its goods. */
    static AdapterView<?> list(SecKillActivity page, Class<? extends Fragment> tab, int id, int goods)
            throws InterruptedException {
        // Walks the fragments the page's support manager holds and takes the first one of the
        // wanted class. The tab's view must already exist, since getView is dereferenced straight
        // away.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                AdapterView<?> list = fragment.getView().findViewById(id);
                // Waits for the exact row count, so a list with more or fewer goods than expected
                // times out here instead of failing later on a missing row.
                until(tab.getSimpleName() + " goods", () -> rows(list) == goods);
                return list;
            }
        }
        // Reached only when no fragment of that class is attached, for example a tab the pager has
        // not created yet.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The goods page the tap opened, once it shows the goods. */
    static GoodsDetailActivity opened(SecKillActivity page, String goodsId, int from) throws InterruptedException {
        Intent intent = next(page, GoodsDetailActivity.class);
        // The extras are checked before the detail page is opened, so a wrong goods id or origin
        // fails here with the intent's own values.
        assertEquals(goodsId, intent.getStringExtra("good_id"));
        assertEquals(from, intent.getIntExtra("from", 0));
        GoodsDetailActivity goods = open(GoodsDetailActivity.class, intent);
        // The price starts with ¥ only once the detail has loaded, so returning earlier would let
        // callers read text that is not the price.
        until("goods " + goodsId, () -> shown(goods, R.id.fact_price_textview).startsWith("¥"));
        return goods;
    }

    @Test
    public void threeTabsListTheirGoodsAndOpenThem() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        SecKillActivity page = open(SecKillActivity.class);

        AdapterView<?> now = list(page, NowPanicSellFragmentTab.class, R.id.gridView, 2);
        View nuts = row(now, 0);
        assertEquals("坚果团购", shown(nuts, R.id.name_textview));
        assertEquals("¥59.00", shown(nuts, R.id.fact_price_textview));
        assertEquals("¥79.00", shown(nuts, R.id.price_textview));
        assertEquals("已售90%", shown(nuts, R.id.tv_sell));
        // The second running goods has none left, and the tap at the end of this block turns that
        // into the sold-out toast.
        assertEquals("剩余0件", shown(row(now, 1), R.id.tv_rest_goods));
        tap(nuts.findViewById(R.id.flashbuy_imageview));
        // The running group-buy opens with from set to 3; the coming one below uses 14.
        GoodsDetailActivity running = opened(page, "202", 3);
        assertEquals("¥59.00", shown(running, R.id.fact_price_textview));
        assertEquals("(限购2件)", shown(running, R.id.limit_num_textview));
        click(running, R.id.add_shopcar_textview);
        View spec = specWindow(running);
        ((EditText) spec.findViewById(R.id.et_editnum)).setText("3");
        // Asking for 3 against the limit of 2 shown above is refused with a toast, and lilei's
        // cart (member 1 on the server) stays empty.
        tap(spec.findViewById(R.id.add_car_button));
        assertEquals("最多购买2件", ShadowToast.getTextOfLatestToast());
        assertTrue(server.cart("1").isEmpty());
        tapRow(now, 1);
        assertEquals("已抢完！", ShadowToast.getTextOfLatestToast());

        click(page, R.id.tv_soon_buy);
        // Tapping the coming label moves the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
        AdapterView<?> soon = list(page, SoonPanicSellFragmentTab.class, R.id.gridView, 1);
        View calcium = row(soon, 0);
        assertEquals("高钙奶粉团购", shown(calcium, R.id.name_textview));
        assertEquals("¥45.00", shown(calcium, R.id.fact_price_textview));
        // Only the end of the text is checked, since the start time before 准时开抢 is not fixed.
        assertTrue(shown(calcium, R.id.tv_rest_goods).endsWith("准时开抢"));
        tap(calcium.findViewById(R.id.flashbuy_imageview));
        GoodsDetailActivity coming = opened(page, "114", 14);
        assertEquals("¥45.00", shown(coming, R.id.fact_price_textview));
        assertEquals("即将开抢", shown(coming, R.id.balance_textview));
        // Goods not yet on sale show 即将开抢, with both the buy control and the add-to-cart control
        // disabled.
        assertFalse(coming.findViewById(R.id.balance_textview).isEnabled());
        assertFalse(coming.findViewById(R.id.add_shopcar_textview).isEnabled());

        click(page, R.id.tv_discount);
        // The discount tab holds a ListView under listView rather than the gridView of the other
        // two tabs, which is why list takes the id as a parameter.
        AdapterView<?> discounts = list(page, SecondKillFragmentTab.class, R.id.listView, 2);
        assertEquals("中老年奶粉 900g", shown(row(discounts, 0), R.id.tv_good_name));
        assertEquals("¥65.00", shown(row(discounts, 0), R.id.tv_monery));
        assertEquals("¥79.00", shown(row(discounts, 0), R.id.tv_monery_delete));
        // The second discount goods is sold out and shows 已抢光 in place of 马上抢.
        assertEquals("已抢光", shown(row(discounts, 1), R.id.tv_rob));
    }
}
