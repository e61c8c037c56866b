package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.Member;
import shopserver.ShopServer;

/** Registration in two steps (phone and codes, then name and password), then a login with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        ShopServer server = server();
        String phone = "13900000123";

        // Step 1, opened from the login screen: phone, the captcha it shows, the SMS code sent.
        ActivityController<RegisterActivity1> opened = controller(RegisterActivity1.class,
                intent(RegisterActivity1.class).putExtra("from", 1));
        RegisterActivity1 step1 = opened.get();
        smsCode(step1, R.id.phone_edittext, R.id.image_code_edittext, phone, server);
        click(step1, R.id.cb_yinsi);
        click(step1, R.id.btn);

        // Step 2: the name (the phone by default) and the password twice.
        RegisterActivity2 step2 = open(RegisterActivity2.class, next(step1, RegisterActivity2.class));
        assertEquals(phone, shown(step2, R.id.et_username));
        type(step2, R.id.et_username, "wangwu");
        type(step2, R.id.psw_edittext, "wang888");
        type(step2, R.id.psw_edittext1, "wang888");
        click(step2, R.id.cb_yinsi);
        click(step2, R.id.btn);
        untilToast("注册成功");
        until("both steps closed", () -> step1.isFinishing() && step2.isFinishing());
        Member member = server.memberByName("wangwu");
        assertEquals(phone, member.member_mobile);
        assertEquals("wang888", member.member_passwd);
        opened.pause().stop().destroy(); // as Android does once it finished: it leaves EventBus

        // Logged out, then in again with the new account.
        prefs().edit().clear().commit();
        assertTrue(logIn("wangwu", "wang888", "登录成功").isFinishing());
        assertLoggedInAs(member);
    }
}
