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
        View[] page = new View[1];
        until("MY's reply", () -> {
            for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
                if (shown instanceof PersonCenterFragment && shown.isVisible()) {
                    page[0] = shown.getView();
                }
            }
            return page[0] != null && shown(page[0], R.id.tv_my_balance).endsWith("元");
        });
        return page[0];
    }

    @Test
    public void theMePageShowsTheAccountAndEachTileOpensItsScreen() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        Member member = server.memberByName("hanmeimei");
        MainActivity main = mainScreen();
        View me = mePage(main);
        assertEquals("韩梅梅", shown(me, R.id.tv_nickname));
        assertEquals(String.format("%.2f元", member.available_predeposit), shown(me, R.id.tv_my_balance));
        assertEquals(String.valueOf(member.member_points), shown(me, R.id.tv_my_Integral));

        Object[][] tiles = {
                {R.id.rl_waitForBuy, MyOrderActivity.class, 1}, {R.id.rl_waitForRec, MyOrderActivity.class, 3},
                {R.id.rl_waitForComment, MyOrderActivity.class, 4}, {R.id.rl_all, MyOrderActivity.class, 5},
                {R.id.rl_server, MyOrderServerActivity.class}, {R.id.MyCollection_layout, MyCollectActivity.class},
                {R.id.Mycoupons, MyCouponActivity.class}, {R.id.rl_my_charge_card, MyRechargeableCard.class},
                {R.id.rl_one_card, MyMealCardActivity.class}, {R.id.rl_my_Integral, MyIntegralActivity.class},
                {R.id.rl_member, MemberActivity2.class}, {R.id.InviteCode, MyInviteCodeActivity.class},
                {R.id.iv_setting, SettingActivity.class}, {R.id.iv_head, PersonCenterActivity.class},
                {R.id.iv_message, MessageActivity.class}};
        for (Object[] tile : tiles) {
            tap(me.findViewById((Integer) tile[0]));
            @SuppressWarnings("unchecked")
            Intent opened = next(main, (Class<? extends android.app.Activity>) tile[1]);
            if (tile.length > 2) {
                assertEquals(tile[2], opened.getIntExtra("from", 0));
            }
        }

        // The customer phone asks first, then calls.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(me.findViewById(R.id.Receive_telephone));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("是否要拨打客服电话："));
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));
    }
}
