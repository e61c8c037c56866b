/*
 * Drives the daily sign-in screen against the in-process shop server, logged in and reached from
 * the member centre. It signs in once and checks that the points went from 320 to 325 in three
 * places: the screen, the server member and the stored preference. It also checks that the day
 * count shows 1 and that the sign button gave way to the signed one. A second tap and a fresh
 * screen the same day must both keep the signed state.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The daily sign-in, logged in as lilei (320 points, not signed in yet). */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signedInOnceADay() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MemberActivity2 centre = MemberActivity2Test.centre("V2");
        click(centre, R.id.tv1);
        // The started intent from the centre's tap is opened, so the screen gets the extras the
        // app itself passes.
        SignInActivity signIn = open(SignInActivity.class, next(centre, SignInActivity.class));
        // Waits for the loaded points before reading other fields, which are filled only after the
        // screen opens.
        until("state loaded", () -> shown(signIn, R.id.tv_point).equals("320"));
        assertEquals("签到一次5积分，连续签到7天获赠额外20积分", shown(signIn, R.id.tv1));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.iv_sign).getVisibility());

        click(signIn, R.id.iv_sign);
        untilToast("签到成功");
        // One sign-in adds 5 points: 320 + 5 = 325.
        until("points added", () -> shown(signIn, R.id.tv_point).equals("325"));
        assertEquals("1", shown(signIn, R.id.tv_time));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.iv_sign2).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.iv_sign).getVisibility());
        assertEquals(325, server.memberById("1").member_points);
        assertEquals("325", prefs().getString("userIntegral", null));

        // Tapping the signed button answers with a toast at once, so no waiting is needed before
        // the check.
        click(signIn, R.id.iv_sign2);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
        // Opened again the same day, the screen shows the signed state the server keeps.
        SignInActivity again = open(SignInActivity.class);
        until("signed state", () -> shown(again, R.id.tv_point).equals("325"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_sign2).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_sign).getVisibility());
    }
}
