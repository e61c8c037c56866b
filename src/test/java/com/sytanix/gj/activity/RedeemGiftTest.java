/*
 * Runs the points-mall redeem flow end to end under Robolectric, checking both the screens and the
 * shop server's records. gift() opens the mall, reads the gift tab that the mall hosts as an
 * activity, taps a gift and opens the detail the tab starts. redeem() types a quantity on that
 * detail and opens the redeem screen it starts. The tests then check the member's points, the
 * gift's stock and the new points order. Each test calls server() first and relies on its seed
 * data, sometimes edited before or during the flow (addresses, stock, points) to reach a case.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopData;
import shopserver.ShopServer;

/**
 * Gifts of the points mall redeemed by lilei: 320 points, level V2, one 不锈钢保温杯 (limit 2 each)
 * already redeemed, a default address in Beijing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class RedeemGiftTest {

    /** Opens the gift at that place of the mall's gift list and waits for its detail. */
    private static MyIngegralRechangeGoodsTabDetailActivity gift(int position, String name) throws Exception {
        MyIngegralRechangeActivity mall = open(MyIngegralRechangeActivity.class);
        // The mall keeps its tabs as activities in a manager, and the gift tab is looked up by the
        // id B.
        Activity tab = mall.manager.getActivity("B");
        GridView gifts = tab.findViewById(R.id.gridView);
        // Three gifts are listed, and the first costs 100 points, which is the figure behind the
        // point totals asserted in the tests.
        until("gifts listed", () -> rows(gifts) == 3);
        assertEquals("积分：100", shown(row(gifts, 0), R.id.integral_textView));
        tapRow(gifts, position);
        // next returns the intent the tab started, which is then opened as a real activity.
        MyIngegralRechangeGoodsTabDetailActivity detail = open(MyIngegralRechangeGoodsTabDetailActivity.class,
                next(tab, MyIngegralRechangeGoodsTabDetailActivity.class));
        until("gift shown", () -> shown(detail, R.id.name_textview).equals(name));
        return detail;
    }

    /** Asks for the quantity on the detail and opens the redeem screen it leads to. */
    private static MyIngegralRechangeGoodsTabRechangeActivity redeem(MyIngegralRechangeGoodsTabDetailActivity detail,
            String quantity) {
        // The quantity goes into the detail's field before the redeem button is pressed, because
        // the detail checks it against the limit and the points.
        type(detail, R.id.number_editText, quantity);
        click(detail, R.id.rechange_btn);
        return open(MyIngegralRechangeGoodsTabRechangeActivity.class,
                next(detail, MyIngegralRechangeGoodsTabRechangeActivity.class));
    }

    @Test
    public void giftRedeemedToTheDefaultAddress() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyIngegralRechangeGoodsTabDetailActivity detail = gift(0, "不锈钢保温杯");
        assertEquals("剩余数量：10", shown(detail, R.id.surplus_textview));
        assertEquals("限量兑换：此礼品每人限兑2个", shown(detail, R.id.limit_num_textview));

        // Two more would pass the limit of two with the one already redeemed.
        type(detail, R.id.number_editText, "2");
        click(detail, R.id.rechange_btn);
        untilToast("最多兑换2个礼品");
        // One more makes 2, exactly the limit, so the redeem screen opens.
        MyIngegralRechangeGoodsTabRechangeActivity submit = redeem(detail, "1");
        until("default address", () -> shown(submit, R.id.tv_name).equals("李雷"));
        assertEquals("北京 北京市 海淀区  中关村大街1号", shown(submit, R.id.tv_address));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_default).getVisibility());
        type(submit, R.id.remark_et, "请用礼盒包装");
        click(submit, R.id.tv_submit);
        untilToast("兑换成功");
        until("closed", submit::isFinishing);
        // On success the redeem screen finishes with result code 2.
        assertEquals(2, shadowOf(submit).getResultCode());
        // 320 points minus the cup's 100 gives 220, which is saved in the preferences as a string
        // and on the server as a number.
        assertEquals("220", prefs().getString("userIntegral", null));
        assertEquals(220, server.memberById("1").member_points);
        // The stock falls by the quantity: 10 minus 1 is 9.
        assertEquals(9, server.gift(1).pgoods_storage);
        // The seed already holds two orders (see the last test), so the new order is number 3.
        ShopData.PointsOrder order = server.pointsOrder(3);
        // State 20 is the one the records screen shows as awaiting shipment.
        assertEquals(20, order.point_orderstate);
        assertEquals(1, order.point_goodsnum);
        assertEquals("中关村大街1号", order.point_address);
        assertEquals("请用礼盒包装", order.point_ordermessage);

        MyIngegralRechagerRecodeActivity records = open(MyIngegralRechagerRecodeActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // The new order joins the two seeded ones at the top of the list.
        until("order listed", () -> rows(list) == 3);
        assertEquals("不锈钢保温杯", shown(row(list, 0), R.id.name_textview));
        assertEquals("待发货", shown(row(list, 0), R.id.state_textview));
    }

    @Test
    public void giftRedeemedToANewAddressTypedInline() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // lilei has no default address now.
        server.addresses("1").forEach(address -> address.is_default = "0");
        MyIngegralRechangeGoodsTabRechangeActivity submit = redeem(gift(1, "帆布购物袋"), "3");
        until("address form", () -> submit.findViewById(R.id.ly_edit_address).getVisibility() == View.VISIBLE);
        click(submit, R.id.tv_submit);
        // The refusal is read right after the click without waiting, so it is shown without a
        // server request.
        assertEquals("请选择或新建一个收获地址", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        type(submit, R.id.et_name, "韩梅梅");
        type(submit, R.id.et_tel, "13912345678");
        type(submit, R.id.et_ID, "11010519491231002X");
        click(submit, R.id.et_address);
        // Tapping the address field opens a wheel popup, and its confirm button takes whatever the
        // wheels currently show.
        PopupWindow wheels = shadowOf(submit.getApplication()).getLatestPopupWindow();
        tap(wheels.getContentView().findViewById(R.id.tv_sure));
        type(submit, R.id.et_address_detail, "长安街1号");
        click(submit, R.id.sure_relativelayout);
        until("address saved", () -> submit.findViewById(R.id.ly_address).getVisibility() == View.VISIBLE);
        assertEquals("韩梅梅", shown(submit, R.id.tv_name));
        click(submit, R.id.tv_submit);
        untilToast("兑换成功");
        // Three bags took 60 points: 320 minus 260, so 20 points each.
        assertEquals(260, server.memberById("1").member_points);
        // The bags' stock falls by the 3 redeemed, to 47.
        assertEquals(47, server.gift(2).pgoods_storage);
        ShopData.PointsOrder order = server.pointsOrder(3);
        assertEquals("韩梅梅", order.point_truename);
        assertEquals("长安街1号", order.point_address);
        assertEquals(3, order.point_goodsnum);
    }

    @Test
    public void lastOneInStockRedeemedByAMemberWhoRedeemedBefore() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // One cup left: the cup lilei redeemed before is not taken from that stock again.
        server.gift(1).pgoods_storage = 1;
        MyIngegralRechangeGoodsTabDetailActivity detail = gift(0, "不锈钢保温杯");
        assertEquals("剩余数量：1", shown(detail, R.id.surplus_textview));
        MyIngegralRechangeGoodsTabRechangeActivity submit = redeem(detail, "1");
        until("default address", () -> shown(submit, R.id.tv_name).equals("李雷"));
        click(submit, R.id.tv_submit);
        untilToast("兑换成功");
        // The last cup leaves the stock at exactly 0.
        assertEquals(0, server.gift(1).pgoods_storage);
    }

    @Test
    public void moreThanTheMembersPointsRefused() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // The speaker costs more than the member's 320 points, so the detail refuses before any
        // redeem screen opens.
        MyIngegralRechangeGoodsTabDetailActivity speaker = gift(2, "蓝牙音箱");
        type(speaker, R.id.number_editText, "1");
        click(speaker, R.id.rechange_btn);
        untilToast("你的积分不够兑换礼品");

        // Points spent elsewhere after the detail was shown: the server refuses.
        MyIngegralRechangeGoodsTabRechangeActivity submit = redeem(gift(0, "不锈钢保温杯"), "1");
        until("default address", () -> shown(submit, R.id.tv_name).equals("李雷"));
        // The points drop to 60, below the cup's 100, only after the redeem screen has loaded, so
        // the refusal has to come from the server.
        server.memberById("1").member_points = 60;
        click(submit, R.id.tv_submit);
        untilToast("你的积分不够兑换礼品");
        // Nothing is spent on refusal: the points, the number of orders and the stock keep their
        // earlier values.
        assertEquals(60, server.memberById("1").member_points);
        assertEquals(2, server.pointsOrders().size());
        assertEquals(10, server.gift(1).pgoods_storage);
    }
}
