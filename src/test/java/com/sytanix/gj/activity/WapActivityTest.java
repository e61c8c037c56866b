/*
 * Checks the web page screen against the test server. Each test opens the screen with a "from"
 * extra and waits until its web view has been given HTML through loadDataWithBaseURL. It then
 * checks the title, the HTML and whether the row of agreement links shows.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.sytanix.gj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about-us page (from=1) and the registration agreement (from=2), as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class WapActivityTest {

    @Before
    public void start() {
        // Runs before each test, so every page is asked of a server set up for that test alone.
        server();
    }

    /** Opens the page and waits until its web view has been given the server's HTML. */
    private static WapActivity page(int from) throws InterruptedException {
        WapActivity wap = open(WapActivity.class, intent(WapActivity.class).putExtra("from", from));
        // The HTML arrives in a server reply after open returns, so the wait polls html until a
        // load has been recorded.
        until("the page", () -> html(wap) != null);
        return wap;
    }

    private static String html(WapActivity wap) {
        WebView web = wap.findViewById(R.id.webview);
        // The Robolectric shadow keeps only the last loadDataWithBaseURL call and holds null
        // before any call, so null here means nothing has loaded yet.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutUsShowsTheArticleAndTheAgreementLinks() throws Exception {
        WapActivity wap = page(1);
        assertEquals("关于我们", shown(wap, R.id.top_title_text));
        assertTrue(html(wap), html(wap).contains("<p>本店是一家跨境商品网上商城"));
        assertEquals(View.VISIBLE, wap.findViewById(R.id.ll_xieyi).getVisibility());
    }

    @Test
    public void agreementShowsTheDocument() throws Exception {
        WapActivity wap = page(2);
        assertEquals("注册协议", shown(wap, R.id.top_title_text));
        assertTrue(html(wap), html(wap).startsWith("<p>用户注册协议</p>"));
        // With from=2 the screen already is the agreement, so the row of links to it stays hidden.
        assertEquals(View.GONE, wap.findViewById(R.id.ll_xieyi).getVisibility());
    }
}
