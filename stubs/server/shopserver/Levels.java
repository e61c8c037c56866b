/*
 * Part of the shop server stand-in (see ShopServer): the member centre: levels by experience, the
 * experience log and member cards.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Levels {

    private Levels() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/getExppoints.shtml", Levels::level);
        server.route("rest/appuser/getExppointsDetails.shtml", Levels::expLog);
        server.route("rest/appuser/activateCard.shtml", Levels::activateCard);
    }

    /** The highest level the experience reaches, or null below the first. */
    static ShopData.MemberLevel levelOf(ShopData shop, int exppoints) {
        ShopData.MemberLevel reached = null;
        for (ShopData.MemberLevel level : shop.member_levels) {
            if (exppoints >= level.exppoints && (reached == null || level.exppoints >= reached.exppoints)) {
                reached = level;
            }
        }
        return reached;
    }

    /**
     * GET_MEMBER_LEVEL: the member's experience, level and discount, with every level's threshold;
     * a guest (memberId "0" or none) gets no level and no discount ("100").
     */
    static JsonObject level(Call call) {
        String id = call.str("memberId");
        boolean guest = id == null || id.trim().isEmpty() || id.trim().equals("0");
        int exp = guest ? 0 : call.member().exppoints;
        ShopData.MemberLevel level = guest ? null : levelOf(call.shop, exp);
        JsonObject bean = new JsonObject();
        bean.addProperty("memberDiscount", level == null ? "100" : level.discount);
        bean.addProperty("memberGradeName", level == null ? "" : level.level_name);
        bean.addProperty("memberExppoints", exp);
        bean.addProperty("memberGrade", level == null ? 0 : level.level);
        bean.add("memberLevel", ShopServer.GSON.toJsonTree(call.shop.member_levels));
        return ShopServer.ok(bean);
    }

    /** MEMBER_EXP_DETAIL: the member's experience log, newest first, paged. */
    static JsonObject expLog(Call call) {
        Member member = call.member();
        List<ShopData.ExpLog> lines = new ArrayList<>();
        for (ShopData.ExpLog line : call.shop.exp_log) {
            if (line.member_id.equals(member.member_id)) {
                lines.add(0, line);
            }
        }
        return call.page(lines);
    }

    /** ACTIVE_MEMBER_CARD: a card of the data file, by number and password, once; its experience goes to the member. */
    static JsonObject activateCard(Call call) {
        Member member = call.member();
        String number = call.need("vipCardNum", "请输入会员卡编号");
        String password = call.need("vipCardPwd", "请输入会员卡密码");
        ShopData.VipCard card = call.shop.vip_cards.stream()
                .filter(c -> c.number.equals(number) && c.password.equals(password))
                .findFirst().orElseThrow(() -> new Call.Refused("会员卡编号或密码错误"));
        if (card.activated_by != null) {
            throw new Call.Refused("该会员卡已激活");
        }
        card.activated_by = member.member_id;
        member.exppoints += card.exppoints;
        ShopData.ExpLog line = new ShopData.ExpLog();
        line.member_id = member.member_id;
        line.exp_points = card.exppoints;
        line.exp_desc = "激活会员卡";
        line.exp_addtime = Call.now();
        call.shop.exp_log.add(line);
        return ShopServer.ok();
    }
}
