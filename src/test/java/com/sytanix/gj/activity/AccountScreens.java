package com.sytanix.gj.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.AsyncQueue;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import shopserver.ShopServer;

/**
 * What the account screens' tests share: the server stand-in, waiting for replies, opening screens,
 * the SMS-code step, logging in.
 */
final class AccountScreens {

    private AccountScreens() {
    }

    /** The server stand-in, running, with the data file's state. */
    static ShopServer server() {
        ShopServer server = ShopServer.start();
        // A reply to an earlier test's screen lands before this test starts, not inside it.
        try {
            callsAnswered();
            requestsAnswered();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        server.reset();
        return server;
    }

    /** Idles the main looper, with short sleeps, until the condition holds (20 s at most). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; last toast: "
                        + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** Waits until every call the screens sent through OkHttpUtils has been answered and its callback has run. */
    static void callsAnswered() throws InterruptedException {
        Dispatcher calls;
        try {
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        until("calls answered", () -> calls.runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the toast shows. */
    static void untilToast(String text) throws InterruptedException {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until every request the screens sent through HttpClient has been answered and its
     * callback has run: the request queue has one worker, so a job queued now runs after them.
     */
    static void requestsAnswered() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncQueue.getInstance().submitJob(new AsyncJob(job -> done.countDown()));
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("requests not answered");
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the screen shows the captcha picture; the text it is drawn from is the server's last one. */
    static String captchaShown(Activity screen, ShopServer server) throws InterruptedException {
        ImageView picture = screen.findViewById(R.id.image_code);
        until("captcha picture", () -> picture.getDrawable() != null);
        // A screen may ask twice (on create and on resume): the picture shown is the last answered.
        requestsAnswered();
        return server.lastImageCode();
    }

    /** A wait for a reply, as a screen's test knows it comes. */
    interface Reply {
        void arrived() throws InterruptedException;
    }

    /**
     * The SMS-code step of a screen that asks for one: types the phone and the captcha the screen
     * shows, taps code_button, waits for the reply as {@code reply} says, then types the code the
     * server sent to that phone into code_edittext.
     */
    static void smsCode(Activity screen, int phoneId, int captchaId, String phone, ShopServer server,
            Reply reply) throws InterruptedException {
        type(screen, phoneId, phone);
        type(screen, captchaId, captchaShown(screen, server));
        click(screen, R.id.code_button);
        reply.arrived();
        String sms = server.lastSmsCode(phone);
        assertNotNull(sms);
        type(screen, R.id.code_edittext, sms);
    }

    /** The SMS-code step of a screen that asks through HttpClient. */
    static void smsCode(Activity screen, int phoneId, int captchaId, String phone, ShopServer server)
            throws InterruptedException {
        smsCode(screen, phoneId, captchaId, phone, server, AccountScreens::requestsAnswered);
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(context(), screen);
    }

    /** Builds the screen with the intent and takes it through setup(); the controller can end it later. */
    static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, intent(screen));
    }

    /** Asserts that the next activity the screen started is the given one, and returns its intent. */
    static Intent next(Activity screen, Class<? extends Activity> started) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        return next;
    }

    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, laid out as the screen shows it. */
    static View shownRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The TextView under the view that shows the text, or null. */
    static TextView viewWith(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list on screen that shows the text, or null. */
    static View rowWith(ViewGroup list, String text) {
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWith(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view, which must show as a person sees it first (see {@link #assertShown}); toasts
     * shown before it are forgotten, so untilToast waits for one the click brings.
     */
    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertShown(view);
        ShadowToast.reset();
        view.performClick();
    }

    /** Taps the row at the position of a list or grid, scrolled to it, as a finger does. */
    static void tapRow(AdapterView<?> list, int position) {
        list.setSelection(position);
        shadowOf(getMainLooper()).idle();
        View row = row(list, position);
        assertTrue("row " + position + " is not shown", row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps a view of a row, dialog or page as click does a screen's: it must show; earlier toasts are forgotten. */
    static void tap(View view) {
        assertShown(view);
        ShadowToast.reset();
        view.performClick();
    }

    /** Asserts the view shows after layout with a size a finger can hit, and an image view with a picture. */
    static void assertShown(View view) {
        shadowOf(getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            assertTrue(name + " has no picture", image.getDrawable() != null || image.getBackground() != null);
        }
    }

    /** Logs in through LoginActivity and waits for its toast. */
    static LoginActivity logIn(String name, String password, String toast) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_input_username, name);
        type(login, R.id.et_input_password, password);
        click(login, R.id.btn_login);
        untilToast(toast);
        return login;
    }

    /** Pulls a PullToRefreshLayout down (refresh) or up (load more) by a finger's drag and lets go. */
    static void pull(View layout, boolean down) {
        float x = layout.getWidth() / 2f;
        float from = layout.getHeight() / 2f;
        float to = from + (down ? 1 : -1) * 300 * layout.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * step / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** How many rows the list's adapter holds (0 before it has one). */
    static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row view the list's adapter gives for the position (these adapters keep one a position). */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its last row, as a finger would before pulling up for more. */
    static void toEnd(ListView list) {
        list.setSelection(rows(list) - 1);
        shadowOf(getMainLooper()).idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences LoginActivity and the other screens keep the login in. */
    static SharedPreferences prefs() {
        return context().getSharedPreferences("sytanix", Context.MODE_PRIVATE);
    }

    /** The login state and member data as LoginActivity stores them (the server sends "" for a field it lacks). */
    static void assertLoggedInAs(shopserver.Member member) {
        SharedPreferences prefs = prefs();
        assertEquals(true, prefs.getBoolean("islogin", false));
        assertEquals(member.member_id, prefs.getString("userId", null));
        assertEquals(text(member.member_name), prefs.getString("userName", null));
        assertEquals(text(member.member_mobile), prefs.getString("userPhone", null));
        assertEquals(text(member.member_email), prefs.getString("userEmail", null));
        assertEquals(member.cardno, prefs.getString("cardno", null));
        assertEquals(String.valueOf(member.member_points), prefs.getString("userIntegral", null));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
