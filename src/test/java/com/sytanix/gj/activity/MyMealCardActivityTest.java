package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.ScrollView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The one-card log: listed newest first, paged by pulling up, loaded again by pulling down. */
@RunWith(RobolectricTestRunner.class)
public class MyMealCardActivityTest {

    /** Scrolls to the top (down) or the end (up), pulls, and waits for the page asked for. */
    private static void pullAndWait(MyMealCardActivity card, boolean down) throws InterruptedException {
        ScrollView scroll = (ScrollView) card.findViewById(R.id.listView).getParent().getParent();
        scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
        int replies = ShadowLog.getLogsForTag("一卡通response=").size();
        pull(card.findViewById(R.id.pull_to_refresh_view), down);
        until("the page", () -> ShadowLog.getLogsForTag("一卡通response=").size() > replies);
    }

    @Test
    public void logListedAndPaged() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MyMealCardActivity card = open(MyMealCardActivity.class);
        assertEquals("58.80元", shown(card, R.id.recharge_monery_textview));
        ListView log = card.findViewById(R.id.listView);
        until("the first page", () -> log.getAdapter().getCount() == 10);
        assertEquals("-5.00", shown(shownRow(log, 0), R.id.tv_name));
        assertEquals("门店消费", shown(shownRow(log, 0), R.id.tv_code));

        // Pulled up at the end: the second page joins the first; past the end nothing more comes.
        pullAndWait(card, false);
        assertEquals(12, log.getAdapter().getCount());
        assertEquals("+200.00", shown(shownRow(log, 11), R.id.tv_name));
        assertEquals("一卡通充值", shown(shownRow(log, 11), R.id.tv_code));
        pullAndWait(card, false);
        assertEquals(12, log.getAdapter().getCount());

        // Pulled down: the first page alone again.
        pullAndWait(card, true);
        assertEquals(10, log.getAdapter().getCount());
    }
}
