/*
 * Checks the store list as a guest and as a member. A guest's follow tap asks for login. A
 * member's follow and unfollow switch the row label and the server's favourites. Tapping a row
 * opens that store by id. The helper waits until the recycler view has bound the row at a position
 * and that row shows the expected name, so every check reads a bound row in the expected order.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The store list: 自营旗舰店 first, then 海外直邮店 and 生活馆. */
@RunWith(RobolectricTestRunner.class)
public class StoresListActivityTest {

    /** The row the list shows at the position, once it shows that name. */
    static View store(RecyclerView list, int position, String name) throws InterruptedException {
        // A view holder is null until its row is laid out, so both checks are needed; the name
        // check also catches a row bound to another store.
        until(name + " listed", () -> list.findViewHolderForAdapterPosition(position) != null
                && shown(list.findViewHolderForAdapterPosition(position).itemView, R.id.name_textview).equals(name));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void followUnfollowAndOpenAStore() throws Exception {
        ShopServer server = server();
        StoresListActivity guestList = open(StoresListActivity.class);
        RecyclerView guestRows = guestList.findViewById(R.id.rv);
        store(guestRows, 0, "自营旗舰店").findViewById(R.id.collect_textview).performClick();
        untilToast("请先登录");

        logIn("lilei", "abc123", "登录成功");
        StoresListActivity stores = open(StoresListActivity.class);
        RecyclerView list = stores.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, store(list, 0, "自营旗舰店").findViewById(R.id.iv_ziying).getVisibility());
        // The member's list holds exactly the three stores.
        assertEquals(3, list.getAdapter().getItemCount());
        store(list, 1, "海外直邮店").findViewById(R.id.collect_textview).performClick();
        untilToast("收藏成功");
        until("followed", () -> shown(list.findViewHolderForAdapterPosition(1).itemView, R.id.collect_textview).equals("已收藏"));
        // Type and id read as one string: the favourite is the store with id 2, 海外直邮店.
        assertEquals("store 2", server.favourites("1").get(0).fav_type + " " + server.favourites("1").get(0).fav_id);
        store(list, 1, "海外直邮店").findViewById(R.id.collect_textview).performClick();
        untilToast("已取消收藏");
        until("unfollowed", () -> shown(list.findViewHolderForAdapterPosition(1).itemView, R.id.collect_textview).equals("收藏店铺"));
        // Unfollowing removes the favourite on the server instead of only changing the label.
        assertTrue(server.favourites("1").isEmpty());

        store(list, 2, "生活馆").performClick();
        // The third row, 生活馆, opens the shop with id 3.
        assertEquals(3, next(stores, ShopActivity.class).getIntExtra("id", 0));
    }
}
