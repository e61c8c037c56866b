/*
 * Exercises the goods page against the stub server: prices and the member discount, the spec
 * pop-up and the cart quantity rules, and refusals for guests and unsellable goods. It also covers
 * the cross-border order limit, offline behaviour, the picture viewer, sharing and voucher claims.
 * page() opens a goods id the way a list would, specWindow() returns whichever spec pop-up is
 * showing now, and dialog() waits until a tagged dialog fragment has a view. The local tap(View,
 * int) clears the recorded toasts before clicking, so each later toast check sees only what that
 * click produced.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;
import com.sytanix.gj.image.DownloadImageMode;
import com.sytanix.gj.view.GoodDetailGallery;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The goods page: 101 (婴儿配方奶粉 900g, member-priced, spec 400g is 102 with 3 in stock) and its neighbours. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    /** Opens the goods page as a list does and waits for its name. */
    static GoodsDetailActivity page(String goodsId, String name) throws InterruptedException {
        GoodsDetailActivity page = open(GoodsDetailActivity.class,
                intent(GoodsDetailActivity.class).putExtra("good_id", goodsId).putExtra("from", 1));
        // Matching only the end of the text lets the view carry other text before the name.
        until("goods " + name, () -> shown(page, R.id.name_textview).endsWith(name));
        return page;
    }

    /** The spec pop-up showing now (it is made again on each opening and each spec change). */
    static View specWindow(GoodsDetailActivity page) {
        PopupWindow window = shadowOf(page.getApplication()).getLatestPopupWindow();
        // The latest pop-up must still be showing, so a stale one left from an earlier opening
        // fails here.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    static void tap(View parent, int id) {
        ShadowToast.reset();
        parent.findViewById(id).performClick();
    }

    @Test
    public void specPopUpAddsTwoToTheCart() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity page = page("101", "婴儿配方奶粉 900g");
        GoodDetailGallery gallery = page.findViewById(R.id.adgallery);
        // Goods 101 has 3 pictures, which matches the viewer's 2/3 in
        // tappedPictureOpensTheViewerAtIt.
        assertEquals(3, gallery.getAdapter().getCount());
        // A member sees the app price 188 (struck market price 258) and its 98%, as the pop-up and the order charge.
        assertEquals("¥188.00", shown(page, R.id.fact_price_textview));
        // 98% of 188: 188 * 0.98 = 184.24.
        assertEquals("¥184.24", shown(page, R.id.fact_price_member));
        assertEquals("¥258.00", shown(page, R.id.price_textview));
        assertEquals("比PC端省10.00元", shown(page, R.id.app_price_tv));
        assertEquals("900g", shown(page, R.id.spec_textview));
        // 12 comments here; the comment test expects 13 after adding one.
        assertEquals("宝贝评价(12)", shown(page, R.id.comment_textview));
        click(page, R.id.param_radiobutton);
        ViewGroup params = page.findViewById(R.id.param_relativelayout);
        assertEquals(2, params.getChildCount());
        assertEquals("荷兰", shown(params.getChildAt(0), R.id.tv_content));

        click(page, R.id.add_shopcar_textview);
        View spec = specWindow(page);
        assertEquals("¥184.24", shown(spec, R.id.price_textview));
        ViewGroup specs = spec.findViewById(R.id.spec_flowlayout);
        assertEquals("400g", ((CheckBox) specs.getChildAt(1)).getText().toString());
        // The first spec, this goods' own 900g, is preselected, so the cart line is goods 101.
        assertTrue(((CheckBox) specs.getChildAt(0)).isChecked());
        // One tap on plus raises the quantity from 1 to 2.
        tap(spec, R.id.btn_add);
        assertEquals("2", shown(spec, R.id.et_editnum));
        tap(spec, R.id.add_car_button);
        untilToast("成功加入购物车");
        List<ShopData.CartItem> cart = server.cart("1");
        assertEquals(1, cart.size());
        assertEquals("101", cart.get(0).goods_id);
        assertEquals(2, cart.get(0).goods_num);
        // The cart count is kept in shared preferences; after they are cleared, logging in again
        // must bring it back as 2.
        assertEquals(2, prefs().getInt("userShopingCarCount", 0));
        prefs().edit().clear().commit();
        logIn("lilei", "abc123", "登录成功");
        assertEquals(2, prefs().getInt("userShopingCarCount", 0));
    }

    @Test
    public void quantityKeptWithinStockAndGroupBuyLimit() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity page = page("101", "婴儿配方奶粉 900g");
        click(page, R.id.spec_relativelayout);
        View first = specWindow(page);
        ((ViewGroup) first.findViewById(R.id.spec_flowlayout)).getChildAt(1).performClick();
        // Changing the spec rebuilds the pop-up, so the wait needs a different window object as
        // well as the new spec label.
        until("400g chosen", () -> specWindow(page) != first && shown(page, R.id.spec_textview).equals("400g"));
        View spec = specWindow(page);
        // 400g is goods 102; 97.02 is 98% of 99.00.
        assertEquals("¥97.02", shown(spec, R.id.price_textview));
        ((EditText) spec.findViewById(R.id.et_editnum)).setText("5");
        assertEquals("编辑的商品数量不能大于商品的库存", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shown(spec, R.id.et_editnum));
        tap(spec, R.id.btn_add);
        assertEquals("编辑的商品数量不能大于商品的库存", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shown(spec, R.id.et_editnum));
        tap(spec, R.id.add_car_button);
        untilToast("成功加入购物车");
        // The cart line is the 400g variant, goods 102, with the whole stock of 3.
        assertEquals(3, server.cart("1").get(0).goods_num);
        assertEquals("102", server.cart("1").get(0).goods_id);

        GoodsDetailActivity nuts = page("202", "每日坚果礼盒 750g");
        // Goods 202 allows 2 per purchase, so adding 3 is refused and the cart still holds only
        // the earlier line.
        assertEquals("(限购2件)", shown(nuts, R.id.limit_num_textview));
        click(nuts, R.id.add_shopcar_textview);
        View nutsSpec = specWindow(nuts);
        ((EditText) nutsSpec.findViewById(R.id.et_editnum)).setText("3");
        tap(nutsSpec, R.id.add_car_button);
        assertEquals("最多购买2件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.cart("1").size());
    }

    @Test
    public void refusedOffShelfOutOfStockLoggedOutOrOverTheCrossBorderLimit() throws Exception {
        ShopServer server = server();
        // Not logged in: adding to the cart starts the login screen, while collecting only shows a
        // prompt.
        GoodsDetailActivity guest = page("101", "婴儿配方奶粉 900g");
        click(guest, R.id.add_shopcar_textview);
        tap(specWindow(guest), R.id.add_car_button);
        next(guest, LoginActivity.class);
        click(guest, R.id.bottom_collect_ralativelayout);
        untilToast("请先登录");

        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity offShelf = page("103", "保湿面霜 50ml");
        click(offShelf, R.id.add_shopcar_textview);
        tap(specWindow(offShelf), R.id.add_car_button);
        assertEquals("此商品已下架", ShadowToast.getTextOfLatestToast());
        GoodsDetailActivity soldOut = page("104", "纸尿裤 L码 52片");
        click(soldOut, R.id.balance_textview);
        tap(specWindow(soldOut), R.id.buy_button);
        assertEquals("该商品无库存", ShadowToast.getTextOfLatestToast());
        // Neither the off-shelf add nor the out-of-stock buy reached the cart.
        assertTrue(server.cart("1").isEmpty());

        GoodsDetailActivity oil = page("201", "深海鱼油软胶囊 200粒");
        assertEquals("¥268.00", shown(oil, R.id.fact_price_textview));
        assertEquals("¥328.00", shown(oil, R.id.price_textview));
        // Goods 201 has no member price, so the member row is hidden.
        assertEquals(View.GONE, oil.findViewById(R.id.ll_member_price).getVisibility());
        assertEquals("税率：9.10%", shown(oil, R.id.rate_textview));
        // Tax per item is 268 * 9.10% = 24.388, shown rounded as 24.39.
        assertEquals("单件税金：￥24.39", shown(oil, R.id.rate_monery_textview));
        click(oil, R.id.balance_textview);
        View spec = specWindow(oil);
        ((EditText) spec.findViewById(R.id.et_editnum)).setText("19");
        tap(spec, R.id.buy_button);
        assertEquals("跨境商品单个订单商品总价不能超过5000元,可分开购买", ShadowToast.getTextOfLatestToast());
        click(oil, R.id.balance_textview);
        // The pop-up is made again on opening, so the quantity is no longer 19 and buying goes
        // through to order submission with from=2.
        tap(specWindow(oil), R.id.buy_button);
        assertEquals(2, next(oil, ShopingCarSubmitOrderActivity.class).getIntExtra("from", 0));
    }

    @Test
    public void offlineTheButtonsWaitForTheGoods() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        // Removing the active network before opening leaves the page without goods data; each
        // button below is then expected to start nothing and show no pop-up.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GoodsDetailActivity page = open(GoodsDetailActivity.class,
                intent(GoodsDetailActivity.class).putExtra("good_id", "101").putExtra("from", 1));
        click(page, R.id.top_other_button);
        click(page, R.id.add_shopcar_textview);
        click(page, R.id.balance_textview);
        click(page, R.id.comment_relativelayout);
        click(page, R.id.param_radiobutton);
        // The parameter tab still switches and shows its text view even with nothing loaded.
        assertEquals(View.VISIBLE, page.findViewById(R.id.param_textview).getVisibility());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(shadowOf(page.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void tappedPictureOpensTheViewerAtIt() throws Exception {
        server();
        GoodsDetailActivity page = page("101", "婴儿配方奶粉 900g");
        GoodDetailGallery gallery = page.findViewById(R.id.adgallery);
        // Position 1, the second picture, must open the viewer at index 1, shown as 2/3.
        gallery.performItemClick(null, 1, 1);
        ImagePagerActivity viewer = open(ImagePagerActivity.class, next(page, ImagePagerActivity.class));
        assertEquals("2/3", shown(viewer, R.id.indicator));
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View picture = null;
        // The child whose left edge equals the scroll offset is the page on screen; the child
        // order alone does not say which page is current.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                picture = pager.getChildAt(i);
            }
        }
        // The visible page's tag must carry the second picture's address, and tapping that page
        // closes the viewer.
        assertEquals("http://www.shop.example/data/upload/shop/store/goods/1/1_101b.jpg",
                ((DownloadImageMode) picture.getTag()).getImageUrl());
        picture.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareHandsTheGoodsLinkToShareSdk() throws Exception {
        server();
        GoodsDetailActivity page = page("101", "婴儿配方奶粉 900g");
        click(page, R.id.top_other_button);
        // Sharing is checked through the log entries under that tag: exactly one, quoting the
        // goods name followed by its link.
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).msg, shared.get(0).msg.contains(
                "\"婴儿配方奶粉 900g\" http://m.shop.example/mall/goods/goodsDetail.shtml?goodsId=101"));
    }

    /** The dialog fragment of that tag, once it shows, and its view. */
    static View dialog(GoodsDetailActivity page, String tag) throws InterruptedException {
        // Both the fragment and its view are required, because a fragment that is found may not
        // have created its view yet.
        until(tag + " shown", () -> page.getFragmentManager().findFragmentByTag(tag) != null
                && page.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return page.getFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void voucherClaimedFromTheGoodsPage() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity page = page("101", "婴儿配方奶粉 900g");
        // Two store vouchers, of 20 and 10, show on the page.
        assertEquals("店铺优惠券可抵20元", shown(page, R.id.tv_yhq1));
        assertEquals("店铺优惠券可抵10元", shown(page, R.id.tv_yhq2));
        click(page, R.id.rel_yhq);
        ListView list = dialog(page, "Goods_Detail_Coupon_Frag").findViewById(R.id.listView);
        assertEquals(3, rows(list));
        // Row 2 is used up while row 0 can still be claimed.
        assertEquals("领完了", shown(row(list, 2), R.id.tv_ljdh));
        assertEquals("立即领取", shown(row(list, 0), R.id.tv_ljdh));

        tap(row(list, 0), R.id.tv_ljdh);
        // Claiming needs a second step in the confirmation dialog, found by its tag.
        tap(dialog(page, "showCouponInfoWindow"), R.id.tv_coupon_submit);
        untilToast("领取成功");
        until("list again", () -> "已领取".equals(shown(row(list, 0), R.id.tv_ljdh)));
        assertEquals(1, server.vouchers("1").size());
        assertEquals(1, server.vouchers("1").get(0).voucher_t_id);
        // The member's points read 220 after the claim, along with the one voucher of template 1.
        assertEquals(220, server.memberById("1").member_points);

        tap(row(list, 0), R.id.tv_ljdh);
        tap(dialog(page, "showCouponInfoWindow"), R.id.tv_coupon_submit);
        // A second claim of the same voucher reaches the per-member limit and adds nothing.
        assertEquals("你已领购限领张数，不可再领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.vouchers("1").size());
    }
}
