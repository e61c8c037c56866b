/*
 * Checks the start flow across simulated new processes. The first start shows an agreement dialog
 * over the splash. Agreeing stores a flag and, after the splash delay, leads to three welcome
 * pages whose last one opens the main screen and stores a first-run flag. A later start shows no
 * dialog and goes to main after a shorter wait. Refusing kills the process, starts nothing and
 * leaves the flag false, so the agreement returns. Another test keeps the image loader paused past
 * the welcome wait to check that a late ad image starts nothing over main.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytanix.gj.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The start: the first-run agreement, the welcome pages and the later starts. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The agreement the first start shows over the splash. */
    static Dialog agreement() {
        // Takes the latest dialog and checks its text, so a different dialog fails here instead of
        // later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv2)).getText().toString().contains("《隐私协议》"));
        return dialog;
    }

    @Test
    public void firstRunAgreesThenWelcomePagesThenMainAndLaterStartsGoStraightToMain() throws Exception {
        server();
        MainActivityTest.newProcess();
        StartActivity start = open(StartActivity.class);
        tap(agreement().findViewById(R.id.btn_agree));
        assertTrue(prefs().getBoolean("IS_Agree_argument", false));
        // Advances the main looper's clock past the splash delay so the delayed start of the
        // welcome pages runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        WelcomeActivity welcome = open(WelcomeActivity.class, next(start, WelcomeActivity.class));
        ViewPager pages = welcome.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moves to the last of the three pages, index 2, before tapping its go-home button.
        pages.setCurrentItem(2);
        tap(welcome.findViewById(R.id.img_go_home));
        next(welcome, MainActivity.class);
        assertTrue(prefs().getBoolean("is_first_in", false));

        // The next start, in a new process: no agreement, no welcome pages.
        MainActivityTest.newProcess();
        // Forgets the dialog from the first start, so the null check below sees only dialogs from
        // this start.
        ShadowDialog.reset();
        StartActivity again = open(StartActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(again, MainActivity.class);
    }

    /** An ad image that loads after the welcome page's 1.5 s wait opens no ad over the main screen. */
    @Test
    public void anAdLoadedAfterTheWelcomeWaitOpensNothingOverMain() throws Exception {
        server();
        MainActivityTest.newProcess();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
        WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class).putExtra("mypic", "ad_1.jpg"));
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Pausing the loader keeps the ad image from arriving before the 1.5 s wait has run out.
        ImageLoader.getInstance().pause();
        tap(welcome.findViewById(R.id.img_go_home));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(welcome, MainActivity.class);
        ImageLoader.getInstance().resume();
        // Real time lets the loader's background work finish the image before the looper runs its
        // callbacks.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void refusingTheAgreementExitsAndAsksAgainNextTime() throws Exception {
        MainActivityTest.newProcess();
        StartActivity start = open(StartActivity.class);
        tap(agreement().findViewById(R.id.btn_refuse));
        // The default is true, so false here means the refusal stored false.
        assertFalse(prefs().getBoolean("IS_Agree_argument", true));
        assertTrue(start.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(start).getNextStartedActivity());

        // Forgets the recorded kill from the refusal before the next start.
        ShadowProcess.clearKilledProcesses();
        open(StartActivity.class);
        agreement();
    }
}
