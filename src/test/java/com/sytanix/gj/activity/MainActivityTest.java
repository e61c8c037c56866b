/*
 * Exercises MainActivity under Robolectric. Each test starts the fake ShopServer, may log a member
 * in, then opens the main screen through StartActivity with mainScreen(). The static helpers here
 * (newProcess, mainScreen, home, runServices, bar, page, dialog, back) are reused by other test
 * classes such as MePageTest. Library singletons (the image loader, EventBus sticky events,
 * Glide's ViewTarget tag) outlive the screens opened in one JVM, so newProcess resets them before
 * each start. For the same reason, dialogs are matched to their owning activity. Work the screen
 * starts as IntentServices is run by hand with runServices before a test waits for its dialogs.
 */
package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytanix.gj.R;
import com.sytanix.gj.fragment.HomeFragment2;
import com.sytanix.gj.fragment.MessageFragment;
import com.sytanix.gj.fragment.PersonCenterFragment;
import com.sytanix.gj.fragment.SpecialSelectionFragment;
import com.sytanix.gj.fragment.tabs.HomeTabFragment2;
import com.sytanix.gj.view.BootPackDialog;
import com.sytanix.gj.view.UpdateVersionDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The main screen: its bottom bar, the cart badge, the boot pack, the version check, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What a new process starts from: no image loader set up, no sticky events, Glide's view tag not chosen. */
    static void newProcess() throws Exception {
        // The loader is destroyed only when it was set up, so the next screen sets it up again as
        // it would in a new process.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        // Glide keeps the tag id and a used-once flag in static fields and rejects a new tag id
        // once a tag was used, so both are reset by reflection.
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        tagId.set(null, null);
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.set(null, false);
        // Clearing the record of killed processes means wasKilled in backTwiceExits sees only a
        // kill made during that test.
        ShadowProcess.clearKilledProcesses();
    }

    /** The main screen as a later start opens it, with the home page's first goods shown. */
    static MainActivity mainScreen() throws Exception {
        // The flags are written with commit, which is synchronous, so they are stored before
        // StartActivity opens.
        prefs().edit().putBoolean("IS_Agree_argument", true).putBoolean("is_first_in", true).commit();
        newProcess();
        StartActivity start = open(StartActivity.class);
        // Advances the main looper's clock by two seconds, so whatever the start screen posted
        // with a delay runs and starts the main screen; next then takes that intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = open(MainActivity.class, next(start, MainActivity.class));
        // The home tab's first page must exist and its grid must have at least one row, meaning
        // the server's goods have arrived.
        until("the home page's goods", () -> home(main) != null && rows((GridView) home(main).findViewById(R.id.gridView)) > 0);
        return main;
    }

    /** The view of the home tab's page of that type, once it is made (null before). */
    static View homePage(MainActivity main, Class<? extends Fragment> type) {
        View view = null;
        // If several child pages of the type have views, the last one in the manager's list is
        // returned.
        for (Fragment page : main.mHomeFragment2.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                view = page.getView();
            }
        }
        return view;
    }

    /** The view of the home tab's first page (推荐), once it is made. */
    static View home(MainActivity main) {
        return homePage(main, HomeTabFragment2.class);
    }


    /** Runs the services the screen started, one by one as the system does, and lets their answers arrive. */
    @SuppressWarnings("unchecked")
    static void runServices(Activity screen) throws Exception {
        // One second of looper time first, so service starts the screen posted are recorded before
        // the loop reads them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedService removes each recorded start as it returns it, so the loop ends
        // once all are taken. Each service is built from its component's class name and handled
        // synchronously on this thread.
        for (Intent service; (service = shadowOf(screen).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(
                    service.getComponent().getClassName()), service).create().handleIntent();
        }
    }

    /** The bottom bar's button (the pages hold views of the same ids). */
    static View bar(MainActivity main, int id) {
        // Searching inside menu_bottom first keeps a page's view with the same id from matching.
        return main.findViewById(R.id.menu_bottom).findViewById(id);
    }

    /** The page of the main screen that shows now. */
    static Fragment page(MainActivity main) {
        // Idles first so pending fragment transactions have run before visibility is read.
        shadowOf(getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                // The assertion fails as soon as a second visible page is found.
                assertNull("two pages show", shown);
                shown = page;
            }
        }
        return shown;
    }

    @Test
    public void bottomBarSwitchesPagesAndTheCartBadgeShowsTheMembersCount() throws Exception {
        server();
        logIn("hanmeimei", "hmm888", "登录成功");
        MainActivity main = mainScreen();
        assertTrue(page(main) instanceof HomeFragment2);
        until("the cart badge", () -> main.countTextview.isShown());
        assertEquals("4", shown(main, R.id.count_textview));
        // goPersoncenter is called directly here; the bar taps below switch pages through the
        // buttons.
        main.goPersoncenter();
        assertTrue(page(main) instanceof PersonCenterFragment);

        tap(bar(main, R.id.iv_category));
        assertTrue(page(main) instanceof SpecialSelectionFragment);
        tap(bar(main, R.id.iv_message));
        assertTrue(page(main) instanceof MessageFragment);
        tap(bar(main, R.id.iv_personCenter));
        assertTrue(page(main) instanceof PersonCenterFragment);
        // The cart button starts ShopingCarActivity instead of switching page, so the page shown
        // before stays, with its button still checked.
        tap(bar(main, R.id.iv_shopingCar));
        next(main, ShopingCarActivity.class);
        assertTrue("the page's button stays checked", ((RadioButton) bar(main, R.id.iv_personCenter)).isChecked());
        assertTrue(page(main) instanceof PersonCenterFragment);
        tap(bar(main, R.id.iv_home));
        assertTrue(page(main) instanceof HomeFragment2);
    }

    @Test
    public void cartAndMeAskALoggedOutMemberToLogIn() throws Exception {
        server();
        MainActivity main = mainScreen();
        // A logged-out start also opens RegisterActivity1; taking that intent first keeps the next
        // checks aimed at the intents the taps start.
        next(main, RegisterActivity1.class);
        assertFalse(main.countTextview.isShown());
        tap(bar(main, R.id.iv_shopingCar));
        next(main, LoginActivity.class);
        tap(bar(main, R.id.iv_personCenter));
        next(main, LoginActivity.class);
        // Neither tap changed the page: home stays checked and shown.
        assertTrue(((RadioButton) bar(main, R.id.iv_home)).isChecked());
        assertTrue(page(main) instanceof HomeFragment2);
    }

    @Test
    public void theBootPackPopsUpAndOpensWhatItsTypeNames() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        // The boot pack arrives through a service the screen started, so the services are run
        // before waiting for the dialog.
        runServices(main);
        until("the boot pack", () -> dialog(main, BootPackDialog.class) != null);
        Dialog pack = dialog(main, BootPackDialog.class);
        tap(pack.findViewById(R.id.iv_img));
        // With the server's default pack, tapping its image starts CouponActivity and closes the
        // dialog.
        next(main, CouponActivity.class);
        assertFalse(pack.isShowing());
    }

    /** A special topic's pack turns the home page to the topic's tab and opens nothing. */
    @Test
    public void aSpecialTopicsBootPackTurnsTheHomeToItsTab() throws Exception {
        ShopServer server = server();
        // With type "special" and data "13", the tap is expected to turn the view pager to item 3
        // and start no activity.
        server.bootPack().type = "special";
        server.bootPack().data = "13";
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        runServices(main);
        until("the special's pack", () -> dialog(main, BootPackDialog.class) != null);
        Dialog special = dialog(main, BootPackDialog.class);
        tap(special.findViewById(R.id.iv_img));
        assertFalse(special.isShowing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The dialog of that type the screen shows, or null (main screens opened before in the test hear the same broadcasts). */
    static Dialog dialog(Activity screen, Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context can be a wrapper, so the loop unwraps ContextWrappers until an
            // Activity is reached, then compares it with the screen.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (type.isInstance(dialog) && dialog.isShowing() && owner == screen) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWithItsRemarkAndTheCurrentOneNone() throws Exception {
        ShopServer server = server();
        MainActivity main = mainScreen();
        next(main, RegisterActivity1.class);
        runServices(main);
        // requestsAnswered, the half-second sleep and the idle give the version reply time to
        // arrive; otherwise the null check could pass only because the reply was late.
        requestsAnswered();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(dialog(main, UpdateVersionDialog.class));

        // A newer version on the server, then a second main screen; dialog() picks only the dialog
        // that this newer screen owns.
        server.appVersion().version = "1.4.0";
        server.appVersion().remark = "新增扫码购物";
        main = mainScreen();
        runServices(main);
        // Copied into an effectively final local so the lambda can use it.
        MainActivity newer = main;
        until("the update dialog", () -> dialog(newer, UpdateVersionDialog.class) != null);
        Dialog update = dialog(newer, UpdateVersionDialog.class);
        assertTrue(update.isShowing());
        assertEquals("新增扫码购物", ((TextView) update.findViewById(R.id.tv_update_remark)).getText().toString());
    }

    /** A press of the back key, down and up. */
    static void back(Activity screen) {
        // Both halves of the key press are sent, then the looper idles so the screen's handling
        // has run.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backTwiceExits() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MainActivity main = mainScreen();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Two seconds later the first press is forgotten.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After the gap this press counts as a first one again and only asks. The next press,
        // inside the window, finishes the screen and kills the process.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
