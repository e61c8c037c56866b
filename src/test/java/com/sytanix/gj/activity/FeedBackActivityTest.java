/*
 * Submits feedback as the seeded member. Text made only of spaces must be refused on the device
 * with a prompt, and no request may start. Real text is then sent, and the server's feedback list
 * must hold exactly one entry with the member's id, name and content.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.sytanix.gj.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** Feedback from the settings screen, logged in as lilei. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void emptyTextRefusedThenFeedbackSent() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        FeedBackActivity feedback = open(FeedBackActivity.class,
                intent(FeedBackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Three spaces check that the text is trimmed before the empty check.
        type(feedback, R.id.edittext, "   ");
        click(feedback, R.id.sure_relativelayout);
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        assertNull("no request was started", feedback.delDialog);

        type(feedback, R.id.edittext, "希望增加夜间模式");
        click(feedback, R.id.sure_relativelayout);
        until("the screen closes", feedback::isFinishing);
        List<ShopData.Feedback> sent = server.feedback();
        // Exactly one entry also shows that the refused attempt sent nothing.
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).member_id);
        assertEquals("lilei", sent.get(0).member_name);
        assertEquals("希望增加夜间模式", sent.get(0).content);
    }
}
