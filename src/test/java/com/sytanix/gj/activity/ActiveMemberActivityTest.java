/*
 * Walks lilei's card activation from the member centre. Empty fields are refused on the device, a
 * wrong password is refused by the server, and the right one raises experience and level. The
 * server object is read directly after each attempt to check the card and the member.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Member cards, logged in as lilei (350 experience, V2; 1000 makes V3). */
@RunWith(RobolectricTestRunner.class)
public class ActiveMemberActivityTest {

    @Test
    public void cardActivatedOnceWithItsNumberAndPassword() throws Exception {
        ShopServer server = server();
        logIn("lilei", "abc123", "登录成功");
        MemberActivity2 centre = MemberActivity2Test.centre("V2");
        click(centre, R.id.tv_active_member);
        ActiveMemberActivity activate = open(ActiveMemberActivity.class, next(centre, ActiveMemberActivity.class));

        type(activate, R.id.et_pwd, "886612");
        // The password is filled but the number is empty, so the number check fires first.
        click(activate, R.id.btn_active);
        assertEquals("请输入会员卡编号", ShadowToast.getTextOfLatestToast());
        type(activate, R.id.et_num, "VIP20260001");
        type(activate, R.id.et_pwd, " ");
        click(activate, R.id.btn_active);
        assertEquals("请输入会员卡密码", ShadowToast.getTextOfLatestToast());
        // Both refusals came from local checks, so the card still has no activator.
        assertNull(server.vipCard("VIP20260001").activated_by);

        type(activate, R.id.et_pwd, "000000");
        click(activate, R.id.btn_active);
        untilToast("会员卡编号或密码错误");
        type(activate, R.id.et_pwd, "886612");
        click(activate, R.id.btn_active);
        untilToast("激活成功");
        assertEquals("1", server.vipCard("VIP20260001").activated_by);
        // The 350 from before plus 700 from the card gives 1050, past the 1000 that makes V3.
        assertEquals(1050, server.memberById("1").exppoints);
        // The member centre hears of it and shows the new level.
        until("new level", () -> shown(centre, R.id.tv_member_level).equals("V3"));
        assertEquals("经验值  1050", shown(centre, R.id.tv_member_exp));

        // A second activation of the same card is refused and adds no experience.
        click(activate, R.id.btn_active);
        untilToast("该会员卡已激活");
        assertEquals(1050, server.memberById("1").exppoints);
    }
}
