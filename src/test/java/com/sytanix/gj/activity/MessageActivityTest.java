package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static com.sytanix.gj.activity.MessageFragmentTest.messages;
import static com.sytanix.gj.activity.HomePages.item;
import static com.sytanix.gj.activity.MessageFragmentTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The messages screen of the "me" page, logged in as lilei (twelve messages). */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void pagedOpenedDeletedThereAndInEditMode() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        ActivityController<MessageActivity> controller = controller(MessageActivity.class, intent(MessageActivity.class));
        MessageActivity screen = controller.get();
        messages(screen, 10);
        pull(screen.findViewById(R.id.pull_to_refresh_view), false);
        ListView list = messages(screen, 12);

        // The newest opened and deleted on its detail screen.
        assertEquals("新品上架", title(list, 0));
        item(list, 0).performClick();
        MessageDetailActivity detail = open(MessageDetailActivity.class, next(screen, MessageDetailActivity.class));
        assertEquals("您关注的店铺上新了，快去看看吧。", shown(detail, R.id.message_textview));
        click(detail, R.id.top_other_button);
        untilToast("删除成功");
        assertEquals(1, shadowOf(detail).getResultCode());
        assertEquals(11, server.messages("1").size());

        // Back on the list, page 1 again; with none checked nothing goes, then all of it.
        controller.pause().resume();
        until("reloaded", () -> list.getAdapter().getCount() == 10 && title(list, 0).equals("退款成功"));
        click(screen, R.id.tv_delete);
        assertEquals("至少选择一个消息", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.all_checkbox);
        click(screen, R.id.tv_delete);
        until("deleted", () -> server.messages("1").size() == 1);
        assertEquals(1, server.messages("1").get(0).message_id);

        // The list is reloaded with the one left, and none of it stays checked.
        until("reloaded", () -> list.getAdapter().getCount() == 1);
        click(screen, R.id.tv_delete);
        assertEquals("至少选择一个消息", ShadowToast.getTextOfLatestToast());
    }
}
