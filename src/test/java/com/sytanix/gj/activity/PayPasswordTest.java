/*
 * Takes lilei's pay password through both flows reached from AccountSecurityActivity: the two-step
 * set flow, then the two-step change flow. In each flow the first screen checks phone, captcha and
 * SMS code, and the second screen takes the password twice. After each flow the test waits for
 * both screens to finish, then compares the server's member_paypwd with the expected stored value.
 * The change flow must also leave that value in the preferences under memberPaypwd. Two shorter
 * tests open only a second step and check that mismatched entries leave the server's value
 * untouched.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The pay password, from the account-security menu: set in two steps, then changed in two steps. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * The stored forms the server is expected to hold for 123456 and 654321, compared as literals
     * rather than computed.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

    /** Types the digits one key at a time, as the password watchers expect them. */
    private static void keys(Activity screen, int id, String digits) {
        EditText field = screen.findViewById(id);
        for (char digit : digits.toCharArray()) {
            // Appending to the Editable one char at a time makes each digit a separate change,
            // unlike a single setText of the whole string.
            field.getText().append(digit);
        }
    }

    /** The next screen the menu row opens. */
    private static <T extends Activity> ActivityController<T> fromMenu(AccountSecurityActivity menu, int row,
            Class<T> screen) {
        // The click must come first, because next reads the intent the row started; controller
        // wraps the screen so that the test can end its lifecycle later.
        click(menu, row);
        return controller(screen, next(menu, screen));
    }

    @Test
    public void setThenChange() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        String phone = server.memberByName("lilei").member_mobile;
        AccountSecurityActivity menu = open(AccountSecurityActivity.class);

        // Set, step 1: phone, captcha, SMS code (this screen asks over okhttp and logs each reply).
        ActivityController<SetupPayPwdActivity> setup1 = fromMenu(menu, R.id.rl_payment_password,
                SetupPayPwdActivity.class);
        SetupPayPwdActivity set1 = setup1.get();
        // Only the set screen is given this extra wait, which holds until a log entry appears
        // under the tag 验证码url=; the change screen's call below passes none.
        smsCode(set1, R.id.et_phone, R.id.image_code_edittext, phone, server,
                () -> until("the SMS code reply", () -> ShadowLog.getLogsForTag("验证码url=").size() > 0));
        click(set1, R.id.btn_commit);

        // Set, step 2: the password twice.
        SetupPayPwdActivity2 set2 = open(SetupPayPwdActivity2.class, next(set1, SetupPayPwdActivity2.class));
        keys(set2, R.id.et_pwd1, "123456");
        keys(set2, R.id.et_pwd2, "123456");
        click(set2, R.id.btn_confirm);
        untilToast("设置成功");
        // Both screens finishing shows that the second step closed the first as well as itself.
        until("both steps closed", () -> set1.isFinishing() && set2.isFinishing());
        assertEquals(MD5_123456, server.memberByName("lilei").member_paypwd);
        setup1.pause().stop().destroy(); // as Android does once it finished: it leaves EventBus

        // Change, step 1: phone, captcha, SMS code.
        ActivityController<ChangePayPwdActivity> change1 = fromMenu(menu, R.id.rl_change_payment_password,
                ChangePayPwdActivity.class);
        ChangePayPwdActivity ch1 = change1.get();
        // Same phone, and a fresh captcha and SMS code, for the change flow's first step.
        smsCode(ch1, R.id.phone_edittext, R.id.image_code_edittext, phone, server);
        click(ch1, R.id.btn_commit);

        // Change, step 2: the new password twice.
        ChangePayPwdActivity2 ch2 = open(ChangePayPwdActivity2.class, next(ch1, ChangePayPwdActivity2.class));
        keys(ch2, R.id.pwd_edittext, "654321");
        keys(ch2, R.id.pwd_edittext2, "654321");
        click(ch2, R.id.btn_confirm);
        untilToast("修改成功");
        until("both steps closed", () -> ch1.isFinishing() && ch2.isFinishing());
        assertEquals(MD5_654321, server.memberByName("lilei").member_paypwd);
        // The change flow also writes the new value locally, so the preferences and the server
        // agree.
        assertEquals(MD5_654321, prefs().getString("memberPaypwd", null));
        change1.pause().stop().destroy();
    }

    @Test
    public void newPasswordOnlyInTheSecondFieldIsRefused() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        String before = server.memberByName("lilei").member_paypwd;
        ChangePayPwdActivity2 change = open(ChangePayPwdActivity2.class);

        // Only the second field gets digits, and only five of them; the first field stays empty,
        // so the mismatch is refused on the screen.
        keys(change, R.id.pwd_edittext2, "65432");
        click(change, R.id.btn_confirm);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // Requests are let finish before the comparison, so a write sent by the tap would already
        // show in the server's value.
        requestsAnswered();
        assertEquals(before, server.memberByName("lilei").member_paypwd);
    }

    @Test
    public void twoDifferentPasswordsAreNotSet() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        String before = server.memberByName("lilei").member_paypwd;
        // Opened with a plain intent rather than one from step 1, so only the step-2 mismatch
        // check is exercised.
        SetupPayPwdActivity2 set2 = open(SetupPayPwdActivity2.class, intent(SetupPayPwdActivity2.class));
        keys(set2, R.id.et_pwd1, "1234");
        keys(set2, R.id.et_pwd2, "5678");
        click(set2, R.id.btn_confirm);
        untilToast("密码不一致，请重新输入");
        assertEquals(before, server.memberByName("lilei").member_paypwd);
    }
}
