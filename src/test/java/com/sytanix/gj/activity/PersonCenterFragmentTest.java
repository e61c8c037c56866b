package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.host;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.PersonCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The "me" page's promoter tile, the page hosted as the main screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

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
