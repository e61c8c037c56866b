/*
 * Drives wangfang's promoter screens against a local ShopServer: the dashboard's amounts and order
 * tabs, order management, the paged team, the three ways to settle commission, and the settlement
 * records. Settling goes through settle, which waits for the screen's check and then for the popup
 * of ways; toBalance picks the member balance and returns the confirmation popup. Member 11's
 * commissions are switched between state 2 and state 3 so that the server refuses or accepts a
 * cash-out. Every dashboard is built by dashboard, so endDashboards ends it, and doubleTap holds
 * the request queue between two taps.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.AsyncQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The promoter centre of wangfang: the amounts, commission orders, the team, settling commission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class PromotersActivityTest {

    /** The dashboards opened, ended after the test so that they leave EventBus. */
    private final List<ActivityController<PromotersActivity>> opened = new ArrayList<>();

    @After
    public void endDashboards() {
        // Destroys each dashboard still in the list; the first test removes the one it ends by
        // hand, so no dashboard is destroyed twice.
        opened.forEach(ActivityController::destroy);
    }

    private PromotersActivity dashboard(String settleable) throws InterruptedException {
        // The controller is stored before the screen is used, so a failing assertion still leaves
        // it for endDashboards.
        opened.add(controller(PromotersActivity.class, intent(PromotersActivity.class)));
        // The newest controller is the last in the list.
        PromotersActivity promoters = opened.get(opened.size() - 1).get();
        // The method returns only once the account field reads settleable, for example 208.20,
        // which means the amounts have loaded.
        until("the amounts", () -> settleable.equals(shown(promoters, R.id.account)));
        return promoters;
    }

    /** Taps 结算 until the settlement condition has come back and the choice of ways shows. */
    private static PopupWindow settle(PromotersActivity promoters) throws InterruptedException {
        // Tapped before the settlement check answers, the screen would toast its empty message.
        until("the settlement check", () -> ReflectionHelpers.getField(promoters, "msg") != null);
        // The click is repeated inside the wait, so a tap that shows no popup is simply tried
        // again; the loop ends once the latest popup is showing.
        until("the ways to settle", () -> {
            click(promoters, R.id.btn_settlement);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // The popup showing the ways to settle, the same one the loop saw.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the member balance among the ways to settle and returns the confirmation that follows. */
    private static PopupWindow toBalance(PromotersActivity promoters) throws InterruptedException {
        PopupWindow ways = settle(promoters);
        // settlement_vip picks the balance; settlement_next then opens the confirmation, which
        // becomes the latest popup that is returned.
        ways.getContentView().findViewById(R.id.settlement_vip).performClick();
        ways.getContentView().findViewById(R.id.settlement_next).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The Alipay cash-out screen of the amount the dashboard shows, filled in. */
    private static ActivityController<SettlementAlipayActivity> alipay() {
        ActivityController<SettlementAlipayActivity> screen = controller(SettlementAlipayActivity.class,
                intent(SettlementAlipayActivity.class).putExtra("accountMoney", "208.2"));
        // Account, phone and name are all filled in, so the confirm tap passes the screen's own
        // checks and sends a request.
        type(screen.get(), R.id.et_input_zhifubao_account, "wangfang@example.com");
        type(screen.get(), R.id.et_input_phone_number, "13800000011");
        type(screen.get(), R.id.et_input_name, "王芳");
        return screen;
    }

    /** Taps the view as a finger does, down and up on it, which a disabled view ignores. */
    private static void fingerTap(View view) {
        // Fails early if the view isn't visible, since a hidden view would silently swallow the
        // touch.
        assertShown(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // ACTION_UP comes 50 ms after ACTION_DOWN at the same point; idling the main looper runs
        // whatever work the click posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the view twice while the request queue is held, so no reply comes between the taps. */
    private static void doubleTap(View view) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        // The job blocks on the latch while it occupies the AsyncQueue, so a request from the
        // first tap cannot reply before the second tap.
        AsyncQueue.getInstance().submitJob(new AsyncJob(job -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the thread running the job can still see it.
                Thread.currentThread().interrupt();
            }
        }));
        fingerTap(view);
        fingerTap(view);
        // Releasing the latch ends the blocking job so the queued work runs, and requestsAnswered
        // then lets the replies arrive.
        held.countDown();
        requestsAnswered();
    }

    private static ListView tab(android.app.LocalActivityManager manager, String id) {
        // Each tab is an activity held by the manager under the id A, B or C, and each has its own
        // listView.
        return manager.getActivity(id).findViewById(R.id.listView);
    }

    @Test
    public void amountsCommissionOrdersByStateAndTheTeamPaged() throws Exception {
        server();
        logIn("wangfang", "wf2026", "登录成功");
        PromotersActivity promoters = dashboard("208.20");
        assertEquals("57.90", shown(promoters, R.id.unaccount1));
        // Three amounts are shown: 208.20 settleable, 57.90 not yet settleable, and 308.20 in all
        // history.
        assertEquals("308.20", shown(promoters, R.id.history));

        // The embedded tabs: all six orders, then the two pending ones.
        ListView all = tab(promoters.manager, "A");
        until("all commission orders", () -> rows(all) == 6);
        // Row 0's order number and member name come back masked, with the level, the order amount
        // and the commission beside them.
        assertEquals("O20251211000****", shown(shownRow(all, 0), R.id.tv_sended1));
        assertEquals("l***g", shown(shownRow(all, 0), R.id.tv_sended2));
        assertEquals("三级下线", shown(shownRow(all, 0), R.id.tv_sended3));
        assertEquals("¥ 360.00", shown(shownRow(all, 0), R.id.tv_sended4));
        assertEquals("18.00", shown(shownRow(all, 0), R.id.tv_sended5));
        // rbtn_2 switches to tab B, which lists two of the six orders.
        click(promoters, R.id.rbtn_2);
        ListView pending = tab(promoters.manager, "B");
        until("pending commission orders", () -> rows(pending) == 2);

        // Order management: the entered ones.
        click(promoters, R.id.ll_order_management);
        ActivityController<OrderManagementActivity> managed = controller(OrderManagementActivity.class,
                next(promoters, OrderManagementActivity.class));
        OrderManagementActivity orders = managed.get();
        // radiobutton3 selects tab C, whose activity is looked up under C.
        click(orders, R.id.radiobutton3);
        ListView entered = tab(orders.manager, "C");
        until("entered commission orders", () -> rows(entered) == 4);
        assertEquals("一级下线", shown(shownRow(entered, 3), R.id.tv_sended3));
        assertEquals("100.00", shown(shownRow(entered, 3), R.id.tv_sended5));
        // Left with the back button: the tabs end with the screen.
        Activity enteredTab = orders.manager.getActivity("C");
        click(orders, R.id.top_back_button);
        managed.pause().stop().destroy();
        // The order management tabs end along with that screen.
        assertTrue(enteredTab.isDestroyed());

        // The team: five a page, nearest first; pulling up brings the other two.
        click(promoters, R.id.ll_team_composition);
        // The team screen is opened with the intent the dashboard started.
        TeamCompositionActivity team = open(TeamCompositionActivity.class, next(promoters, TeamCompositionActivity.class));
        ListView members = team.findViewById(R.id.lv);
        until("the team's first page", () -> rows(members) == 5);
        assertEquals("zhaolei", shown(shownRow(members, 0), R.id.tv_id));
        assertEquals("一级下线", shown(shownRow(members, 0), R.id.tv_state));
        assertEquals("2", shown(shownRow(members, 0), R.id.tv_order_num));
        assertEquals("69.80", shown(shownRow(members, 0), R.id.tv_commission));
        // Selecting row 4, the last of the first five, puts the list at its end, so the pull-up
        // loads the next page: 5 + 2 = 7 rows.
        members.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(team.findViewById(R.id.pull_to_refresh_view), false);
        until("the team's second page", () -> rows(members) == 7);
        assertEquals("liuyang", shown(shownRow(members, 6), R.id.tv_id));
        assertEquals("三级下线", shown(shownRow(members, 6), R.id.tv_state));

        // Left with the back button: its tabs end with the dashboard.
        Activity allTab = promoters.manager.getActivity("A");
        // Back is pressed on the dashboard before its controller is ended by hand.
        click(promoters, R.id.top_back_button);
        // Removed from the list as it is ended here, so endDashboards does not end it a second
        // time.
        opened.remove(0).pause().stop().destroy();
        assertTrue(allTab.isDestroyed());
    }

    @Test
    public void settledToTheMemberBalanceShowsSuccessOnlyOnceTheServerTakesIt() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        PromotersActivity promoters = dashboard("208.20");

        // Refused while the commission is pending: the refusal shows, no success pop-up.
        server.commissions("11").forEach(commission -> commission.state = 2);
        PopupWindow confirm = toBalance(promoters);
        confirm.getContentView().findViewById(R.id.sure_button).performClick();
        untilToast("可结算金额不足");
        // The latest popup is still the confirmation, so no success popup followed the refusal.
        assertSame(confirm, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Taken: the success pop-up once the reply is in, and the amounts reloaded.
        server.commissions("11").forEach(commission -> commission.state = 3);
        toBalance(promoters).getContentView().findViewById(R.id.sure_button).performClick();
        untilToast("申请已提交，请等待审核");
        PopupWindow success = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(success.isShowing());
        assertEquals("申请提交成功，请等待审核", shown(success.getContentView(), R.id.tv_sign));
        // Index 1 is the new cash-out after the one the server starts with; the balance way
        // records cashtype 1, Alipay 2 and the bank card 3.
        assertEquals(1, server.cashouts().get(1).cashtype);
        // After the 208.20 is settled, the reloaded dashboard shows only 57.90.
        until("the settled amount gone", () -> "57.90".equals(shown(promoters, R.id.account)));
    }

    @Test
    public void aSecondTapOnConfirmWhileTheCashOutRunsSendsNothing() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        // The Alipay screen is opened straight from its intent, without going through the
        // dashboard.
        SettlementAlipayActivity alipay = alipay().get();
        doubleTap(alipay.findViewById(R.id.ll_sure));
        // The server starts with one cash-out, so a total of 2 means the two taps sent exactly one
        // request.
        assertEquals(2, server.cashouts().size());
        // Only the one request's answer: no refusal of a second one after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请提交成功：申请号为:"));
    }

    @Test
    public void leftWhileTheCashOutRunsNoPopUpOnTheClosedScreen() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        ActivityController<SettlementAlipayActivity> screen = alipay();
        // Confirm is followed at once by back, and the screen is destroyed before any reply is let
        // through.
        click(screen.get(), R.id.ll_sure);
        click(screen.get(), R.id.top_back_button);
        screen.pause().stop().destroy();
        requestsAnswered();
        // The request still lands on the server, yet the latest popup stays null because the
        // closed screen shows nothing.
        assertEquals(2, server.cashouts().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void settledToAlipayAndToABankCardThenBothRecorded() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        PromotersActivity promoters = dashboard("208.20");

        PopupWindow ways = settle(promoters);
        ways.getContentView().findViewById(R.id.settlement_alipay).performClick();
        ways.getContentView().findViewById(R.id.settlement_next).performClick();
        // The Alipay screen is opened with the intent the popup's next button started.
        SettlementAlipayActivity alipay = open(SettlementAlipayActivity.class, next(promoters, SettlementAlipayActivity.class));
        type(alipay, R.id.et_input_zhifubao_account, "wangfang@example.com");
        type(alipay, R.id.et_input_name, "王芳");
        click(alipay, R.id.ll_sure);
        // A missing phone number is refused on the screen: the server still holds only the
        // cash-out it started with.
        assertEquals("手机号码不能为空！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.cashouts().size());
        type(alipay, R.id.et_input_phone_number, "13800000011");
        click(alipay, R.id.ll_sure);
        until("the request is taken", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("申请提交成功：申请号为:"));
        ShopData.Cashout toAlipay = server.cashouts().get(1);
        // The request carries the full 208.2 with the form's account, phone and name, and the
        // toast ends with its fxc_sn.
        assertEquals(208.2, toAlipay.fxc_amount, 0.001);
        assertEquals(2, toAlipay.cashtype);
        assertEquals("wangfang@example.com", toAlipay.fxc_bank_no);
        assertEquals("13800000011", toAlipay.fxc_mobile);
        assertEquals("王芳", toAlipay.fxc_bank_user);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(String.valueOf(toAlipay.fxc_sn)));

        // The dashboard heard of it: nothing left to settle, and too little to ask for.
        until("the settled amount gone", () -> "0.00".equals(shown(promoters, R.id.account)));
        // With nothing left, the tap is refused with the 满50元可结算 minimum; it is repeated until the
        // dashboard's state produces that toast.
        until("the minimum refused", () -> {
            click(promoters, R.id.btn_settlement);
            return "满50元可结算".equals(ShadowToast.getTextOfLatestToast());
        });

        // The two pending orders finish, so their commission enters.
        for (ShopData.Commission commission : server.commissions("11")) {
            // State 3 makes the two pending commissions settleable, so a new dashboard is built
            // expecting 57.90.
            commission.state = 3;
        }
        PromotersActivity again = dashboard("57.90");
        ways = settle(again);
        ways.getContentView().findViewById(R.id.settlement_net_silver).performClick();
        ways.getContentView().findViewById(R.id.settlement_next).performClick();
        SettlementNetSilverActivity bank = open(SettlementNetSilverActivity.class, next(again, SettlementNetSilverActivity.class));
        type(bank, R.id.et_input_name, "王芳");
        type(bank, R.id.et_input_card_number, "6222020000001234");
        type(bank, R.id.et_input_bank, "工商银行");
        type(bank, R.id.et_input_bank_address, "北京海淀支行");
        // Refused while the commission is pending again: no pop-up.
        server.commissions("11").forEach(commission -> commission.state = 2);
        // The popup held before the tap is compared after the refusal to show that none was added.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(bank, R.id.ll_sure);
        untilToast("可结算金额不足");
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        server.commissions("11").forEach(commission -> commission.state = 3);
        // A second tap while the request runs sends nothing.
        doubleTap(bank.findViewById(R.id.ll_sure));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请提交成功"));
        List<ShopData.Cashout> cashouts = server.cashouts();
        // Three cash-outs: the one the server starts with, the Alipay request, and a single bank
        // request despite the double tap.
        assertEquals(3, cashouts.size());
        assertEquals(57.9, cashouts.get(2).fxc_amount, 0.001);
        assertEquals(3, cashouts.get(2).cashtype);
        assertEquals("工商银行", cashouts.get(2).fxc_bank_name);

        // The records: both requests under review, newest first, and the earlier payment.
        click(again, R.id.ll_settlement_records);
        SettlementRecordActivity records = open(SettlementRecordActivity.class, next(again, SettlementRecordActivity.class));
        ListView list = records.findViewById(R.id.listView);
        // Newest first: the 57.90 bank request and the 208.20 Alipay request, both 审核中, then the
        // earlier one marked 已支付.
        until("the settlement records", () -> rows(list) == 3);
        assertEquals("57.90", shown(shownRow(list, 0), R.id.tv_settlement_money));
        assertEquals("审核中", shown(shownRow(list, 0), R.id.tv_settlement_state));
        assertEquals("208.20", shown(shownRow(list, 1), R.id.tv_settlement_money));
        assertEquals("审核中", shown(shownRow(list, 1), R.id.tv_settlement_state));
        assertEquals("已支付", shown(shownRow(list, 2), R.id.tv_settlement_state));
    }
}
