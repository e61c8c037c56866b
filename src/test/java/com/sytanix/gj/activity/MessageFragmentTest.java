/*
 * Hosts MessageFragment in an activity through HomePages.host. For lilei's twelve messages it
 * checks paging by ten, the read marks, titles, the detail screen, and that a delete with nothing
 * checked is refused. For hanmeimei's two messages it checks that deleting all checked ones
 * empties the list. messages and title are also used by MessageActivityTest.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.HomePages.host;
import static com.sytanix.gj.activity.HomePages.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MessageBean;
import com.sytanix.gj.fragment.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The message tab, hosted as the main screen hosts its pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /** The list once it holds n messages, laid out and scrolled to row n - 1. */
    static ListView messages(Activity screen, int n) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView);
        // Waits for the adapter to exist and to hold exactly n items.
        until(n + " messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        // Selecting the last row lays the list out down to it, so rows up to n - 1 can be looked
        // up.
        list.setSelection(n - 1);
        shadowOf(getMainLooper()).idle();
        return list;
    }

    static String title(ListView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tv_message)).getText().toString();
    }

    /** The drawable the row's read mark shows. */
    static int mark(ListView list, int position) {
        // Compares by the resource id the drawable was created from, as recorded by Robolectric's
        // shadow.
        return shadowOf(((ImageView) item(list, position).findViewById(R.id.imageView)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void pagedOpenedAndNoneSelectedRefused() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        BaseActicity tab = host(new MessageFragment());
        ListView list = messages(tab, 10);
        assertEquals("新品上架", title(list, 0));
        // Rows 0 and 9 carry the two different mark drawables.
        assertEquals(R.drawable.message_no_sess, mark(list, 0));
        assertEquals(R.drawable.message_tag, mark(list, 9));
        // Newest first; message 3 has no title: its text up to the link shows.
        assertEquals("您的订单 2026110100001 已发货，点击查看物流", title(list, 9));

        pull(tab.findViewById(R.id.pull_to_refresh_view), false);
        list = messages(tab, 12);
        assertEquals("欢迎加入", title(list, 11));
        pull(tab.findViewById(R.id.pull_to_refresh_view), false);
        // A further pull brings nothing new: the toast reports it and the count stays 12.
        untilToast("加载完毕");
        assertEquals(12, list.getAdapter().getCount());

        item(list, 11).performClick();
        Intent detail = next(tab, MessageDetailActivity.class);
        // The oldest message, in row 11, has id 1.
        assertEquals(1, ((MessageBean) detail.getSerializableExtra("bean")).getMessage_id());
        MessageDetailActivity shown = open(MessageDetailActivity.class, detail);
        assertEquals("详情", shown(shown, R.id.top_title_text));
        assertEquals("欢迎注册成为本店会员，新人专享优惠券已放入您的账户。", shown(shown, R.id.message_textview));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.top_other_button).getVisibility());

        click(tab, R.id.tv_delete);
        assertEquals("至少选择一个消息", ShadowToast.getTextOfLatestToast());
        // The server still holds all twelve, so the refused delete sent nothing.
        assertEquals(12, server.messages("1").size());
    }

    @Test
    public void checkedMessagesDeleted() throws Exception {
        ShopServer server = server();
        logIn("hanmeimei", "hmm888", "登录成功");
        BaseActicity tab = host(new MessageFragment());
        messages(tab, 2);
        click(tab, R.id.all_checkbox);
        click(tab, R.id.tv_delete);
        // Waits on the server's store rather than on the list, which is reloaded only by the pull
        // below.
        until("deleted", () -> server.messages("2").isEmpty());

        pull(tab.findViewById(R.id.pull_to_refresh_view), true);
        untilToast("加载完毕");
        ListView list = tab.findViewById(R.id.listView);
        assertTrue(list.getAdapter().isEmpty());
    }
}
