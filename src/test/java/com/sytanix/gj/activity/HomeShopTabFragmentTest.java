/*
 * Hosts HomeShopTabFragment and checks its three stores: names, the own-shop mark, following and
 * opening one. Following needs a login: as a guest the tap only toasts, while after logIn a newly
 * hosted tab stores the follow on the server and relabels the row. The second test turns the
 * network off through Robolectric's ConnectivityManager shadow, so a tap only reports that it is
 * offline. Then it restores the saved network and checks that the next tap follows the store.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.HomeShopTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The older home's store tab, hosted as a page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeShopTabFragmentTest {

    @Test
    public void storesListedFollowedAfterLoginAndOpened() throws Exception {
        ShopServer server = server();
        // Before logIn, a follow tap shows 请先登录.
        BaseActicity guest = host(new HomeShopTabFragment());
        ListView stores = items(guest, R.id.listView, 3);
        assertEquals("自营旗舰店", shown(item(stores, 0), R.id.name_textview));
        assertShown(item(stores, 0).findViewById(R.id.iv_ziying));
        tap(stores, 1, R.id.collect_textview);
        untilToast("请先登录");

        logIn("lilei", "abc123", "登录成功");
        // The logged-in checks use a tab hosted after logIn rather than the guest's one.
        BaseActicity tab = host(new HomeShopTabFragment());
        ListView list = items(tab, R.id.listView, 3);
        assertEquals("海外直邮店", shown(item(list, 1), R.id.name_textview));
        tap(list, 1, R.id.collect_textview);
        untilToast("收藏成功");
        // The server records the follow for user "1" as type "store" with fav_id "2", the second
        // row's store.
        assertTrue(server.favourites("1").stream().anyMatch(f -> f.fav_type.equals("store") && f.fav_id.equals("2")));
        // The label changes only after the follow completes, so it is polled and the row is
        // fetched again on each check.
        until("the row shows it followed", () -> "已收藏".equals(shown(item(list, 1), R.id.collect_textview)));

        tap(list, 2);
        // A row tap passes the store id as an int extra "id"; the third row is store 3.
        assertEquals(3, next(tab, ShopActivity.class).getIntExtra("id", 0));
    }

    /** A follow tapped offline only says so; back online, the next tap follows the store. */
    @Test
    public void aFollowTappedOfflineWorksOnceOnlineAgain() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        BaseActicity tab = host(new HomeShopTabFragment());
        ListView list = items(tab, R.id.listView, 3);
        ConnectivityManager connectivity = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so it can be put back after the offline tap.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the tap makes no request and shows the 网络不可用 toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(list, 1, R.id.collect_textview);
        untilToast("网络不可用，请检查网络设置");

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(list, 1, R.id.collect_textview);
        untilToast("收藏成功");
        // The same row and icon now succeed, so the offline tap left nothing that blocks a later
        // follow.
        assertTrue(server.favourites("1").stream().anyMatch(f -> f.fav_type.equals("store") && f.fav_id.equals("2")));
    }
}
