/*
 * Exercises the settings screen as lilei in three independent tests. The first covers the cache
 * size, shown from files under sytanix/.image on external storage and cleared after a confirm
 * dialog. The second covers the push switch kept in the is_noice preference. The third covers the
 * about-us and logout entries, which launch WapActivity and LoginActivity.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ToggleButton;

import com.sytanix.gj.R;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, logged in as lilei. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        // 1.5 MB of cached images.
        File cache = new File(Environment.getExternalStorageDirectory(), "sytanix/.image");
        cache.mkdirs();
        try (RandomAccessFile image = new RandomAccessFile(new File(cache, "goods_1.jpg"), "rw")) {
            // 1024 × 1024 + 512 × 1024 = 1,572,864 bytes, which the screen shows as 1.5M;
            // setLength grows the file without writing any content.
            image.setLength(1024 * 1024 + 512 * 1024);
        }

        SettingActivity settings = open(SettingActivity.class);
        assertEquals("当前缓存1.5M", shown(settings, R.id.cache_textview));
        click(settings, R.id.clear_cache_relativelayout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The clear happens only after the dialog's sure button, which is why the size is read
        // again afterwards.
        confirm.findViewById(R.id.sure_button).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("当前缓存0.0M", shown(settings, R.id.cache_textview));
        // The whole image directory is gone, not just the file inside it.
        assertFalse(cache.exists());
    }

    @Test
    public void pushSwitchStored() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        // The switch's starting state comes from the stored preference, turned on before the
        // screen opens.
        prefs().edit().putBoolean("is_noice", true).commit();

        SettingActivity settings = open(SettingActivity.class);
        ToggleButton push = settings.findViewById(R.id.notice_togglebutton);
        assertTrue(push.isChecked());
        click(settings, R.id.notice_togglebutton);
        // Each click stores the new state at once. The defaults passed to getBoolean are the
        // opposite of the expected value, so a missing key also fails.
        assertFalse(prefs().getBoolean("is_noice", true));
        click(settings, R.id.notice_togglebutton);
        assertTrue(prefs().getBoolean("is_noice", false));
        // A newly opened screen reads the stored value back, so the checked state survives
        // reopening.
        assertTrue(open(SettingActivity.class).<ToggleButton>findViewById(R.id.notice_togglebutton).isChecked());
    }

    @Test
    public void aboutUsOpensTheWebPageAndLogOutClearsTheLogin() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("退出登录", shown(settings, R.id.login_exit_textview));

        click(settings, R.id.about_us_relativelayout);
        Intent about = next(settings, WapActivity.class);
        // About us here and the login screen below are both launched with from set to 1.
        assertEquals(1, about.getIntExtra("from", 0));

        click(settings, R.id.login_exit_relativelayout);
        assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("islogin", true));
        // Logout writes empty strings for the user id and phone rather than removing them; a
        // removed key would return the null default instead.
        assertEquals("", prefs().getString("userId", null));
        assertEquals("", prefs().getString("userPhone", null));
        Intent login = next(settings, LoginActivity.class);
        assertEquals(1, login.getIntExtra("from", 0));
        assertTrue(settings.isFinishing());
    }
}
