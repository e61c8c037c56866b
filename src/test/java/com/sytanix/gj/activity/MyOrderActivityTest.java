package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Order;
import shopserver.ShopServer;

/**
 * My orders, logged in as lilei, who has one order in each state: 1 unpaid (奶粉 400g), 2 paid
 * (保温杯), 3 shipped (坚果, 维生素C), 4 received (奶粉 900g), 5 cancelled (保温杯).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ShadowLocalActivityManager.class)
public class MyOrderActivityTest {

    /** Opens my orders at the tab (from 1 to 5). */
    static MyOrderActivity myOrders(int from) {
        return open(MyOrderActivity.class, intent(MyOrderActivity.class).putExtra("from", from));
    }

    static Order order(ShopServer server, int id) {
        return server.orders().stream().filter(o -> o.order_id == id).findFirst().get();
    }

    /** The tab's page (tab 1 to 5). */
    static View page(MyOrderActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        return ((MyOrderActivity.MyPagerAdapter) pager.getAdapter()).list.get(tab - 1);
    }

    /** The tab's order list (tab 1 to 5) once it shows the goods. */
    static ExpandableListView tab(MyOrderActivity orders, int tab, String goods) throws InterruptedException {
        ExpandableListView list = page(orders, tab).findViewById(R.id.expandable_listview);
        until(goods + " in tab " + tab, () -> rowWith(list, goods) != null);
        return list;
    }

    /** Switches to the tab as its title is tapped. */
    static void select(MyOrderActivity orders, int radio) {
        orders.findViewById(radio).performClick();
    }

    /** Confirms the dialog the order's button opened with its confirming button. */
    static void confirmDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void tabsCountsCancelDeleteConfirmPayAndTrack() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        ActivityController<MyOrderActivity> screen = controller(MyOrderActivity.class,
                intent(MyOrderActivity.class).putExtra("from", 1));
        MyOrderActivity orders = screen.get();

        // 待付款 lists the unpaid order; each of the first four tabs counts one.
        ExpandableListView unpaid = tab(orders, 1, "婴儿配方奶粉 400g");
        until("counts", () -> "1".equals(shown(orders, R.id.tv_waitForBuycount)));
        assertEquals("1", shown(orders, R.id.tv_waitforSendcount));
        assertEquals("1", shown(orders, R.id.tv_waitForReceivecount));
        assertEquals("1", shown(orders, R.id.tv_waitForCommentcount));
        View row = rowWith(unpaid, "婴儿配方奶粉 400g");
        assertEquals("立即付款", shown(row, R.id.tv_button));
        assertEquals("取消订单", shown(row, R.id.tv_button1));

        // Paid from the list with Alipay: Alipay's stand-in answers unpaid, the order still waits.
        ShadowToast.reset();
        row.findViewById(R.id.tv_button).performClick();
        PopupWindow payTypes = shadowOf(orders.getApplication()).getLatestPopupWindow();
        payTypes.getContentView().findViewById(R.id.radiogroup_alipay).performClick();
        payTypes.getContentView().findViewById(R.id.sure_button).performClick();
        until("paid with Alipay", () -> "alipay".equals(order(server, 1).payment_code));
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(10, order(server, 1).order_state);

        // Cancelled after the dialog.
        rowWith(unpaid, "婴儿配方奶粉 400g").findViewById(R.id.tv_button1).performClick();
        confirmDialog(R.id.cancel_button);
        untilToast("订单取消成功");
        assertEquals(0, order(server, 1).order_state);
        until("no unpaid orders", () -> page(orders, 1).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // 待收货: the shipped order's detail, its parcel tracked; then its receipt confirmed.
        select(orders, R.id.radiobutton3);
        ExpandableListView shipped = tab(orders, 3, "每日坚果礼盒 750g");
        View nuts = rowWith(shipped, "每日坚果礼盒 750g");
        shipped.performItemClick(nuts, shipped.getPositionForView(nuts), 0);
        Intent detailIntent = next(orders, MyOrderDetailActivity.class);
        assertEquals(3, detailIntent.getIntExtra("id", 0));
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class, detailIntent);
        until("detail", () -> "订单状态：卖家已发货".equals(shown(detail, R.id.tv_state)));
        assertEquals("订单编号：202600000003", shown(detail, R.id.order_sn_textview));
        assertEquals("¥246.00", shown(detail, R.id.sum_order_textview));
        assertEquals("顺丰速运", shown(detail, R.id.logistics_content_textview));
        click(detail, R.id.logistics_relativelayout);
        Intent track = next(detail, LogisticsActivity.class);
        assertEquals(3, track.getIntExtra("from", 0));
        LogisticsActivity parcel = open(LogisticsActivity.class, track);
        until("parcel steps", () -> viewWith(parcel.getWindow().getDecorView(), "【上海市】快件已到达 上海浦东集散中心") != null);

        rowWith(shipped, "维生素C咀嚼片 60片").findViewById(R.id.tv_button).performClick();
        confirmDialog(R.id.sure_button);
        until("received", () -> order(server, 3).order_state == 40);

        // 全部: the cancelled order deleted.
        select(orders, R.id.radiobutton5);
        ExpandableListView all = tab(orders, 5, "婴儿配方奶粉 400g");
        View cancelled = rowWith(all, "婴儿配方奶粉 400g");
        assertEquals("删除订单", shown(cancelled, R.id.tv_button));
        cancelled.findViewById(R.id.tv_button).performClick();
        confirmDialog(R.id.sure_button);
        until("deleted", () -> order(server, 1).delete_state == 1);
        until("gone from the list", () -> rowWith(all, "婴儿配方奶粉 400g") == null);

        // Left with the back button: the tabs end with the screen.
        Activity first = orders.manager.getActivity("A");
        click(orders, R.id.top_back_button);
        screen.pause().stop().destroy();
        assertTrue(first.isDestroyed());
    }

    @Test
    public void detailAsksOnlineOnlyForWhatTheBalanceLeft() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // The paid cup order, 138.00 by Alipay, of which 38.00 came from the account balance.
        order(server, 2).pd_amount = 38;
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class,
                intent(MyOrderDetailActivity.class).putExtra("id", 2));
        until("balance paid", () -> "¥38.00".equals(shown(detail, R.id.pd_textview)));
        assertEquals("¥100.00", shown(detail, R.id.alipay_textview));
    }
}
