/*
 * Part of the shop server stand-in (see ShopServer): the endpoints of the profile screens (member
 * details, avatar, pay password, feedback).
 */
package shopserver;

import com.google.gson.JsonObject;

final class Profile {

    private Profile() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/updateMember.shtml", Profile::updateMember);
        server.route("rest/appuser/uploadAvatar.shtml", Profile::uploadAvatar);
        server.route("rest/appuser/toPaypwd.shtml", Profile::payPassword);
        server.route("rest/addFeedback.shtml", Profile::feedback);
        server.route("rest/appuser/myHomePage.shtml", Profile::home);
    }

    /**
     * UPDATE_USERINFO: each field sent replaces the member's (nickname, e-mail, sex, mobile); a new
     * mobile must be free and have had a new-phone code sent to it.
     */
    static JsonObject updateMember(Call call) {
        Member member = call.member();
        String mobile = call.str("memberMobile");
        if (mobile != null) {
            Member owner = call.shop.memberByMobile(mobile);
            if (owner != null && owner != member) {
                throw new Call.Refused("该手机号已注册");
            }
            Account.useCode(call, mobile, 5);
            member.member_mobile = mobile;
        }
        if (call.str("memberTruename") != null) {
            member.member_truename = call.need("memberTruename", "昵称不能为空");
        }
        String email = call.str("memberEmail");
        if (email != null) {
            member.member_email = email;
        }
        String sex = call.str("memberSex");
        if (sex != null) {
            member.member_sex = sex;
        }
        return ShopServer.ok();
    }

    /** UPDATE_USERIMAGE: the image of part "files" becomes the member's avatar, served under data/upload/shop/avatar/. */
    static JsonObject uploadAvatar(Call call) {
        Member member = call.member();
        Call.Upload image = call.file("files");
        if (image == null || image.bytes.length == 0) {
            throw new Call.Refused("请选择图片");
        }
        int dot = image.filename.lastIndexOf('.');
        String name = "avatar_" + member.member_id + "_" + (call.shop.uploads.size() + 1)
                + (dot >= 0 ? image.filename.substring(dot) : ".jpg");
        call.shop.uploads.put(Member.AVATAR_FOLDER + name, image.bytes);
        member.member_avatar = name;
        return ShopServer.ok();
    }

    /** USERPAYPWD: sets the pay password (MD5 hex, as the app sends and caches it). */
    static JsonObject payPassword(Call call) {
        Member member = call.member();
        member.member_paypwd = call.need("memberPaypwd", "支付密码不能为空");
        return ShopServer.ok();
    }

    /** FEEDBACK: kept, with the member when one is logged in. */
    static JsonObject feedback(Call call) {
        String content = call.need("content", "反馈内容不能为空");
        call.shop.feedback.add(new ShopData.Feedback(call.str("memberId"), call.str("memberName"), content,
                Call.now()));
        return ShopServer.ok();
    }

    /** MY: the member's balances, points and one-card, with the counts the "me" page shows as badges (orders by tab, open refunds). */
    static JsonObject home(Call call) {
        Member member = call.member();
        JsonObject bean = new JsonObject();
        bean.addProperty("cardno", member.cardno == null ? "0" : member.cardno);
        bean.addProperty("balance", member.balance);
        bean.addProperty("available_predeposit", member.available_predeposit);
        bean.addProperty("freeze_predeposit", member.freeze_predeposit);
        bean.addProperty("available_rc_balance", member.available_rc_balance);
        bean.addProperty("freeze_rc_balance", member.freeze_rc_balance);
        bean.addProperty("member_points", member.member_points);
        bean.addProperty("member_paypwd", member.member_paypwd == null ? "" : member.member_paypwd);
        bean.addProperty("messageSize", Messages.unread(call.shop, member));
        String[] tabs = {"10", "20", "30", "3"};
        for (int tab = 0; tab < tabs.length; tab++) {
            bean.addProperty("orderCnt" + (tab + 1), Orders.count(call.shop, member, tabs[tab]));
        }
        // The after-sales badge: refunds and returns asked for and not yet answered.
        bean.addProperty("orderCnt5", Orders.of(call.shop, member).stream().filter(Order::refundOpen).count());
        bean.addProperty("is_fenxiao", member.is_fenxiao);
        return ShopServer.ok(bean);
    }
}
