/*
 * Checks the points screen for lilei in two tests. In the first, the server's points are raised to
 * 345 so the refreshed total and the saved "userIntegral" preference can be told apart from the
 * cached 320. The rules dialog is then reopened until its text is filled. The second walks the
 * points ledger: ten lines, then three more after a pull up at the end, then a "加载完毕" toast with
 * the count held at 13.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** "我的积分", logged in as lilei: 320 points, 13 lines in the points log. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

    @Test
    public void totalShownAndTheRulesDialog() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        // 345 differs from lilei's stored 320, so a match can only come from the fresh server
        // reply.
        server.memberById("1").member_points = 345;
        MyIntegralActivity points = open(MyIntegralActivity.class);
        // The cached points first, then what MY says.
        until("points refreshed", () -> shown(points, R.id.integral_textview).equals("345"));
        assertEquals("345", prefs().getString("userIntegral", null));

        // A one-slot array, because the lambda below can only write through an effectively final
        // reference.
        String[] rules = new String[1];
        // Each attempt opens the dialog, reads its text and closes it again; the loop ends once
        // the text no longer holds the "增加0积分" form, meaning the rule amounts have been filled in.
        until("rules loaded", () -> {
            click(points, R.id.integral_rule_textview);
            Dialog dialog = ShadowDialog.getLatestDialog();
            rules[0] = shown(dialog.getWindow().getDecorView(), R.id.rule_textview);
            tap(dialog.findViewById(R.id.cancel_imageview));
            assertFalse(dialog.isShowing());
            // The rules are compared after Tool.ToSBC, the same form in which the dialog's text is
            // built.
            return !rules[0].contains(Tool.ToSBC("增加0积分"));
        });
        assertEquals(true, rules[0].contains(Tool.ToSBC("成功注册会员：增加50积分")));
        assertEquals(true, rules[0].contains(Tool.ToSBC("订单总价1%（最高限额不超过500）积分")));
    }

    @Test
    public void ledgerPaged() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MyIntegralActivity points = open(MyIntegralActivity.class);
        click(points, R.id.integral_textview);
        MyIntegralDetailActivity ledger = open(MyIntegralDetailActivity.class, next(points, MyIntegralDetailActivity.class));
        assertEquals("积分总数：320", shown(ledger, R.id.integral_textview));
        ListView lines = ledger.findViewById(R.id.listView);
        // Ten of lilei's 13 ledger lines form the first page, newest first, which is why row 0 is
        // the -20 exchange.
        until("first page", () -> rows(lines) == 10);
        assertEquals("-20", shown(row(lines, 0), R.id.integral_textView));
        assertEquals("兑换礼品", shown(row(lines, 0), R.id.desc_textView));

        toEnd(lines);
        pull(ledger.findViewById(R.id.pull_to_refresh_view), false);
        // 13 = 10 + 3: the second page joins the first, and its last line is the +50 from
        // registering.
        until("second page", () -> rows(lines) == 13);
        assertEquals("+50", shown(row(lines, 12), R.id.integral_textView));
        assertEquals("注册", shown(row(lines, 12), R.id.desc_textView));
        toEnd(lines);
        pull(ledger.findViewById(R.id.pull_to_refresh_view), false);
        // A third pull past the end fetches nothing new and only shows the toast.
        untilToast("加载完毕");
        assertEquals(13, rows(lines));
    }
}
