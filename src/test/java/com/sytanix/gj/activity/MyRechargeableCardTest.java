package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The recharge card: topped up with a card's number; an unknown or used number is refused. */
@RunWith(RobolectricTestRunner.class)
public class MyRechargeableCardTest {

    /** The top-up dialog, opened. */
    private static View dialog(MyRechargeableCard card) {
        click(card, R.id.btn_pay);
        shadowOf(getMainLooper()).idle();
        return ((DialogFragment) card.getFragmentManager().findFragmentByTag("MyRechargeableCard_Frag")).getView();
    }

    /** Types the number into the top-up dialog and confirms; waits for the server's answer. */
    private static void topUp(MyRechargeableCard card, String number) throws InterruptedException {
        View dialog = dialog(card);
        ((EditText) dialog.findViewById(R.id.monery_edittext)).setText(number);
        int replies = ShadowLog.getLogsForTag("充值卡url=").size();
        dialog.findViewById(R.id.sure_button).performClick();
        until("the top-up reply", () -> ShadowLog.getLogsForTag("充值卡url=").size() > replies);
    }

    @Test
    public void topUpWithCardNumber() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyRechargeableCard card = open(MyRechargeableCard.class);
        assertEquals("20.00元", shown(card, R.id.recharge_monery_textview));
        ListView log = card.findViewById(R.id.listView);
        until("the log", () -> log.getAdapter().getCount() == 10);

        // No number: refused on the screen.
        View empty = dialog(card);
        ShadowToast.reset();
        empty.findViewById(R.id.sure_button).performClick();
        assertEquals("请输入充值卡号", ShadowToast.getTextOfLatestToast());

        // A card from the shop: its 50 joins the balance, and the log shows it first.
        topUp(card, "RC2026000001");
        assertEquals("70.00元", shown(card, R.id.recharge_monery_textview));
        assertEquals(70, server.memberByName("lilei").available_rc_balance, 0);
        assertEquals("1", server.rechargeCard("RC2026000001").used_by);
        until("the log again", () -> log.getAdapter().getCount() == 10
                && shown(shownRow(log, 0), R.id.tv_name).equals("+50.00"));
        assertEquals("充值卡充值，卡号RC2026000001", shown(shownRow(log, 0), R.id.tv_code));

        // The same card again, or a number the shop never issued: nothing changes.
        topUp(card, "RC2026000001");
        topUp(card, "RC2026999999");
        assertEquals("70.00元", shown(card, R.id.recharge_monery_textview));
        assertEquals(70, server.memberByName("lilei").available_rc_balance, 0);
    }
}
