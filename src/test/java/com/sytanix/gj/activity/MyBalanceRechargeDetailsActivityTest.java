/*
 * Drives the recharge-records screen as lilei against the in-process shop server, whose recharges
 * for member "1" back the list. First the third shown row is matched to the server's third record.
 * That row is then ticked in edit mode and deleted, and the test waits for both the server and the
 * reloaded list. Last, it checks that a paid row opens no pay window. The unpaid first row opens a
 * pay-type popup, and choosing Alipay there records "alipay" as the payment code but leaves the
 * payment state "0" and the row label unchanged.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;
import shopserver.Wallet;

/** The recharge records: one deleted in edit mode, an unpaid one paid again (and left unpaid by Alipay). */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceRechargeDetailsActivityTest {

    @Test
    public void deleteOneAndPayAnUnpaidOne() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyBalanceRechargeDetailsActivity records = open(MyBalanceRechargeDetailsActivity.class);
        ListView list = records.findViewById(R.id.listView);
        // The adapter can still be null right after the screen opens, so it is checked before
        // getCount; a full first page is ten rows.
        until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        requestsAnswered(); // the pay methods
        // Kept from before the delete, so its pdr_sn and pdr_id can still be compared once the
        // server no longer lists it; index 2 is the same row as shownRow(list, 2).
        Wallet.Recharge third = server.recharges("1").get(2);
        assertEquals(third.pdr_sn, shown(shownRow(list, 2), R.id.number_textView));
        assertEquals("支付成功", shown(shownRow(list, 2), R.id.operation_textView));

        // Edit mode: tick the third, delete it; the list comes again without it, out of edit mode.
        click(records, R.id.top_other_button);
        assertEquals("取消", shown(records, R.id.top_other_button));
        assertEquals(View.VISIBLE, records.findViewById(R.id.rl_edit).getVisibility());
        shownRow(list, 2).findViewById(R.id.checkbox).performClick();
        click(records, R.id.tv_delete);
        // The server is checked first, then the list, because the list reloads only after the
        // delete request has been answered.
        until("deleted", () -> server.recharges("1").stream().noneMatch(r -> r.pdr_id == third.pdr_id));
        // Requiring ten rows again, not nine, shows the page was refetched and refilled from later
        // records rather than the old rows merely losing one.
        until("the list again", () -> !shown(shownRow(list, 2), R.id.number_textView).equals(third.pdr_sn)
                && list.getAdapter().getCount() == 10);
        assertEquals("编辑", shown(records, R.id.top_other_button));
        assertEquals(View.GONE, records.findViewById(R.id.rl_edit).getVisibility());

        // A paid row opens no pay window; an unpaid one does, and Alipay leaves it unpaid.
        shownRow(list, 2).findViewById(R.id.operation_textView).performClick();
        // A null latest popup here means neither this click nor anything earlier in the test
        // opened one.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Wallet.Recharge unpaid = server.recharges("1").get(0);
        View first = shownRow(list, 0);
        assertEquals("待支付", shown(first, R.id.operation_textView));
        first.findViewById(R.id.operation_textView).performClick();
        PopupWindow payType = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        payType.getContentView().findViewById(R.id.radiogroup_alipay).performClick();
        payType.getContentView().findViewById(R.id.sure_button).performClick();
        // The row keeps its unpaid label either way, so the pay reply is detected by its log entry
        // under this tag instead.
        until("the pay reply", () -> !ShadowLog.getLogsForTag("支付response=").isEmpty());
        assertFalse(payType.isShowing());
        assertEquals("alipay", unpaid.pdr_payment_code);
        // "0" is the state the row shows as unpaid, which is why the label below is still
        // expected.
        assertEquals("0", unpaid.pdr_payment_state);
        assertEquals("待支付", shown(shownRow(list, 0), R.id.operation_textView));
    }
}
