/*
 * Tests MyBalanceActivity's recharge as lilei, whose balance starts at 100.50元. The recharge
 * pop-up refuses an empty amount. An Alipay recharge is created on the server and stays unpaid,
 * and is listed as waiting for payment. A WeChat recharge is completed by starting
 * WXPayEntryActivity with a PayResp intent built through the WeChat SDK's own channel. The
 * server's Wallet records are read directly to check what each step created.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Wallet;

/** The balance screen: a recharge paid with Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {

    /** The recharge pop-up, opened once the pay methods have come. */
    private static View rechargeWindow(MyBalanceActivity balance) throws InterruptedException {
        // Waits for pending requests, the pay methods among them, before the pay button is tapped.
        requestsAnswered();
        click(balance, R.id.btn_pay);
        // The pop-up is the latest one Robolectric recorded; its content view holds the amount
        // field, the method choices and the confirm button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types the amount, picks the method and confirms; waits for the server's pay data. */
    private static void recharge(View window, String amount, int method) throws InterruptedException {
        ((EditText) window.findViewById(R.id.monery_edittext)).setText(amount);
        // method is a radio button id, R.id.radiogroup_alipay or R.id.radiogroup_wx.
        window.findViewById(method).performClick();
        window.findViewById(R.id.sure_button).performClick();
        // The screen logs the server's pay reply under this tag, so the first entry marks that the
        // reply arrived.
        until("the pay reply", () -> !ShadowLog.getLogsForTag("支付response=").isEmpty());
    }

    /** WeChat's pay result, sent to the app as WeChat sends it, through the SDK's own channel. */
    static Intent fromWeChat(int errCode) {
        // errCode selects the outcome, e.g. ERR_OK or ERR_USER_CANCEL; toBundle writes the
        // response in the SDK's bundle form.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        MMessageActV2.send(context(), args);
        // MMessageActV2.send starts the target activity; Robolectric records that start instead of
        // running it, so the intent is taken from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rechargeByAlipayStaysUnpaid() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        assertEquals("100.50元", shown(balance, R.id.useful_textview));
        View window = rechargeWindow(balance);
        assertEquals(View.VISIBLE, window.findViewById(R.id.radiogroup_alipay).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.radiogroup_wx).getVisibility());

        // No amount: refused on the screen.
        int before = server.recharges("1").size();
        // The toast record is reset so the next read shows only the toast from this tap.
        ShadowToast.reset();
        window.findViewById(R.id.sure_button).performClick();
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the refused tap created no recharge.
        assertEquals(before, server.recharges("1").size());

        // 50 by Alipay: an unpaid recharge, which Alipay (not there) leaves unpaid.
        recharge(window, "50", R.id.radiogroup_alipay);
        Wallet.Recharge made = server.recharges("1").get(0);
        assertEquals(before + 1, server.recharges("1").size());
        // A delta of 0 demands exactly 50.
        assertEquals(50, made.pdr_amount, 0);
        assertEquals("alipay", made.pdr_payment_code);
        // A short sleep and an idle let any late reply reach the screen before checking that
        // nothing was credited.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100.50元", shown(balance, R.id.useful_textview));
        // Payment state "0" is the server's unpaid state, listed as 待支付 in the records below.
        assertEquals("0", made.pdr_payment_state);

        // The recharge records show it first, waiting for payment.
        click(balance, R.id.top_other_button);
        MyBalanceRechargeDetailsActivity records = open(MyBalanceRechargeDetailsActivity.class,
                next(balance, MyBalanceRechargeDetailsActivity.class));
        ListView list = records.findViewById(R.id.listView);
        until("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = shownRow(list, 0);
        assertEquals(made.pdr_sn, shown(first, R.id.number_textView));
        assertEquals("待支付", shown(first, R.id.operation_textView));
    }

    @Test
    public void weChatResultReloadsBalance() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        recharge(rechargeWindow(balance), "30", R.id.radiogroup_wx);
        Wallet.Recharge made = server.recharges("1").get(0);
        assertEquals("wxpay", made.pdr_payment_code);

        // A result other than paid: the entry closes and nothing is reloaded.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        // A cancel result finishes the entry at once and sends nothing to the balance screen.
        assertTrue(cancelled.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());

        // Paid: the pay service has told the shop; the entry tells the screen, which loads the balance again.
        server.rechargePaid(made.pdr_sn);
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(paid.isFinishing());
        untilToast("充值成功");
        until("the new balance", () -> shown(balance, R.id.useful_textview).equals("130.50元"));
    }
}
