/*
 * Drives withdrawal through the screens, with the test server as the other side. A member without
 * a phone is sent from the balance screen to bind one and then on to the request form. The form
 * turns down amounts below the limit and amounts that are not numbers, and the server turns down
 * amounts above the balance. The tests then read the server's own records to check that money
 * moved from available to frozen, and that the records list and detail show the same withdrawal.
 * Each test logs in first, and each screen is opened from the intent the previous screen started.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import shopserver.Member;
import shopserver.ShopServer;
import shopserver.Wallet;

/** Withdrawal from the balance screen: the phone bound first, the request, its record and detail. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /** The balance screen, once the withdrawal limit has come. */
    private static MyBalanceActivity balance() throws InterruptedException {
        // The count of limit replies is taken before opening, so a reply logged for an earlier
        // balance screen in the same test cannot end the wait.
        int before = ShadowLog.getLogsForTag("提现金额response=").size();
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        until("the limit", () -> ShadowLog.getLogsForTag("提现金额response=").size() > before);
        return balance;
    }

    private static void request(TxsqActivity form, String amount) {
        type(form, R.id.et_money, amount);
        type(form, R.id.et_bankname, "中国银行");
        type(form, R.id.et_bankno, "6216600000000003");
        type(form, R.id.et_name, "莉莉");
        // Every field is filled on each call, so only the amount differs between the attempts
        // below.
        click(form, R.id.btn_sqtx);
    }

    @Test
    public void bindPhoneThenWithdraw() throws Exception {
        ShopServer server = server();
        logIn("lily", "lily666", "登录成功");
        MyBalanceActivity balance = balance();

        // No phone: the dialog sends the member to bind one.
        click(balance, R.id.btn_sqtx);
        // Runs the main looper's pending work so the dialog fragment has been added before it is
        // looked up by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) balance.getFragmentManager().findFragmentByTag("Frag_Alert_Bind_Phone");
        alert.getView().findViewById(R.id.btn_go_auth).performClick();
        PhoneBindActivity bind = open(PhoneBindActivity.class, next(balance, PhoneBindActivity.class));
        assertEquals("绑定手机号", shown(bind, R.id.title_tv));
        smsCode(bind, R.id.phone_edittext, R.id.image_code_edittext, "13800000003", server);
        click(bind, R.id.btn_next_step);
        untilToast("手机号绑定成功");
        // The bound number is checked both on the server and in the app's stored preferences.
        assertEquals("13800000003", server.memberByName("lily").member_mobile);
        assertEquals("13800000003", prefs().getString("userPhone", null));

        // The request: below the limit refused by the form, above the balance by the server.
        TxsqActivity form = open(TxsqActivity.class, next(bind, TxsqActivity.class));
        requestsAnswered();
        request(form, "50");
        // 50 is below the 100 limit, so the form refuses it before any request is sent.
        untilToast("满100元可以提现！");
        request(form, "300");
        // 300 is above the member's available balance, so this refusal comes from the server.
        untilToast("账户余额不足");
        request(form, "150");
        // The form finishes only once the server has accepted the request.
        until("submitted", form::isFinishing);
        TxjdActivity done = open(TxjdActivity.class, next(form, TxjdActivity.class));
        click(done, R.id.btn_ok);
        assertTrue(done.isFinishing());
        Member lily = server.memberByName("lily");
        // Accepting 150 moves it from available to frozen: 260 available before, 110 after, and
        // 150 frozen.
        assertEquals(110, lily.available_predeposit, 0);
        assertEquals(150, lily.freeze_predeposit, 0);
        // The withdrawal just made is the first one the server holds for this member, and its
        // serial number is what the list and the detail must show.
        Wallet.Withdrawal made = server.withdrawals(lily.member_id).get(0);

        // The records list it, waiting to be paid out; its detail shows the account.
        click(balance, R.id.tv_txjl);
        MyTxjlActivity records = open(MyTxjlActivity.class, next(balance, MyTxjlActivity.class));
        requestsAnswered();
        ListView list = records.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(made.pdc_sn, shown(shownRow(list, 0), R.id.tv_num));
        assertEquals("150.00元", shown(shownRow(list, 0), R.id.tv_je));
        assertEquals("未支付", shown(shownRow(list, 0), R.id.tv_state));
        // Taps the row the list has actually drawn, which is the way a user reaches the detail.
        list.performItemClick(shownRow(list, 0), 0, 0);
        MyTxjlDetailActivity detail = open(MyTxjlDetailActivity.class, next(records, MyTxjlDetailActivity.class));
        assertEquals(made.pdc_sn, shown(detail, R.id.tv_num));
        assertEquals("150.00元", shown(detail, R.id.tv_je));
        assertEquals("中国银行", shown(detail, R.id.tv_bank));
        assertEquals("6216600000000003", shown(detail, R.id.tv_bankno));
        assertEquals("莉莉", shown(detail, R.id.tv_name));
        assertEquals("未支付", shown(detail, R.id.tv_state));
    }

    /** A refresh that fails offline leaves the shown records as they were, and a tap opens the tapped one. */
    @Test
    public void recordTappedAfterAnOfflineRefresh() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MyTxjlActivity records = open(MyTxjlActivity.class);
        requestsAnswered();
        ListView list = records.findViewById(R.id.listView);
        String first = shown(shownRow(list, 0), R.id.tv_num);
        // With no active network reported, the pull-to-refresh fails before any request is made
        // and shows the offline toast.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(records.findViewById(R.id.pull_to_refresh_view), true);
        untilToast("网络不可用，请检查网络设置");
        list.performItemClick(shownRow(list, 0), 0, 0);
        // The detail must belong to the row read before the failed refresh, so the failure has to
        // leave the list's data as it was.
        assertEquals(first, shown(open(MyTxjlDetailActivity.class, next(records, MyTxjlDetailActivity.class)), R.id.tv_num));
    }

    @Test
    public void amountOfOnlyAPointRefused() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        balance();
        TxsqActivity form = open(TxsqActivity.class);
        requestsAnswered();
        // A lone point passes no numeric check, so the form shows the invalid-amount toast and
        // stays open.
        request(form, ".");
        untilToast("请输入正确的提现金额");
        assertFalse(form.isFinishing());
    }

    @Test
    public void balanceBelowLimitRefused() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyBalanceActivity below = balance();
        click(below, R.id.btn_sqtx);
        untilToast("账户余额满100元可以提现！");
        // A balance below the limit stops at a toast: no screen is started.
        assertEquals(null, shadowOf(below).getNextStartedActivity());

        // At the limit or above, with a phone: on to confirm that phone.
        logIn("lilei", "abc123", "登录成功");
        MyBalanceActivity enough = balance();
        click(enough, R.id.btn_sqtx);
        // This member already has a phone on file, so the same button opens the phone screen to
        // confirm that number, with the number filled in and not editable.
        PhoneBindActivity verify = open(PhoneBindActivity.class, next(enough, PhoneBindActivity.class));
        assertEquals("验证手机号", shown(verify, R.id.title_tv));
        assertEquals("13800000001", shown(verify, R.id.phone_edittext));
        assertFalse(verify.findViewById(R.id.phone_edittext).isEnabled());
    }
}
