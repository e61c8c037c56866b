/*
 * The start: plays the device for the app under Robolectric. With the shop server stand-in
 * running, it launches the manifest's launcher activity as a phone's launcher does, agrees to the
 * first-run privacy agreement, pages through the welcome pages to the main screen, runs the
 * services the screens start, and then prints what the main screen shows and saves its picture
 * as target/main-screen.png. Not a test: run it with
 *     mvn test -Dtest=Launcher
 */
package launcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launcher {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        ShopServer.start();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            say("privacy agreement: " + ((TextView) agreement.findViewById(R.id.tv2)).getText().toString().replace('\n', ' '));
            say("tap 同意");
            agreement.findViewById(R.id.btn_agree).performClick();
        }
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            screen = open(next(screen));
            ViewPager pages = screen.findViewById(R.id.viewpager);
            if (pages != null) {
                for (int page = 0; page < pages.getAdapter().getCount(); page++) {
                    pages.setCurrentItem(page);
                    shadowOf(getMainLooper()).idle();
                    say("welcome page " + (page + 1) + " of " + pages.getAdapter().getCount());
                }
                say("tap 立即体验");
                screen.findViewById(R.id.img_go_home).performClick();
            }
        }
        Activity main = screen;
        AdapterView<?> goods = main.findViewById(R.id.gridView);
        until("the home page's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        runServices();
        say("the main screen shows:");
        say("  " + shownTexts(main.getWindow().getDecorView(), new StringBuilder()).toString().trim());
        say("  first goods:");
        for (int i = 0; i < Math.min(4, goods.getAdapter().getCount()); i++) {
            View cell = goods.getAdapter().getView(i, null, goods);
            say("    " + text(cell, R.id.name_textview).replace("\uFFFC", "").trim() + "  " + text(cell, R.id.fact_price_textview)
                    + "  " + text(cell, R.id.tv_sale_num));
        }
        try {
            until("the boot pack", () -> ShadowDialog.getLatestDialog() != agreement && ShadowDialog.getLatestDialog().isShowing());
            say("  and a pop-up over it: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        } catch (AssertionError none) {
            say("  no pop-up over it");
        }
        for (Intent other; (other = shadowOf(app).getNextStartedActivity()) != null; ) {
            say("  opened over it: " + other.getComponent().getShortClassName()
                    + (other.getComponent().getClassName().endsWith("RegisterActivity1") ? " (logged out: register first)" : ""));
        }
        View decor = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        say("saved target/main-screen.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    /** Starts the activity the intent names, as the system does, and lets its first moments run. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        say("open " + type.getSimpleName());
        // setup() drives create, start, post-create, resume and visible in a single call on this
        // thread, whereas the system spreads them over separate main-looper messages.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The activity the screen goes on to, waiting out its delays (a splash waits up to 3 s). */
    private Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        until("the screen after " + screen.getClass().getSimpleName(), () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs each service the screens started, on its own, as the system does. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            say("run service " + service.getComponent().getShortClassName());
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
            // Unlike the platform, where an IntentService handles each intent on its own worker
            // thread and stops itself once its queue is empty, this runs the handler synchronously
            // on the test thread. Services run one after another in the order they were started,
            // and none is ever destroyed. Work that a handler posts back to the main thread runs
            // only during the looper idling that follows the loop.
            Robolectric.buildIntentService(type, service).create().handleIntent();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of the text views and buttons that are on the screen, in order; a checked button's in brackets. */
    private static StringBuilder shownTexts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            out.append(checked ? "[" : "").append(((TextView) view).getText()).append(checked ? "]" : "").append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
