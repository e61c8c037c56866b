/*
 * Resets the seeded member's password through the SMS flow without being logged in. It checks that
 * the server now stores the new password, then logs in with that password to show the change
 * works.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** A password reset by SMS, then a login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        ShopServer server = server();
        // The code has to go to the phone already bound to the account, read here from the
        // server's data.
        String phone = server.memberByName("lilei").member_mobile;

        // Opened from the login screen with from=3.
        ForgetPwdActivity reset = open(ForgetPwdActivity.class,
                intent(ForgetPwdActivity.class).putExtra("from", 3));
        smsCode(reset, R.id.phone_edittext, R.id.image_code_edittext, phone, server);
        type(reset, R.id.psw_edittext, "newpass9");
        click(reset, R.id.btn);
        untilToast("密码成功找回");
        assertTrue(reset.isFinishing());
        assertEquals("newpass9", server.memberByName("lilei").member_passwd);

        // Logging in with the new password must succeed and close the login screen.
        assertTrue(logIn("lilei", "newpass9", "登录成功").isFinishing());
        assertLoggedInAs(server.memberByName("lilei"));
    }
}
