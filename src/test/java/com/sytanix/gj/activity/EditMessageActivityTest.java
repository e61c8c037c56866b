/*
 * Each test logs the seeded member in against a fresh stub server, drives one profile edit screen,
 * then checks both the member stored on the server and what the profile screen shows. An invalid
 * e-mail must be refused on the device, with delDialog left unset and the screen still open. A
 * phone change passes through two screens, each needing a captcha and an SMS code entered by
 * smsCode(). The last test shows that a code sent to one new number is refused when another number
 * is submitted.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The profile's edit screens, logged in as lilei: nickname, e-mail, and the bound phone in two steps. */
@RunWith(RobolectricTestRunner.class)
public class EditMessageActivityTest {

    @Test
    public void nicknameChangedShowsOnTheProfile() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");

        EditMessageNickActivity nick = open(EditMessageNickActivity.class);
        type(nick, R.id.et_editMessage, "小雷");
        click(nick, R.id.iv_sure);
        untilToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("小雷", server.memberByName("lilei").member_truename);

        assertEquals("小雷", shown(open(PersonCenterActivity.class), R.id.user_nick_textview));
    }

    @Test
    public void invalidEmailRefusedBeforeAnyRequestThenValidOneStored() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");

        EditMessageEmailActivity email = open(EditMessageEmailActivity.class);
        type(email, R.id.et_editMessage, "lilei@example");
        click(email, R.id.iv_sure);
        assertEquals("邮箱无效", ShadowToast.getTextOfLatestToast());
        assertNull("no request was started", email.delDialog);
        assertFalse(email.isFinishing());

        type(email, R.id.et_editMessage, "lei.li@example.org");
        click(email, R.id.iv_sure);
        until("the screen closes", email::isFinishing);
        assertEquals("lei.li@example.org", server.memberByName("lilei").member_email);

        assertEquals("lei.li@example.org", shown(open(PersonCenterActivity.class), R.id.user_email_textview));
    }

    @Test
    public void phoneChangedInTwoSteps() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        String oldPhone = server.memberByName("lilei").member_mobile;
        String newPhone = "13900000456";

        // Step 1: the phone bound now, the captcha shown, the SMS code sent to that phone.
        ActivityController<EditMessagePhoneActivity1> opened = controller(EditMessagePhoneActivity1.class,
                intent(EditMessagePhoneActivity1.class));
        // Step 1 is built through a controller rather than open() so that the test keeps the
        // handle it needs to end its lifecycle afterwards.
        EditMessagePhoneActivity1 step1 = opened.get();
        // Step 1 confirms the phone already bound, so the old number is entered here.
        smsCode(step1, R.id.phone_edittext, R.id.image_code_edittext, oldPhone, server);
        click(step1, R.id.btn_next);

        // Step 2: the new phone, a new captcha, the SMS code sent to the new phone.
        EditMessagePhoneActivity2 step2 = open(EditMessagePhoneActivity2.class,
                next(step1, EditMessagePhoneActivity2.class));
        smsCode(step2, R.id.et_editMessage, R.id.image_code_et, newPhone, server);
        click(step2, R.id.btn_confirm);
        untilToast("修改成功");
        // Confirming in step 2 must also close step 1, which stayed open beneath it.
        until("both steps closed", () -> step1.isFinishing() && step2.isFinishing());
        assertEquals(newPhone, server.memberByName("lilei").member_mobile);
        opened.pause().stop().destroy(); // as Android does once it finished: it leaves EventBus

        // The profile masks the middle four digits: 13900000456 shows as 139****0456.
        assertEquals("139****0456", shown(open(PersonCenterActivity.class), R.id.user_phone_textview));
    }

    @Test
    public void codeForOneNewPhoneDoesNotBindAnother() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        String oldPhone = server.memberByName("lilei").member_mobile;
        EditMessagePhoneActivity2 step2 = open(EditMessagePhoneActivity2.class);

        // The code is requested for one number, then the field is changed to another before
        // confirming, so the code submitted belongs to a different phone.
        smsCode(step2, R.id.et_editMessage, R.id.image_code_et, "13900000456", server);
        type(step2, R.id.et_editMessage, "13900000789");
        click(step2, R.id.btn_confirm);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        requestsAnswered();
        assertEquals(oldPhone, server.memberByName("lilei").member_mobile);
    }
}
