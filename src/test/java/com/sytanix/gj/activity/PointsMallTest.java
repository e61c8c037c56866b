/*
 * Claims a voucher with points in MyIngegralRechangeActivity, reached through MyIntegralActivity's
 * exchange button. The screen's tabs are activities held by a LocalActivityManager, and
 * ShadowLocalActivityManager is configured as a shadow. The first claim is confirmed through the
 * ShowCouponInfoWindow fragment, after which the test checks the row's label, the server's
 * vouchers and the member's points. A second claim of the same voucher is refused, and the voucher
 * count stays at one. Leaving by the back button and ending the controller must also destroy the
 * tab activity.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.ShowCouponInfoWindow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The points mall's voucher tab, logged in as lilei (320 points). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class PointsMallTest {

    @Test
    public void voucherClaimedWithPointsOncePerItsLimit() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MyIntegralActivity points = open(MyIntegralActivity.class);
        click(points, R.id.btn_exchange);
        ActivityController<MyIngegralRechangeActivity> opened = controller(MyIngegralRechangeActivity.class,
                next(points, MyIngegralRechangeActivity.class));
        MyIngegralRechangeActivity mall = opened.get();
        click(mall, R.id.radiobutton1);
        // radiobutton1 selects tab A, whose activity is fetched from the manager to reach its
        // list.
        Activity tab = mall.manager.getActivity("A");
        ListView vouchers = tab.findViewById(R.id.listView);
        // Three vouchers are listed; row 0 can be claimed and row 2 is shown as 领完了.
        until("vouchers listed", () -> rows(vouchers) == 3);
        View first = row(vouchers, 0);
        assertEquals("20", shown(first, R.id.tv_price));
        assertEquals("购物满199.0元可用", shown(first, R.id.tv_name));
        assertEquals("立即领取", shown(first, R.id.rechange_textview));
        assertEquals("领完了", shown(row(vouchers, 2), R.id.rechange_textview));

        tap(first.findViewById(R.id.rechange_textview));
        // Idling the main looper lets the dialog fragment's transaction run before the fragment is
        // looked up by tag.
        shadowOf(getMainLooper()).idle();
        ShowCouponInfoWindow dialog = (ShowCouponInfoWindow) tab.getFragmentManager().findFragmentByTag("showCouponInfoWindow");
        assertEquals("所需积分：100", shown(dialog.getView(), R.id.tv_coupon_points));
        tap(dialog.getView().findViewById(R.id.tv_coupon_submit));
        untilToast("领取成功");
        until("claimed", () -> shown(row(vouchers, 0), R.id.rechange_textview).equals("已领取"));
        List<ShopData.MemberVoucher> held = server.vouchers("1");
        assertEquals(1, held.size());
        assertEquals(20, held.get(0).voucher_price);
        // lilei starts with 320 points and the voucher costs 100, so 220 remain.
        assertEquals(220, server.memberById("1").member_points);

        // The row is fetched again because the list redrew it after the claim.
        tap(row(vouchers, 0).findViewById(R.id.rechange_textview));
        shadowOf(getMainLooper()).idle();
        ShowCouponInfoWindow again = (ShowCouponInfoWindow) tab.getFragmentManager().findFragmentByTag("showCouponInfoWindow");
        tap(again.getView().findViewById(R.id.tv_coupon_submit));
        // The refusal toast is read at once without waiting, and the server still holds one
        // voucher.
        assertEquals("你已领购限领张数，不可再领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.vouchers("1").size());

        // Left with the back button: the tabs end with the screen.
        click(mall, R.id.top_back_button);
        opened.pause().stop().destroy();
        // The tab activity is destroyed along with its hosting screen.
        assertTrue(tab.isDestroyed());
    }
}
