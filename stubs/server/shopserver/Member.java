/*
 * Part of the shop server stand-in (see ShopServer): a member as the server keeps it. Fields carry
 * the JSON names the data file and the app's beans use.
 */
package shopserver;

import com.google.gson.JsonObject;

public final class Member {

    static final String AVATAR_FOLDER = "data/upload/shop/avatar/";
    private static final String AVATAR_PREFIX = "http://www.shop.example/" + AVATAR_FOLDER;

    public String member_id;
    public String member_name;
    /** The login password in plain text, as the app sends it; null for a third-party member who has set none. */
    public String member_passwd;
    public String member_mobile;
    public String member_email;
    /** The nickname. */
    public String member_truename;
    /** "1" male, "2" female, "3" secret. */
    public String member_sex;
    /** A file name under data/upload/shop/avatar/, a full URL (third-party avatar) or "". */
    public String member_avatar;
    /** MD5 hex of the pay password, "" when none is set. */
    public String member_paypwd;
    public double available_predeposit;
    public double freeze_predeposit;
    public double available_rc_balance;
    public double freeze_rc_balance;
    /** One-card balance and number ("0": no one-card). */
    public double balance;
    public String cardno;
    public int member_points;
    /** Experience, which sets the member level. */
    public int exppoints;
    /** The last sign-in day (yyyy-MM-dd) and how many days in a row it ended. */
    public String sign_date;
    public int sign_days;
    /** Promoter: 0 none, 1 or 2 a promoter (the promoter centre opens without the application). */
    public int is_fenxiao;
    public String inviter_id;
    public String share_id;
    public String client_id;
    /** Third-party sign-in: 1 QQ, 2 Weibo, 3 WeChat (0 none), and the ids sent with it. */
    public int third_type;
    public String openid;
    public String unionid;

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The member record the app reads as UserBean (login, registration, third-party login). */
    JsonObject userBean(ShopData shop) {
        JsonObject bean = new JsonObject();
        bean.addProperty("member_id", member_id);
        bean.addProperty("member_name", text(member_name));
        bean.addProperty("member_mobile", text(member_mobile));
        bean.addProperty("member_email", text(member_email));
        bean.addProperty("member_truename", text(member_truename));
        bean.addProperty("member_sex", text(member_sex));
        String avatar = text(member_avatar);
        bean.addProperty("memberAvatar", avatar.isEmpty() || avatar.startsWith("http") ? "" : AVATAR_PREFIX);
        bean.addProperty("member_avatar", avatar);
        bean.addProperty("member_paypwd", text(member_paypwd));
        bean.addProperty("available_predeposit", String.valueOf(available_predeposit));
        bean.addProperty("freeze_predeposit", String.valueOf(freeze_predeposit));
        bean.addProperty("available_rc_balance", String.valueOf(available_rc_balance));
        bean.addProperty("freeze_rc_balance", String.valueOf(freeze_rc_balance));
        bean.addProperty("balance", String.valueOf(balance));
        bean.addProperty("cardno", cardno == null ? "0" : cardno);
        bean.addProperty("member_points", String.valueOf(member_points));
        bean.addProperty("shopCartCount", shop.cartCount(member_id));
        bean.addProperty("firstLogin", third_type != 0 && member_passwd == null ? 1 : 0);
        return bean;
    }
}
