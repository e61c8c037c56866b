/*
 * Exercises hanmeimei's after-sales screens against the test server: the paged list, a refund's
 * detail with its photos, sending a return's courier and waybill, refreshing, and the refund
 * records. Helpers wait for the first page, open the newest refund by tapping its row's button,
 * look a refund up on the server, and tell a downloaded photo from the placeholder by its width.
 * Some tests change the server data directly or go offline, then check that the list and the
 * detail follow.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytanix.gj.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopData;
import shopserver.ShopServer;

/**
 * hanmeimei's refunds and returns: eleven, ten a page, newest first; the newest (RF00000011) a
 * return of one 保湿面霜 the seller agreed to, with two photos; RF00000009 paid back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AfterSalesTest {

    /** The after-sales list, once its first page shows. */
    static ExpandableListView afterSales(MyOrderServerActivity screen) throws InterruptedException {
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        // Ten groups make one full page; waiting on the count, not just on the adapter, means the
        // page has arrived.
        until("first page", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 10);
        return list;
    }

    /** Opens the detail of the newest refund by its row's button, as a person does. */
    static MyOrderServerDetailActivity newest(MyOrderServerActivity screen, ExpandableListView list, String state)
            throws InterruptedException {
        // Scrolling to the top first keeps the newest row among the laid-out views before it is
        // searched for.
        list.setSelection(0);
        tap(rowWith(list, "保湿面霜 50ml").findViewById(R.id.tv_button));
        Intent intent = next(screen, MyOrderServerDetailActivity.class);
        // 11 is the refund_id of RF00000011, the newest refund.
        assertEquals(11, intent.getIntExtra("id", 0));
        MyOrderServerDetailActivity detail = open(MyOrderServerDetailActivity.class, intent);
        // The state text includes its label and, for 待退货, a trailing space, so callers must pass
        // it exactly.
        until("detail", () -> shown(detail, R.id.tv_state).equals("订单状态：" + state));
        return detail;
    }

    static ShopData.Refund refund(ShopServer server, int id) {
        // get() throws if no refund has the id, which fails the test.
        return server.refunds().stream().filter(r -> r.refund_id == id).findFirst().get();
    }

    /** The picture the server sent shows (its placeholder PNG is 64 px wide; the goods_default one 24). */
    static boolean photoArrived(ImageView view) {
        // A width of 64 tells the server's picture apart from the 24 px goods_default one.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void listPagesAndARefundsDetailShowsItsPhotos() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyOrderServerActivity screen = open(MyOrderServerActivity.class);
        ExpandableListView list = afterSales(screen);
        assertEquals("退款/售后", shown(screen, R.id.top_title_text));
        // Each refund takes two rows: an even row with the shop and the state, then an odd row
        // with the amount and the button.
        View newest = row(list, 0);
        assertEquals("自营旗舰店", shown(newest, R.id.tv_shop_name));
        assertEquals("待退货 ", shown(newest, R.id.tv_state));
        assertEquals("¥129.00", shown(row(list, 1), R.id.tv_refund_monery));
        assertEquals("退货", shown(row(list, 1), R.id.tv_button));
        assertEquals("待审核", shown(row(list, 2), R.id.tv_state));
        assertEquals("查看详情", shown(row(list, 3), R.id.tv_button));

        // The last laid-out row is selected and the test waits until no further scroll is
        // possible, so the pull with false below brings the next page.
        list.setSelection(rows(list) - 1);
        until("scrolled to the end", () -> !list.canScrollVertically(1));
        pull(screen.findViewById(R.id.refresh_view), false);
        // The second page adds one refund, making eleven; row 20 is the first row of the eleventh
        // refund.
        until("second page", () -> list.getExpandableListAdapter().getGroupCount() == 11);
        assertEquals("退款失败", shown(row(list, 20), R.id.tv_state));
        assertEquals("生活馆", shown(row(list, 20), R.id.tv_shop_name));

        MyOrderServerDetailActivity detail = newest(screen, list, "待退货 ");
        assertEquals("订单编号：202600000020", shown(detail, R.id.order_sn_textview));
        assertEquals("退款退货编号：RF00000011", shown(detail, R.id.refund_sn_tv));
        assertEquals("退款退货原因：商品质量问题", shown(detail, R.id.refund_reason_tv));
        assertEquals("退货数量：1", shown(detail, R.id.refund_num_tv));
        assertEquals("退款说明：面霜有异味", shown(detail, R.id.refund_explain_tv));
        assertEquals("退款金额：¥129.00", shown(detail, R.id.refund_monery_tv));
        assertEquals("审核状态：同意", shown(detail, R.id.business_refund_result_state_tv));
        assertEquals("商家备注：同意退货，请寄回", shown(detail, R.id.business_refund_result_remark_tv));
        ListView goods = detail.findViewById(R.id.listView);
        assertEquals("保湿面霜 50ml", shown(row(goods, 0), R.id.tv_good_name));
        assertEquals("支付宝支付", shown(row(goods, 0), R.id.tv_pay_type));
        ImageView first = detail.findViewById(R.id.imageview);
        ImageView second = detail.findViewById(R.id.imageview1);
        // Picasso hands finished pictures on after a short delay: move the paused clock on.
        until("both photos", () -> {
            // Each check advances the paused clock by 100 ms, so the delay runs out over the
            // polls.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return photoArrived(first) && photoArrived(second);
        });
        assertShown(second);
        // The two photos fill the first two views, and the third stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.imageview2).getVisibility());
    }

    @Test
    public void agreedReturnSentBackWithACourierAndAWaybill() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyOrderServerActivity screen = open(MyOrderServerActivity.class);
        ExpandableListView list = afterSales(screen);
        MyOrderServerDetailActivity detail = newest(screen, list, "待退货 ");
        // The courier list is stored in preferences under ems_company, and the picker is opened
        // only once it is there.
        until("couriers", () -> !prefs().getString("ems_company", "").isEmpty());

        click(detail, R.id.sure_button);
        // Submitting with neither a courier nor a waybill is refused.
        untilToast("请填写物流单号");
        click(detail, R.id.EMS_company_rl);
        until("couriers offered", () -> detail.getFragmentManager().findFragmentByTag("OrderServer_Detail_Frag") != null);
        DialogFragment picker = (DialogFragment) detail.getFragmentManager().findFragmentByTag("OrderServer_Detail_Frag");
        ListView couriers = picker.getView().findViewById(R.id.ems_listView);
        // Three couriers are offered, and position 1 is 圆通速递.
        assertEquals(3, rows(couriers));
        View yto = couriers.getChildAt(1);
        assertShown(yto);
        couriers.performItemClick(yto, 1, 1);
        tap(picker.getView().findViewById(R.id.ok));
        assertEquals("圆通速递", shown(detail, R.id.EMS_company_textview));

        // No waybill: refused, nothing sent.
        click(detail, R.id.sure_button);
        untilToast("请填写物流单号");
        // The refused submit left the refund in goods state 1.
        assertEquals("1", refund(server, 11).goods_state);

        type(detail, R.id.EMS_number_textview, "YT1234567890");
        click(detail, R.id.sure_button);
        until("sent", detail::isFinishing);
        ShopData.Refund sent = refund(server, 11);
        // The server records courier id 2, the waybill and goods state 2 for the parcel that was
        // sent.
        assertEquals(2, sent.express_id);
        assertEquals("YT1234567890", sent.invoice_no);
        assertEquals("2", sent.goods_state);

        // The list heard of it and reloaded; the detail now shows the parcel on its way.
        until("list reloaded", () -> "待收货".equals(shown(row(list, 0), R.id.tv_state)));
        // The newest refund's button row now offers 查看详情.
        assertEquals("查看详情", shown(row(list, 1), R.id.tv_button));
        MyOrderServerDetailActivity again = newest(screen, list, "待收货");
        assertEquals("物流信息：圆通速递，YT1234567890", shown(again, R.id.EMS_refund_result_tv));
        assertShown(again.findViewById(R.id.EMS_refund_result_tv));
        // Once the parcel is sent, the courier form is hidden and the result line is shown
        // instead.
        assertEquals(View.GONE, again.findViewById(R.id.edit_EMS_refund_ly).getVisibility());
    }

    /**
     * The seller has the return back, a state no label names: the refreshed row shows 处理中, not the
     * state its view showed before. After a refresh that fails offline, a row's button opens its refund.
     */
    @Test
    public void rowsAfterARefresh() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyOrderServerActivity screen = open(MyOrderServerActivity.class);
        ExpandableListView list = afterSales(screen);
        // Goods state 4 is written straight into the server's data, without going through the app.
        refund(server, 11).goods_state = "4";
        // A pull with true refreshes from the first page, unlike the load-more pull with false.
        pull(screen.findViewById(R.id.refresh_view), true);
        until("refreshed", () -> "查看详情".equals(shown(rowWith(list, "保湿面霜 50ml"), R.id.tv_button)));
        // The first child view shows 处理中 for this state.
        assertEquals("处理中", shown(list.getChildAt(0), R.id.tv_state));

        // Clearing the active network makes the next refresh fail with the offline toast.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(screen.findViewById(R.id.refresh_view), true);
        untilToast("网络不可用，请检查网络设置");
        // The rows from before the failed refresh still open refund 11.
        tap(rowWith(list, "保湿面霜 50ml").findViewById(R.id.tv_button));
        assertEquals(11, next(screen, MyOrderServerDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void refundRecordsListTheMoneyAgreedBack() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyOrderServerActivity screen = open(MyOrderServerActivity.class);
        afterSales(screen);
        assertEquals("退款记录", shown(screen, R.id.top_other_button));
        click(screen, R.id.top_other_button);
        RefundRecordActivity records = open(RefundRecordActivity.class, next(screen, RefundRecordActivity.class));
        ListView list = records.findViewById(R.id.listView);
        // Two refunds appear as records: 129.00, agreed but not yet paid, and 69.00, paid back.
        until("records listed", () -> rows(list) == 2);
        assertEquals("RF00000011", shown(row(list, 0), R.id.tv_num));
        assertEquals("129.00元", shown(row(list, 0), R.id.tv_je));
        assertEquals("未支付", shown(row(list, 0), R.id.tv_state));
        assertEquals("69.00元", shown(row(list, 1), R.id.tv_je));
        assertEquals("退款成功", shown(row(list, 1), R.id.tv_state));
    }
}
