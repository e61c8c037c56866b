/*
 * Checks the points-order records screen, its detail and the parcel-tracking screen against the
 * shop server's two seeded orders for the logged-in member, one shipped and one awaiting shipment.
 * listed() waits until both rows are shown and the second carries a given state. That also lets a
 * test wait for the list to refresh after a row's button is tapped. detail() taps a row and opens
 * the intent the list started. The tests confirm receipt of the shipped order, see that the
 * waiting order offers no cancel, and track a known and an unknown waybill.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.IntegralRechangerRecodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** lilei's redemption records: a shipped order (SF1234567890) and one awaiting shipment. */
@RunWith(RobolectricTestRunner.class)
public class RedemptionRecordsTest {

    private static ListView listed(MyIngegralRechagerRecodeActivity records, String state) throws Exception {
        ListView list = records.findViewById(R.id.listView);
        // Waiting on the second row's state as well as on the count is what detects the refresh
        // after receipt is confirmed, since the count stays at 2.
        until("orders listed", () -> rows(list) == 2 && state.equals(shown(row(list, 1), R.id.state_textview)));
        return list;
    }

    /** Opens the record's detail as the list does, and waits for its state. */
    private static MyIngegralRechagerRecodeDetailActivity detail(MyIngegralRechagerRecodeActivity records,
            ListView list, int position, String state) throws Exception {
        // Tapping the row makes the records screen start the detail, and next returns that intent
        // so it can be opened as a real activity.
        tapRow(list, position);
        MyIngegralRechagerRecodeDetailActivity detail = open(MyIngegralRechagerRecodeDetailActivity.class,
                next(records, MyIngegralRechagerRecodeDetailActivity.class));
        until("detail loaded", () -> shown(detail, R.id.tv_state).equals("订单状态：" + state));
        return detail;
    }

    @Test
    public void shippedOrderReceivedAndItsDetailShown() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyIngegralRechagerRecodeActivity records = open(MyIngegralRechagerRecodeActivity.class);
        ListView list = listed(records, "已发货");
        View shipped = row(list, 1);
        assertEquals("PO20261201000001", shown(shipped, R.id.order_textview));
        assertEquals("帆布购物袋", shown(shipped, R.id.name_textview));
        assertEquals("x1", shown(shipped, R.id.tv_num));
        assertEquals("待发货", shown(row(list, 0), R.id.state_textview));

        // The same order reads as shipped in the list but as awaiting receipt in the detail, which
        // is why the wait names a different state.
        MyIngegralRechagerRecodeDetailActivity detail = detail(records, list, 1, "待收货");
        assertEquals("订单编号：PO20261201000001", shown(detail, R.id.order_sn_textview));
        assertEquals("上海 上海市 浦东新区 世纪大道100号", shown(detail, R.id.tv_address));
        assertEquals("物流信息：【上海市】快件已到达 上海浦东集散中心", shown(detail, R.id.logistics_content_textview));
        // The trailing space is part of the text the detail shows.
        assertEquals("支付：20积分(积分支付) ", shown(detail, R.id.integral_sum_textview));

        assertEquals("确认收货", shown(shipped, R.id.tv_button));
        // Receipt is confirmed from the list row's own button, not from the detail.
        tap(shipped.findViewById(R.id.tv_button));
        listed(records, "交易完成");
        // On the server the order moves to state 40, where an order awaiting shipment sits at 20.
        assertEquals(40, server.pointsOrder(1).point_orderstate);
        // Received: the detail offers no button any more.
        assertEquals(View.GONE, detail(records, list, 1, "交易完成").findViewById(R.id.tv_button1).getVisibility());
    }

    @Test
    public void orderAwaitingShipmentOffersNoCancel() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyIngegralRechagerRecodeActivity records = open(MyIngegralRechagerRecodeActivity.class);
        ListView list = listed(records, "已发货");
        // The list and the detail both keep their "取消兑换" button hidden for an order awaiting shipment.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_button).getVisibility());
        MyIngegralRechagerRecodeDetailActivity detail = detail(records, list, 0, "待发货");
        assertEquals("备注信息：工作日送货", shown(detail, R.id.remark_textview));
        assertEquals("取消兑换", shown(detail, R.id.tv_button1));
        // The button's text is set even though the view stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_button1).getVisibility());
        // An unshipped order has no logistics row.
        assertEquals(View.GONE, detail.findViewById(R.id.logistics_relativelayout).getVisibility());
        assertEquals(20, server.pointsOrder(2).point_orderstate);
    }

    @Test
    public void parcelStepsOfTheShippedOrderAndAnUnknownWaybill() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MyIngegralRechagerRecodeActivity records = open(MyIngegralRechagerRecodeActivity.class);
        MyIngegralRechagerRecodeDetailActivity detail = detail(records, listed(records, "已发货"), 1, "待收货");
        click(detail, R.id.logistics_relativelayout);
        Intent tracking = next(detail, LogisticsActivity.class);
        // The detail starts tracking with from set to 2 and the order passed as the serializable
        // extra bean, and the intent is reused below for both lookups.
        assertEquals(2, tracking.getIntExtra("from", 0));

        LogisticsActivity parcel = open(LogisticsActivity.class, tracking);
        ListView steps = parcel.findViewById(R.id.listView);
        until("steps listed", () -> rows(steps) == 3);
        assertEquals("顺丰速运", shown(parcel, R.id.tv_name));
        assertEquals("运单号：SF1234567890", shown(parcel, R.id.tv_code));
        assertEquals("【上海市】快件已到达 上海浦东集散中心", shown(row(steps, 0), R.id.content_textView));
        assertEquals("2026-12-01 16:00:00", shown(row(steps, 2), R.id.time_textView));

        // Changing the waybill on a copy of the intent's order makes the server find no tracking,
        // which the screen answers with a toast and an empty list.
        IntegralRechangerRecodeBean order = (IntegralRechangerRecodeBean) tracking.getSerializableExtra("bean");
        order.setPoint_shippingcode("SF0000000000");
        LogisticsActivity unknown = open(LogisticsActivity.class, new Intent(tracking).putExtra("bean", order));
        untilToast("未查到物流信息");
        assertEquals(0, rows(unknown.<ListView>findViewById(R.id.listView)));
    }
}
