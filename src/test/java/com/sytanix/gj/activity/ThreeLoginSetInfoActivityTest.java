/*
 * Covers a first WeChat sign-in. The helper posts the third-party login request straight through
 * the HTTP client, waits for the reply and parses it into a user bean flagged as a first login.
 * The test opens the set-info screen with that bean, sets a password and an e-mail, and checks the
 * server member and the stored preferences. It then clears the preferences and logs in with the
 * new password to prove it was saved on the server.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.bean.UserBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Member;
import shopserver.ShopServer;

/** A first WeChat sign-in completed with a password and e-mail; the password then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ThreeLoginSetInfoActivityTest {

    /** The THREE_USERLOGIN request LoginActivity sends for a WeChat user, and the member it answers with. */
    private static UserBean weChatSignIn() throws InterruptedException {
        JSONObject request = new JSONObject();
        request.put("type", 3);
        request.put("name", "wxfan");
        request.put("openid", "wx-unionid-1");
        request.put("unionId", "wx-openid-1");
        request.put("avatar", "http://wx.example/head.png");
        request.put("info", "{\"nickname\":\"wxfan\"}");
        request.put("clientId", "");
        // Capacity 1 for the one expected reply: the callback adds the finished job, and poll
        // waits up to 20 s and returns null on timeout, which the assertion below turns into a
        // failure.
        BlockingQueue<BaseJob> reply = new ArrayBlockingQueue<>(1);
        new HttpClient().postRequest(reply::add, MD5Util.getParams(request.toJSONString()),
                Contants.THREE_USERLOGIN);
        BaseJob job = reply.poll(20, TimeUnit.SECONDS);
        assertNotNull(job);
        // The reply's JSON is read into the same bean type the set-info screen takes as its extra.
        return new Gson().fromJson(job.resultJsonString, UserBean.class);
    }

    @Test
    public void firstSignInSetsThePasswordThatThenLogsIn() throws Exception {
        ShopServer server = server();
        UserBean bean = weChatSignIn();
        // The server flags this unknown WeChat user as a first login, the case this screen
        // completes.
        assertEquals(1, bean.getFirstLogin());

        ThreeLoginSetInfoActivity screen = open(ThreeLoginSetInfoActivity.class,
                intent(ThreeLoginSetInfoActivity.class).putExtra("bean", bean));
        // The user name field is filled from the bean's member name.
        assertEquals(bean.getMember_name(), shown(screen, R.id.et_input_username));
        type(screen, R.id.et_input_password, "wxpass1");
        type(screen, R.id.et_input_email, "wxfan@example.com");
        click(screen, R.id.btn_login);
        untilToast("登录成功");
        // The screen closes itself once the login succeeds.
        assertTrue(screen.isFinishing());
        Member member = server.memberById(bean.getMember_id());
        assertEquals("wxpass1", member.member_passwd);
        assertEquals("wxfan@example.com", member.member_email);
        assertEquals(true, prefs().getBoolean("islogin", false));
        assertEquals(member.member_id, prefs().getString("userId", null));
        assertEquals("wxfan@example.com", prefs().getString("userEmail", null));

        // Clearing every preference logs the app out, so the login below cannot reuse the session
        // stored above.
        prefs().edit().clear().commit();
        assertTrue(logIn(member.member_name, "wxpass1", "登录成功").isFinishing());
        assertLoggedInAs(member);
    }
}
