/*
 * Exercises three voucher screens against the in-process server. The voucher centre is checked for
 * paging and claiming. The my-vouchers screen keeps its usable, used and expired lists in child
 * activities kept under the ids A, B and C, and a usable voucher is given to a friend from it,
 * also after rotation. Redeem codes are checked last. The helpers reach a tab's list through the
 * screen's activity manager and find a dialog fragment by tag after idling the main looper. The
 * config adds a shadow for that manager. Each test checks the server's stored vouchers as well as
 * the screen, so the two must agree.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.gj.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The voucher centre, my vouchers with giving one away, and redeem codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class VouchersTest {

    private static MyCouponActivity myVouchers() {
        return open(MyCouponActivity.class);
    }

    private static ListView tab(MyCouponActivity screen, String id) {
        // Each tab is a child activity in the screen's manager under A, B or C, and its list is
        // looked up inside that activity.
        return screen.manager.getActivity(id).findViewById(R.id.listView);
    }

    /** The dialog the screen shows under that tag, once shown. */
    private static View dialog(Activity screen, String tag) {
        // Runs pending main-looper work first, because the fragment transaction that shows the
        // dialog has not run yet; without it the tag lookup finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void voucherCentrePagedAndAClaimGoesToMyUsableVouchers() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        CouponActivity centre = open(CouponActivity.class);
        ListView list = centre.findViewById(R.id.listView);
        until("the vouchers", () -> rows(list) == 3);
        assertEquals("立即领取", shown(shownRow(list, 1), R.id.rechange_textview));
        assertEquals("领完了", shown(shownRow(list, 2), R.id.rechange_textview));
        // Scrolling to the last row makes the pull below a load-more at the end of the list.
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // false pulls from the bottom; there is no further page, so the toast reports everything
        // loaded and the count stays 3.
        pull(centre.findViewById(R.id.pull_to_refresh_view), false);
        untilToast("加载完毕");
        assertEquals(3, rows(list));

        tap(shownRow(list, 1), R.id.rechange_textview);
        // Clears the toast from the row tap so the wait below matches only the toast from
        // submitting.
        ShadowToast.reset();
        dialog(centre, "showCouponInfoWindow").findViewById(R.id.tv_coupon_submit).performClick();
        untilToast("领取成功");
        List<ShopData.MemberVoucher> held = server.vouchers("1");
        assertEquals(1, held.size());
        // The claimed row 1 is voucher template 2.
        assertEquals(2, held.get(0).voucher_t_id);

        ListView usable = tab(myVouchers(), "A");
        until("the claimed voucher", () -> rows(usable) == 1);
        // The face value and the 99.0 minimum of the claimed voucher.
        assertEquals("10", shown(shownRow(usable, 0), R.id.tv_price));
        assertEquals("购物满99.0元可用", shown(shownRow(usable, 0), R.id.tv_name));
    }

    @Test
    public void claimWhenLoggedOutOpensLogin() throws Exception {
        server();
        CouponActivity centre = open(CouponActivity.class);
        ListView list = centre.findViewById(R.id.listView);
        until("the vouchers", () -> rows(list) == 3);
        tap(shownRow(list, 1), R.id.rechange_textview);
        dialog(centre, "showCouponInfoWindow").findViewById(R.id.tv_coupon_submit).performClick();
        // The login screen gets from 2 when opened by a claim in the voucher centre.
        assertEquals(2, next(centre, LoginActivity.class).getIntExtra("from", 0));
    }

    /**
     * Resets toasts before clicking, so the latest toast afterwards is one this click caused.
     */
    private static void tap(View parent, int id) {
        ShadowToast.reset();
        parent.findViewById(id).performClick();
    }

    @Test
    public void threeTabsByStateAndAUsableVoucherGivenToAFriend() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        // A controller instead of open, so the test can later drive pause, stop and destroy
        // itself.
        ActivityController<MyCouponActivity> opened = controller(MyCouponActivity.class, intent(MyCouponActivity.class));
        MyCouponActivity screen = opened.get();
        ListView usable = tab(screen, "A");
        ListView used = tab(screen, "B");
        ListView expired = tab(screen, "C");
        // hanmeimei holds one voucher in each state, and the tabs fill separately, so all three
        // are awaited.
        until("the three tabs", () -> rows(usable) == 1 && rows(used) == 1 && rows(expired) == 1);
        assertEquals("购物满99.0元可用", shown(shownRow(usable, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, shownRow(usable, 0).findViewById(R.id.ll_send).getVisibility());
        assertEquals("20", shown(shownRow(used, 0), R.id.tv_price));
        assertEquals(View.GONE, shownRow(used, 0).findViewById(R.id.ll_send).getVisibility());
        assertEquals(View.VISIBLE, shownRow(expired, 0).findViewById(R.id.invalid_imageview).getVisibility());

        shownRow(usable, 0).findViewById(R.id.ll_send).performClick();
        View send = dialog(screen.manager.getActivity("A"), "ShowSendCouponWindow");
        // With an empty receiver the dialog refuses at once with a toast and sends nothing.
        tap(send, R.id.tv_send_submit);
        assertEquals("请输入好友的手机号或用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_receiver)).setText("13900000000");
        tap(send, R.id.tv_send_submit);
        // An unknown phone number is refused, and the voucher stays with member 2.
        untilToast("该用户不存在");
        assertEquals("2", server.vouchers("2").get(0).member_id);
        ((EditText) send.findViewById(R.id.et_receiver)).setText("13800000001");
        tap(send, R.id.tv_send_submit);
        untilToast("赠送成功");
        // After the gift, member 1 holds voucher 1 and member 2 keeps the used and expired ones: 3
        // − 1 = 2.
        assertEquals(1, server.vouchers("1").size());
        assertEquals(1, server.vouchers("1").get(0).voucher_id);
        assertEquals(2, server.vouchers("2").size());
        View none = screen.manager.getActivity("A").findViewById(R.id.no_data);
        // The no-data view appears once the usable list reloads without the given voucher.
        until("the usable tab emptied", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(usable));

        // Left with the back button: the tabs end with the screen.
        Activity first = screen.manager.getActivity("A");
        click(screen, R.id.top_back_button);
        // Finishing alone does not destroy the screen; the controller runs the rest of its
        // lifecycle, and the child tab must be destroyed along with it.
        opened.pause().stop().destroy();
        assertTrue(first.isDestroyed());
    }

    @Test
    public void sendDialogRestoredAfterRotationGivesTheSameVoucher() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        ActivityController<MyCouponTabActivity> tab = controller(MyCouponTabActivity.class,
                intent(MyCouponTabActivity.class).putExtra("from", 1));
        ListView usable = tab.get().findViewById(R.id.listView);
        until("the usable voucher", () -> rows(usable) == 1);
        shownRow(usable, 0).findViewById(R.id.ll_send).performClick();
        dialog(tab.get(), "ShowSendCouponWindow");
        // Rebuilds the tab activity as a rotation would; the restored dialog must still know which
        // voucher to give.
        tab.recreate();
        View send = dialog(tab.get(), "ShowSendCouponWindow");
        ((EditText) send.findViewById(R.id.et_receiver)).setText("13800000001");
        tap(send, R.id.tv_send_submit);
        untilToast("赠送成功");
        // Two left with the giver means the restored dialog gave the usable voucher away.
        assertEquals(2, server.vouchers("2").size());
    }

    @Test
    public void redeemCodeGivesAVoucherOnce() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyCouponActivity screen = myVouchers();
        ListView usable = tab(screen, "A");
        click(screen, R.id.top_other_button);
        ExchangeCouponActivity exchange = open(ExchangeCouponActivity.class, next(screen, ExchangeCouponActivity.class));

        click(exchange, R.id.btn_active);
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        // No progress dialog means the empty code was rejected before any request was made.
        assertNull("no request was started", exchange.delDialog);
        type(exchange, R.id.et_num, "GJ-2026-0002");
        click(exchange, R.id.btn_active);
        untilToast("兑换码已被使用");

        // The spaces around the code must not stop it from matching the unused code.
        type(exchange, R.id.et_num, " GJ-2026-0001 ");
        click(exchange, R.id.btn_active);
        untilToast("兑换成功");
        // The code field is emptied after a successful redeem.
        assertEquals("", shown(exchange, R.id.et_num));
        assertEquals("1", server.redeemCodes().get(0).used_by);
        assertEquals(2, server.vouchers("1").get(0).voucher_t_id);
        // The my-vouchers screen left open behind shows the new voucher without being reopened.
        until("the voucher in my usable tab", () -> rows(usable) == 1);
    }
}
