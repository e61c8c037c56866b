/*
 * Part of the shop server stand-in (see ShopServer): the endpoints of the registration, login and
 * password-reset screens, and the about-us and agreement pages they open.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Random;

final class Account {

    private static final Random RANDOM = new Random();
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";

    private Account() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/verificationCode.shtml", Account::imageCode);
        server.route("rest/appuser/getCode.shtml", Account::smsCode);
        server.route("rest/appuser/registe.shtml", Account::register);
        server.route("rest/appuser/loginFor.shtml", Account::login);
        server.route("rest/appuser/forgetPassword.shtml", Account::forgetPassword);
        server.route("rest/appuser/passportAuth.shtml", Account::thirdPartyLogin);
        server.route("rest/appuser/setNewPwd.shtml", Account::setNewPassword);
        server.route("rest/aboutUs.shtml", Account::aboutUs);
        server.route("rest/doc/getInfo.shtml", Account::doc);
    }

    /** GET_IMAGE_CODE: a new captcha; the app draws it and compares the user's input itself. */
    static JsonObject imageCode(Call call) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_LETTERS.charAt(RANDOM.nextInt(CAPTCHA_LETTERS.length())));
        }
        call.shop.imageCodes.add(code.toString());
        return ShopServer.ok(code.toString());
    }

    /**
     * GET_CODE: checks the captcha the user typed against those handed out and the phone against
     * the members (free for register and new phone, registered for reset and current phone), then
     * sends a 6-digit code, which the reply carries.
     */
    static JsonObject smsCode(Call call) {
        String phone = call.need("phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Refused("手机号格式错误");
        }
        String captcha = call.need("code", "请输入图形验证码");
        if (call.shop.imageCodes.stream().noneMatch(captcha::equalsIgnoreCase)) {
            throw new Call.Refused("图形验证码错误");
        }
        int type = call.integer("type", 0);
        Member owner = call.shop.memberByMobile(phone);
        if ((type == 1 || type == 5) && owner != null) {
            throw new Call.Refused("该手机号已注册");
        }
        if ((type == 3 || type == 9) && owner == null) {
            throw new Call.Refused("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        call.shop.smsCodes.add(new ShopData.SmsCode(phone, type, code));
        return ShopServer.ok(code);
    }

    /**
     * The server never gets the SMS code back: an action on a phone needs an unused code of its
     * type sent to it, which the action then uses up.
     */
    static void useCode(Call call, String phone, int type) {
        ShopData.SmsCode sms = call.shop.lastSmsCode(phone, type);
        if (sms == null || sms.used) {
            throw new Call.Refused("请先获取短信验证码");
        }
        sms.used = true;
    }

    /** REGISTER: a new member with a free name and the phone verified by a register code; logs in. */
    static JsonObject register(Call call) {
        String name = call.need("memberName", "用户名不能为空");
        String password = call.need("memberPasswd", "请输入密码");
        String mobile = call.need("memberMobile", "手机号不能为空");
        if (call.shop.memberByName(name) != null) {
            throw new Call.Refused("用户名已存在");
        }
        if (call.shop.memberByMobile(mobile) != null) {
            throw new Call.Refused("该手机号已注册");
        }
        useCode(call, mobile, 1);
        Member member = call.shop.newMember();
        member.member_name = name;
        member.member_passwd = password;
        member.member_mobile = mobile;
        member.member_email = call.str("memberEmail");
        member.inviter_id = call.str("inviterId");
        member.share_id = call.str("shareId");
        member.client_id = call.str("clientId");
        return ShopServer.ok(member.userBean(call.shop));
    }

    /** USERLOGIN: by member name or mobile, with the password. */
    static JsonObject login(Call call) {
        String name = call.need("memberName", "用户名不能为空");
        String password = call.need("memberPasswd", "密码不能为空");
        Member member = call.shop.memberByName(name);
        if (member == null) {
            member = call.shop.memberByMobile(name);
        }
        if (member == null) {
            throw new Call.Refused("用户名不存在");
        }
        if (!password.equals(member.member_passwd)) {
            throw new Call.Refused("密码错误");
        }
        member.client_id = call.str("clientId");
        return ShopServer.ok(member.userBean(call.shop));
    }

    /** FORGET_PSW: the member of that mobile gets the new password, once a reset code was sent to it. */
    static JsonObject forgetPassword(Call call) {
        String mobile = call.need("mobile", "手机号不能为空");
        String password = call.need("memberPasswd", "密码不能为空");
        Member member = call.shop.memberByMobile(mobile);
        if (member == null) {
            throw new Call.Refused("该手机号未注册");
        }
        useCode(call, mobile, 3);
        member.member_passwd = password;
        return ShopServer.ok(member.userBean(call.shop));
    }

    /**
     * THREE_USERLOGIN: the member of that platform and openid; a first sign-in creates one with no
     * password, and firstLogin stays 1 until setNewPwd gives it one.
     */
    static JsonObject thirdPartyLogin(Call call) {
        int type = call.integer("type", 0);
        String openid = call.str("openid");
        if (type < 1 || type > 3 || openid == null || openid.isEmpty()) {
            throw new Call.Refused("授权失败");
        }
        Member member = call.shop.find(each -> each.third_type == type && openid.equals(each.openid));
        if (member == null) {
            member = call.shop.newMember();
            member.third_type = type;
            member.openid = openid;
            member.unionid = call.str("unionId");
            String nick = call.str("name");
            member.member_truename = nick == null ? "" : nick;
            member.member_name = nick == null || nick.isEmpty() || call.shop.memberByName(nick) != null
                    ? "user" + member.member_id : nick;
            String avatar = call.str("avatar");
            member.member_avatar = avatar == null ? "" : avatar;
        }
        member.client_id = call.str("clientId");
        return ShopServer.ok(member.userBean(call.shop));
    }

    /** THREE_USERLOGIN_SET_INFO: the password and e-mail of a member made by a third-party sign-in. */
    static JsonObject setNewPassword(Call call) {
        Member member = call.member();
        member.member_passwd = call.need("newPassword", "请输入密码");
        member.member_email = call.str("email");
        return ShopServer.ok();
    }

    /** ABOUTUS: the article of that title. */
    static JsonObject aboutUs(Call call) {
        String content = call.shop.articles.get(call.need("title", "文章不存在"));
        if (content == null) {
            throw new Call.Refused("文章不存在");
        }
        JsonObject article = new JsonObject();
        article.addProperty("article_content", content);
        return ShopServer.ok(article);
    }

    /** AGREEMENT: the document of that code. */
    static JsonObject doc(Call call) {
        String content = call.shop.docs.get(call.need("code", "文档不存在"));
        if (content == null) {
            throw new Call.Refused("文档不存在");
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("doc_content", content);
        return ShopServer.ok(doc);
    }
}
