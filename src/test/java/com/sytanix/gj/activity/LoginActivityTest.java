/*
 * Drives LoginActivity under Robolectric against the fake shop server that server() starts before
 * each test. It checks that a wrong password, an empty name and a refused QQ sign-in each leave
 * the screen open and write no login keys to the preferences. It also checks that the two eye
 * icons switch the password field between shown and hidden. Helpers such as logIn, open, type,
 * click and untilToast come from AccountScreens through the static import.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.sytanix.gj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logins that fail: nothing is stored and the screen stays open. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void start() {
        server();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // logIn is given the toast text the server's reply should produce; lilei logs in elsewhere
        // with "abc123", so "abc999" draws the server's refusal.
        LoginActivity login = logIn("lilei", "abc999", "密码错误");
        assertFalse(login.isFinishing());
        // The keys must be absent, not merely false, so the failed login may write neither of
        // them.
        assertFalse(prefs().contains("islogin"));
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_input_password, "abc123");
        click(login, R.id.btn_login);
        // This toast comes from the screen's own check of the name field.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // The "正在登录" dialog opens just before the request goes out.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs().contains("islogin"));
    }

    @Test
    public void qqSignInIsRefusedByTheSignInService() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_qqLogin);
        // untilToast polls because the sign-in service answers asynchronously; the expected text
        // is read from the string resource.
        untilToast(login.getString(R.string.auth_error));
        assertFalse(login.isFinishing());
        assertFalse(prefs().contains("islogin"));
    }

    @Test
    public void eyeShowsThePasswordThenHidesItAgain() {
        LoginActivity login = open(LoginActivity.class);
        EditText password = login.findViewById(R.id.et_input_password);
        type(login, R.id.et_input_password, "abc123");
        click(login, R.id.iv_hide);
        // Tapping the hide icon turns the field into visible-password text and removes that icon,
        // leaving the show icon to tap.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(View.GONE, login.findViewById(R.id.iv_hide).getVisibility());
        click(login, R.id.iv_show);
        // Tapping show restores the masked input type, and the show icon removes itself in turn.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(View.GONE, login.findViewById(R.id.iv_show).getVisibility());
    }
}
