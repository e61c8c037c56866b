package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.host;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.PersonCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Member;
import shopserver.ShopServer;

/** The "me" page, hosted as the main screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    @Test
    public void summaryFromTheServerAndTilesOpenTheirScreens() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        Member lilei = server.memberByName("lilei");
        lilei.available_predeposit = 66.6;
        lilei.member_points = 480;
        BaseActicity me = host(new PersonCenterFragment());
        until("MY's balance", () -> "66.60元".equals(shown(me, R.id.tv_my_balance)));
        assertEquals("李雷", shown(me, R.id.tv_nickname));
        assertEquals("20.00元", shown(me, R.id.tv_my_charge_card));
        assertEquals("480", shown(me, R.id.tv_my_Integral));
        assertEquals("66.6", prefs().getString("userBalance", null));
        // lilei has one order waiting for payment, one for shipping, one on its way, one to comment on.
        for (int badge : new int[] {R.id.tv_waitForBuycount, R.id.tv_waitforSendcount, R.id.tv_waitForReceivecount,
                R.id.tv_waitForCommentcount}) {
            assertEquals("1", shown(me, badge));
            assertShown(me.findViewById(badge));
        }
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_servercount).getVisibility());

        click(me, R.id.rl_my_balance);
        next(me, MyBalanceActivity.class);
        click(me, R.id.rl_waitforSend);
        assertEquals(2, next(me, MyOrderActivity.class).getIntExtra("from", 0));
        click(me, R.id.PersonAddressManage);
        assertEquals(2, next(me, AddressManagerActivity.class).getIntExtra("from", 0));
    }

    /** The promoter tile: a promoter's dashboard, else the application when the server allows one, else its reason. */
    @Test
    public void promoterTileFollowsTheServersCheck() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        PersonCenterFragment page = new PersonCenterFragment();
        BaseActicity me = host(page);
        until("MY's balance", () -> shown(me, R.id.tv_my_balance).endsWith("元"));
        until("the promoter check", () -> ReflectionHelpers.<Integer>getField(page, "checkState") == 1);
        click(me, R.id.become_distributor);
        next(me, BecomeDistributorActivity.class);

        server.memberByName("lilei").is_fenxiao = 1;
        BaseActicity promoter = host(new PersonCenterFragment());
        until("MY's reply", () -> shown(promoter, R.id.tv_my_balance).endsWith("元"));
        click(promoter, R.id.become_distributor);
        next(promoter, PromotersActivity.class);
    }
}
