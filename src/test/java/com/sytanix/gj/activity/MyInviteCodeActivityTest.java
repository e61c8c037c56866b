/*
 * Opens the invite-code screen as lilei, checks that the code shown is the member id "1", and taps
 * share. One OnekeyShare log entry carrying the code and a non-empty picture file on external
 * storage show the invite was handed on.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sytanix.gj.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The invite-code screen, logged in as lilei (member 1). */
@RunWith(RobolectricTestRunner.class)
public class MyInviteCodeActivityTest {

    @Test
    public void showsTheCodeAndHandsTheInviteToTheShareSheet() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MyInviteCodeActivity invite = open(MyInviteCodeActivity.class);
        assertEquals("1", shown(invite, R.id.recharge_monery_textview));

        click(invite, R.id.btn);
        // The share sheet (ShareSDK's stand-in) got the invite with the code, and its picture.
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
        // Exactly one entry, so the tap shared once.
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).msg, shared.get(0).msg.contains("邀请码：1"));
        // The picture must be written before sharing for this file to hold data.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sytanix/sharecode.jpg").length() > 0);
    }
}
