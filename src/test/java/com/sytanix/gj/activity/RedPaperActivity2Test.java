/*
 * Drives the red-packet campaign screen under Robolectric against the in-process shop server. Each
 * test starts the server, logs in, opens the activity and waits for its web view to load the page
 * the activity picks from the member's campaign state. The page's script calls are reproduced by
 * invoking the activity's JavaScript interface through reflection. That lets the tests check both
 * what the server records (packets handed over and opened) and what the screen answers with
 * (toasts, the share popup, loaded URLs). The closed and given-out cases are reached by editing
 * the server's campaign object directly.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.sytanix.gj.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

/** The red-packet campaign, for wangfang, who signs in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class RedPaperActivity2Test {

    /** What the page's script does: calls the app's jsi bridge. */
    private static void bridge(WebView page, String method, String argument) throws Exception {
        // Fetches the object the activity registered with the web view under the name jsi, which
        // is what the page's script reaches.
        Object jsi = shadowOf(page).getJavascriptInterface("jsi");
        // getDeclaredMethod only finds a method declared on that exact class with a single String
        // parameter, so a bridge method with another signature fails here with
        // NoSuchMethodException.
        Method call = jsi.getClass().getDeclaredMethod(method, String.class);
        // Needed so the reflective call succeeds even when the method or its class is not public.
        call.setAccessible(true);
        call.invoke(jsi, argument);
    }

    @Test
    public void openCampaignLoadsTheReceivePageWhichHandsOverAPacketToOpen() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        RedPaperActivity2 screen = open(RedPaperActivity2.class);
        WebView page = screen.findViewById(R.id.webview);
        // The receive page is the one expected for a member who holds no packet yet, and its query
        // carries the member id and openid the activity must pass on.
        String receive = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=11&openid=oWX11wangfang";
        // The URL is awaited rather than asserted at once, because the activity picks the page
        // from a server answer.
        until("the receive page", () -> receive.equals(shadowOf(page).getLastLoadedUrl()));

        // The page, as the web view fetches it: it hands over a packet and offers the bridge.
        String html;
        // Fetching the page is what makes the server hand over a packet, so the packet list is
        // only read after this.
        try (InputStream in = new URL(receive).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ShopData.RedPacket packet = server.redPackets().get(0);
        assertEquals("11", packet.member_id);
        // The page calls showToast with the packet id, so the bridge calls below pass the same
        // argument the page would.
        assertTrue(html, html.contains("jsi.showToast('" + packet.red_packetid + "')"));

        // Asking friends to help needs WeChat.
        bridge(page, "showToast", packet.red_packetid);
        // With the package not installed, the call only shows this toast and leaves the packet
        // unopened.
        untilToast("请先安装微信!");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo with that package name makes the shadow package manager report
        // the package as installed for the second call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        bridge(page, "showToast", packet.red_packetid);
        // The server marks the packet opened only after the second call, so this waits on the
        // server's record, not on the screen.
        until("the packet opened", () -> server.redPackets().get(0).opened);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share.getContentView().findViewById(R.id.iv_weixin));

        // Text the page asks to show comes back to its jsText.
        bridge(page, "showJsText", "5.88 元");
        untilToast("5.88 元");
        // Besides the toast, showJsText answers the page by loading a javascript: URL that calls
        // jsText.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:jsText("));
    }

    @Test
    public void packetHandedOverButNotOpenedLoadsTheSuccessPage() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        WebView first = open(RedPaperActivity2.class).findViewById(R.id.webview);
        String receive = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=11&openid=oWX11wangfang";
        until("the receive page", () -> receive.equals(shadowOf(first).getLastLoadedUrl()));
        // Only opening the stream matters: the server hands over the packet on the request, and
        // the body is not needed.
        new URL(receive).openStream().close(); // the page hands over a packet
        ShopData.RedPacket packet = server.redPackets().get(0);

        // Back before opening it: the page to open it with.
        WebView again = open(RedPaperActivity2.class).findViewById(R.id.webview);
        // The success URL is built from the packet's own id and its b field, so it has to match
        // whatever the server stored for them.
        String success = "http://m.shop.example/shop/wapPay/redpacket/Success.html?memberId=11&redPacketid="
                + packet.red_packetid + "&b=" + packet.b;
        until("the success page", () -> success.equals(shadowOf(again).getLastLoadedUrl()));
    }

    @Test
    public void campaignNotOpenOrGivenOutClosesWithItsReason() throws Exception {
        ShopServer server = server();
        logIn("wangfang", "wf2026", "登录成功");
        ShopData.RedPacketCampaign campaign = server.redPacketCampaign();
        long end = campaign.end_time;
        // end_time is in seconds, so the millisecond clock is divided by 1000 and 60 is
        // subtracted, which puts the end one minute in the past.
        campaign.end_time = System.currentTimeMillis() / 1000 - 60;
        // Clearing earlier toasts lets the count below cover only this screen's two answers.
        ShadowToast.reset();
        RedPaperActivity2 ended = open(RedPaperActivity2.class);
        untilToast("活动还未开启，请稍后再来");
        // It asks once when created and once when resumed: both answers come before the next page.
        until("both answers", () -> ShadowToast.shownToastCount() == 2);
        // The screen closes itself once the campaign is refused.
        assertTrue(ended.isFinishing());

        // Restoring the end time leaves the given-out condition as the only reason for refusal.
        campaign.end_time = end;
        // Setting given equal to total leaves no packet to hand over.
        campaign.given = campaign.total;
        RedPaperActivity2 givenOut = open(RedPaperActivity2.class);
        untilToast("红包已发放完毕，请下次积极参与");
        assertTrue(givenOut.isFinishing());
        // A refused campaign must not create a packet.
        assertTrue(server.redPackets().isEmpty());
    }
}
