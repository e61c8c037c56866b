/*
 * Drives the order confirm screen along three paths against ShopServer. In the first, hanmeimei
 * checks out both stores of her cart by Alipay. In the second, lilei buys goods 301 at once,
 * changes the address and pays from the balance behind a pay password. In the third, lilei picks
 * goods 203 up at a store with an F-code and an invoice title. Each path ends in orders read back
 * through newOrders and in the cashier screen or the order detail, with the static helpers waiting
 * on each screen's state.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Order;
import shopserver.ShopServer;

/** Confirming orders: from the cart, bought at once from a goods page, picked up at a store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopingCarSubmitOrderActivityTest {

    @Test
    public void fromTheCartWithTheDefaultAddressAndAMessageByAlipay() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        ShopingCarActivity cart = open(ShopingCarActivity.class);
        ExpandableListView list = ShopingCarActivityTest.cartShown(cart, "不锈钢保温杯 500ml");
        rowWith(list, "自营旗舰店").findViewById(R.id.shop_checkbox).performClick();
        rowWith(list, "生活馆").findViewById(R.id.shop_checkbox).performClick();
        // Both store checkboxes together select three cart lines: the 900g, the 400g and the line
        // of two cups.
        assertEquals("已选3件", shown(cart, R.id.tv_num));
        click(cart, R.id.tv_submit);

        // hanmeimei's grade pays 95% of members' goods: 900g at its app price 188 → 178.60, 400g
        // 94.05; the cups 2 × 69.
        ShopingCarSubmitOrderActivity confirm = confirmShown(next(cart, ShopingCarSubmitOrderActivity.class));
        assertEquals("收货人：韩梅梅", shown(confirm, R.id.tv_name));
        assertEquals("收货地址：广东 广州市 越秀区 北京路8号", shown(confirm, R.id.tv_address));
        // 178.60 + 94.05 + 2 × 69 = 410.65, the sum of the two store orders checked below.
        assertEquals("实付款：¥410.65", shown(confirm, R.id.tv_sum_pay));
        // Her one-card pays in 自营旗舰店; her balance is offered too.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.cb_card).getVisibility());
        assertEquals("使用一卡通余额（可用¥58.80）", shown(confirm, R.id.cb_card));
        assertEquals("使用账户余额（可用¥35.00）", shown(confirm, R.id.cb_balance));
        LinearLayout stores = confirm.findViewById(R.id.goods_ly);
        ((EditText) stores.getChildAt(0).findViewById(R.id.et_message)).setText("请用纸箱包装");
        // Submitting without a pay method is refused with a toast.
        click(confirm, R.id.tv_submit);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.rb_alipay);
        click(confirm, R.id.tv_submit);
        // Submitting with Alipay chosen starts the cashier and closes the confirm screen.
        Intent cashier = started(confirm, ShopingCarSubmitOrderDoneActivity.class);
        assertTrue(confirm.isFinishing());

        // Two orders, one per store, waiting for Alipay; the goods left the cart.
        List<Order> made = newOrders(server, 2);
        // The orders come back one per store: first 自营旗舰店's 178.60 + 94.05 = 272.65, carrying the
        // message, then 生活馆's 2 × 69 = 138.
        assertEquals(2, made.size());
        assertEquals("自营旗舰店", made.get(0).store_name);
        assertEquals(272.65, made.get(0).order_amount, 0.001);
        assertEquals("请用纸箱包装", made.get(0).order_message);
        assertEquals(138.0, made.get(1).order_amount, 0.001);
        for (Order order : made) {
            // State 10 is the unpaid state here; the balance-paid order in the next test reaches
            // 20.
            assertEquals(10, order.order_state);
            assertEquals("alipay", order.payment_code);
        }
        // Submitting removed all of member 2's cart lines.
        assertTrue(server.cart("2").isEmpty());

        // The cashier shows them with the time left to pay; Alipay's stand-in leaves them unpaid.
        assertEquals(0, cashier.getIntExtra("type", -1));
        ShopingCarSubmitOrderDoneActivity done = open(ShopingCarSubmitOrderDoneActivity.class, cashier);
        assertEquals("订单状态：待支付", shown(done, R.id.tv_state));
        // A new order shows just under 24 hours left, so only the seconds vary.
        assertTrue(shown(done, R.id.countdown).matches("23:59:\\d\\d"));
        ListView rows = done.findViewById(R.id.listView);
        assertEquals("订单编号：" + made.get(0).order_sn, shown(rows.getChildAt(0), R.id.tv_order_num));
        assertEquals("¥272.65", shown(rows.getChildAt(0), R.id.tv_monery));
        // Cleared so the null check below sees only toasts raised after this pay tap.
        ShadowToast.reset();
        rows.getChildAt(0).findViewById(R.id.tv_pay).performClick();
        until("payment asked", () -> done.delDialog == null);
        // The sleep lets background work finish, and idling the main looper runs what it posted,
        // so a late toast or finish would show up in the checks below.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(done.isFinishing());
        // The order is still unpaid at state 10 after this attempt.
        assertEquals(10, newOrders(server, 2).get(0).order_state);

        // WeChat's paid result closes the cashier.
        Robolectric.buildActivity(WXPayEntryActivity.class, MyBalanceActivityTest.fromWeChat(BaseResp.ErrCode.ERR_OK)).setup();
        until("the cashier closed", done::isFinishing);
    }

    @Test
    public void boughtAtOnceToAnotherAddressPaidFromTheBalance() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");

        // The cup's page: bought at once, one piece.
        GoodsDetailActivity goods = open(GoodsDetailActivity.class,
                intent(GoodsDetailActivity.class).putExtra("good_id", "301"));
        until("goods page", () -> showing(goods.getWindow().getDecorView(), "不锈钢保温杯 500ml"));
        click(goods, R.id.balance_textview);
        PopupWindow spec = shadowOf(goods.getApplication()).getLatestPopupWindow();
        ((EditText) spec.getContentView().findViewById(R.id.et_editnum)).setText("1");
        spec.getContentView().findViewById(R.id.buy_button).performClick();
        // The screen is built through controller rather than confirmShown, so the same pay-method
        // wait and requestsAnswered follow here by hand.
        ActivityController<ShopingCarSubmitOrderActivity> controller = controller(ShopingCarSubmitOrderActivity.class,
                next(goods, ShopingCarSubmitOrderActivity.class));
        ShopingCarSubmitOrderActivity confirm = controller.get();
        until("pay methods", () -> confirm.findViewById(R.id.rb_alipay).getVisibility() == View.VISIBLE);
        requestsAnswered();
        // lilei's default address is the Beijing one until another is picked.
        assertEquals("收货地址：北京 北京市 海淀区 中关村大街1号", shown(confirm, R.id.tv_address));

        // 上海 picked in the address book.
        click(confirm, R.id.address_ly);
        ShadowActivity shadow = shadowOf(confirm);
        // The address book is started for a result, with from set to 1.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("from", 0));
        AddressManagerActivity book = open(AddressManagerActivity.class, pick.intent);
        ListView addresses = AddressManagerActivityTest.rows(book, 2);
        // Tapping the second address picks it and finishes the book.
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        until("address picked", book::isFinishing);
        // Robolectric does not pass results between screens on its own, so the book's result code
        // and intent are delivered to the confirm screen here, which then shows the Shanghai
        // address.
        shadow.receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        requestsAnswered();
        assertEquals("收货地址：上海 上海市 黄浦区 南京东路100号", shown(confirm, R.id.tv_address));

        // The balance pays all 69.00: nothing is left for Alipay or WeChat.
        assertEquals("实付款：¥69.00", shown(confirm, R.id.tv_sum_pay));
        click(confirm, R.id.cb_balance);
        // The balance covers all 69.00, so the sum left to pay drops to 0.00.
        assertEquals("实付款：¥0.00", shown(confirm, R.id.tv_sum_pay));

        // lilei has no pay password yet: the account's security page sets one first.
        click(confirm, R.id.tv_submit);
        // Submitting without a pay password is refused and opens the account security screen.
        untilToast("请先设置支付密码");
        next(confirm, AccountSecurityActivity.class);
        // The server's member record and the app's stored memberPaypwd get the same MD5 hash, so
        // both see a password on the next submit.
        server.memberByName("lilei").member_paypwd = MD5Util.MD5("135790");
        prefs().edit().putString("memberPaypwd", MD5Util.MD5("135790")).commit();

        // A wrong pay password is refused.
        click(confirm, R.id.tv_submit);
        payPassword("123456");
        untilToast("支付密码错误");
        // A refused password makes no order and leaves the balance at 100.5.
        assertTrue(newOrders(server, 1).isEmpty());
        assertEquals(100.5, server.memberByName("lilei").available_predeposit, 0.001);

        click(confirm, R.id.tv_submit);
        payPassword("135790");
        Intent cashier = started(confirm, ShopingCarSubmitOrderDoneActivity.class);
        Order paid = newOrders(server, 1).get(0);
        assertEquals(20, paid.order_state);
        assertEquals(69.0, paid.pd_amount, 0.001);
        assertEquals("南京东路100号", paid.street);
        // 100.5 − 69 = 31.5 is left after the balance paid the whole order, which is at state 20,
        // already paid.
        assertEquals(31.5, server.memberByName("lilei").available_predeposit, 0.001);
        ShopingCarSubmitOrderDoneActivity done = open(ShopingCarSubmitOrderDoneActivity.class, cashier);
        assertEquals("订单状态：已支付", shown(done, R.id.tv_state));
        assertEquals("账户余额支付", shown(((ListView) done.findViewById(R.id.listView)).getChildAt(0), R.id.tv_pay_method));
    }

    @Test
    public void pickedUpAtAStoreWithAnFCodeAndAnInvoice() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        GoodsDetailActivity goods = open(GoodsDetailActivity.class,
                intent(GoodsDetailActivity.class).putExtra("good_id", "203"));
        until("goods page", () -> showing(goods.getWindow().getDecorView(), "维生素C咀嚼片 60片"));
        click(goods, R.id.balance_textview);
        PopupWindow spec = shadowOf(goods.getApplication()).getLatestPopupWindow();
        ((EditText) spec.getContentView().findViewById(R.id.et_editnum)).setText("1");
        spec.getContentView().findViewById(R.id.buy_button).performClick();
        ShopingCarSubmitOrderActivity confirm = confirmShown(next(goods, ShopingCarSubmitOrderActivity.class));

        // Picked up: 南京路门店 has none left, 中关村门店 has.
        click(confirm, R.id.self_radiobutton);
        click(confirm, R.id.tv_submit);
        assertEquals("请选择自提门店", ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.self_ly);
        ShadowActivity shadow = shadowOf(confirm);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The store picker opens from the intent the confirm screen started for a result.
        OfflineSelfActivity stores = open(OfflineSelfActivity.class, pick.intent);
        ListView list = stores.findViewById(R.id.listView);
        until("pickup stores", () -> list.getChildCount() == 2);
        ShadowToast.reset();
        // 南京路门店 is out of goods 203, so tapping it only toasts and leaves nothing chosen, as the
        // sure button then shows.
        rowWith(list, "南京路门店").findViewById(R.id.rl_item).performClick();
        untilToast("南京路门店的维生素C咀嚼片 60片库存不足，请选择其他门店");
        click(stores, R.id.btn_sure);
        assertEquals("您还没有选择自提地址哦~", ShadowToast.getTextOfLatestToast());
        rowWith(list, "中关村门店").findViewById(R.id.rl_item).performClick();
        requestsAnswered();
        click(stores, R.id.btn_sure);
        assertTrue(stores.isFinishing());
        // As with the address book, the picker's result is handed to the confirm screen by hand.
        shadow.receiveResult(pick.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("中关村门店", shown(confirm, R.id.tv_self_shop));

        // The F-code goods: a wrong code is refused, the right one taken.
        click(confirm, R.id.rb_alipay);
        click(confirm, R.id.tv_submit);
        // F-code goods need a verified code before submit, even with a pay method chosen.
        assertEquals("请输入F码并验证", ShadowToast.getTextOfLatestToast());
        View store = ((LinearLayout) confirm.findViewById(R.id.goods_ly)).getChildAt(0);
        ((EditText) store.findViewById(R.id.et_fcode)).setText("F0000");
        store.findViewById(R.id.btn_fcode).performClick();
        untilToast("F码无效");
        // The store row is looked up again, so the next code goes into the row the list shows now.
        store = ((LinearLayout) confirm.findViewById(R.id.goods_ly)).getChildAt(0);
        ((EditText) store.findViewById(R.id.et_fcode)).setText("F2026VC01");
        store.findViewById(R.id.btn_fcode).performClick();
        // An effectively final copy of the row is made for the lambda.
        View shownStore = store;
        until("F-code taken", () -> "F码可用".equals(shown(shownStore, R.id.tv_fcode_state)));

        // The kept title "个人" deleted (a long press), then a new one used.
        click(confirm, R.id.invoice_rl);
        until("invoice titles", () -> invoiceTitles() != null && invoiceTitles().getCount() == 1);
        ListView titles = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("个人", titles.getAdapter().getItem(0));
        // The long-press listener is called directly with position 0 and id 0, deleting the kept
        // title 个人.
        titles.getOnItemLongClickListener().onItemLongClick(titles, titles.getChildAt(0), 0, 0);
        // The adapter must differ from the one just used, so the wait ends only on the refreshed
        // dialog list after the delete, with no titles in it.
        until("title deleted", () -> invoiceTitles() != null && invoiceTitles() != titles.getAdapter()
                && invoiceTitles().getCount() == 0);
        Dialog invoices = ShadowDialog.getLatestDialog();
        ((EditText) invoices.findViewById(R.id.et_invoice_title)).setText("北京小雷科技有限公司");
        invoices.findViewById(R.id.btn_add_invoice).performClick();
        until("invoice chosen", () -> "北京小雷科技有限公司".equals(shown(confirm, R.id.tv_invoice)));
        // The server holds one title for member 1: 个人 was removed and the new company name added.
        assertEquals(1, server.invoices("1").size());

        click(confirm, R.id.tv_submit);
        started(confirm, ShopingCarSubmitOrderDoneActivity.class);
        Order order = newOrders(server, 1).get(0);
        // The order records 中关村门店's code S001 and no shipping fee, since it is picked up.
        assertEquals("S001", order.orgCode);
        assertEquals(0.0, order.shipping_fee, 0.001);

        // The order's detail shows the store and the invoice.
        MyOrderDetailActivity detail = open(MyOrderDetailActivity.class,
                intent(MyOrderDetailActivity.class).putExtra("id", order.order_id));
        until("detail", () -> "订单状态：等待付款".equals(shown(detail, R.id.tv_state)));
        assertEquals("发票信息：北京小雷科技有限公司", shown(detail, R.id.invoice_textview));
        // The detail shows the pickup store and its address in the address slot.
        assertEquals("门店自提：中关村门店 北京市海淀区中关村大街8号", shown(detail, R.id.tv_address));
    }

    /** The member's orders made after the data file's ones. */
    static List<Order> newOrders(ShopServer server, int memberId) {
        // Orders with ids up to 21 are left out as preloaded, and only those of buyer memberId
        // remain, in the server's list order.
        return server.orders().stream().filter(o -> o.buyer_id == memberId && o.order_id > 21).collect(Collectors.toList());
    }

    /** Some text under the view holds the words (a goods name may come after a tag picture). */
    static boolean showing(View view, String words) {
        // Searches depth first: a text view matches on a substring of its text, and a group
        // matches when any of its children does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showing(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the screen starts the next one, and returns its intent. */
    static Intent started(Activity screen, Class<? extends Activity> next) throws InterruptedException {
        ShadowActivity shadow = shadowOf(screen);
        Intent[] found = new Intent[1];
        // Each poll takes one launched intent off the queue, so launches of other screens before
        // the wanted one are consumed and skipped.
        until(next.getSimpleName() + " started", () -> (found[0] = shadow.getNextStartedActivity()) != null
                && next.getName().equals(found[0].getComponent().getClassName()));
        return found[0];
    }

    /** The invoice window's titles, when it shows. */
    static android.widget.ListAdapter invoiceTitles() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog, when it is dismissed, or when it has no listView;
        // callers wait on that.
        ListView list = latest == null || !latest.isShowing() ? null : latest.findViewById(R.id.listView);
        return list == null ? null : list.getAdapter();
    }

    /** Types the pay password on the password window's keypad once it shows. */
    static void payPassword(String digits) throws InterruptedException {
        until("pay password asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gv_pwd_keyboard) != null);
        Dialog window = ShadowDialog.getLatestDialog();
        GridView keypad = window.findViewById(R.id.gv_pwd_keyboard);
        for (char digit : digits.toCharArray()) {
            // Keys '1' to '9' sit at indexes 0 to 8 and '0' at index 10, so index 9 is never
            // tapped; 135790 taps 0, 2, 4, 6, 8 and 10.
            int key = digit == '0' ? 10 : digit - '1';
            keypad.performItemClick(keypad.getChildAt(key), key, key);
        }
    }

    /** The confirm screen once the address, pay methods and balances are in. */
    static ShopingCarSubmitOrderActivity confirmShown(Intent intent) throws InterruptedException {
        ShopingCarSubmitOrderActivity confirm = open(ShopingCarSubmitOrderActivity.class, intent);
        // A visible Alipay option is taken as the sign that the pay methods have loaded;
        // requestsAnswered follows so the other replies are in before the screen is returned.
        until("pay methods", () -> confirm.findViewById(R.id.rb_alipay).getVisibility() == View.VISIBLE);
        requestsAnswered();
        return confirm;
    }
}
