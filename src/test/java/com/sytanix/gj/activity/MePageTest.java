/*
 * Checks the "me" page of the main screen for a logged-in lilei: the account values shown after
 * the MY request, the four order badges, the screen and "from" extra each tile starts, and the
 * customer-phone dialog that leads to a call. The member's data is changed directly on the fake
 * server's Member object. mainScreen and bar are borrowed from MainActivityTest.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.MainActivityTest.bar;
import static com.sytanix.gj.activity.MainActivityTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.PersonCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Member;
import shopserver.ShopServer;

/** The main screen's "me" page: the member's account from MY, its tiles, the customer phone. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    /** The "me" page the bottom bar's 我的 shows, once MY has answered. */
    static View mePage(MainActivity main) throws InterruptedException {
        tap(bar(main, R.id.iv_personCenter));
        // A one-element array lets the lambda hand the found view back out.
        View[] page = new View[1];
        until("MY's reply", () -> {
            for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
                if (shown instanceof PersonCenterFragment && shown.isVisible()) {
                    page[0] = shown.getView();
                }
            }
            // until keeps polling while this is false; a balance ending in 元 marks that MY's reply
            // has reached the view.
            return page[0] != null && shown(page[0], R.id.tv_my_balance).endsWith("元");
        });
        return page[0];
    }

    @Test
    public void theMePageShowsTheAccountAndEachTileOpensItsScreen() throws Exception {
        ShopServer server = server();
        Member lilei = server.memberByName("lilei");
        lilei.cardno = server.memberByName("hanmeimei").cardno; // the one-card tile shows with a card
        logIn("lilei", "abc123", "登录成功");
        // These values are set after logIn and before the page opens, so the page can show them
        // only through its own request.
        lilei.available_predeposit = 66.6;
        lilei.member_points = 480;
        MainActivity main = mainScreen();
        View me = mePage(main);
        assertEquals("李雷", shown(me, R.id.tv_nickname));
        assertEquals("66.60元", shown(me, R.id.tv_my_balance));
        // 20.00元 is not set by this test; it comes from the server's own data for lilei.
        assertEquals("20.00元", shown(me, R.id.tv_my_charge_card));
        assertEquals("480", shown(me, R.id.tv_my_Integral));
        // The preference keeps the number as the text 66.6, while the page formats it as 66.60元.
        assertEquals("66.6", prefs().getString("userBalance", null));
        // lilei has one order waiting for payment, one for shipping, one on its way, one to comment on.
        for (int badge : new int[] {R.id.tv_waitForBuycount, R.id.tv_waitforSendcount, R.id.tv_waitForReceivecount,
                R.id.tv_waitForCommentcount}) {
            assertEquals("1", shown(me, badge));
            assertShown(me.findViewById(badge));
        }
        // The service badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_servercount).getVisibility());

        // Each row holds the tile's view id, the activity it must start and, when present, the int
        // extra "from" expected on that intent.
        Object[][] tiles = {
                {R.id.rl_waitForBuy, MyOrderActivity.class, 1}, {R.id.rl_waitforSend, MyOrderActivity.class, 2},
                {R.id.rl_waitForRec, MyOrderActivity.class, 3},
                {R.id.rl_waitForComment, MyOrderActivity.class, 4}, {R.id.rl_all, MyOrderActivity.class, 5},
                {R.id.rl_server, MyOrderServerActivity.class}, {R.id.MyCollection_layout, MyCollectActivity.class},
                {R.id.Mycoupons, MyCouponActivity.class}, {R.id.rl_my_charge_card, MyRechargeableCard.class},
                {R.id.rl_one_card, MyMealCardActivity.class}, {R.id.rl_my_Integral, MyIntegralActivity.class},
                {R.id.rl_member, MemberActivity2.class}, {R.id.InviteCode, MyInviteCodeActivity.class},
                {R.id.iv_setting, SettingActivity.class}, {R.id.iv_head, PersonCenterActivity.class},
                {R.id.iv_message, MessageActivity.class}, {R.id.rl_my_balance, MyBalanceActivity.class},
                {R.id.PersonAddressManage, AddressManagerActivity.class, 2}};
        for (Object[] tile : tiles) {
            tap(me.findViewById((Integer) tile[0]));
            @SuppressWarnings("unchecked")
            Intent opened = next(main, (Class<? extends android.app.Activity>) tile[1]);
            if (tile.length > 2) {
                // getIntExtra falls back to 0, so a missing extra fails against any expected value
                // here.
                assertEquals(tile[2], opened.getIntExtra("from", 0));
            }
        }

        // The customer phone asks first, then calls.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(me.findViewById(R.id.Receive_telephone));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("是否要拨打客服电话："));
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // Idles so the button's posted work has run before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));
    }
}
