/*
 * Part of the shop server stand-in (see ShopServer): the red-packet campaign, its two unsigned
 * calls and its two pages, which talk to the app through its "jsi" bridge.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class RedPackets {

    private RedPackets() {
    }

    static void routes(ShopServer server) {
        server.routePlain("shopRedPacket/judgeReturn.shtml", RedPackets::judge);
        server.routePlain("shopRedPacket/bangChaiMyself.shtml", RedPackets::openOwn);
        server.page("shop/wapPay/redpacket/Receive.html", RedPackets::receivePage);
        server.page("shop/wapPay/redpacket/Success.html", RedPackets::successPage);
    }

    private static JsonObject reply(int ret, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static long held(ShopData shop, Member member) {
        return shop.red_packets.stream().filter(p -> p.campaign_id == shop.red_packet_campaign.id
                && p.member_id.equals(member.member_id)).count();
    }

    /** The member's packet of the campaign not opened yet, or null. */
    private static ShopData.RedPacket unopened(ShopData shop, Member member) {
        return shop.red_packets.stream().filter(p -> p.campaign_id == shop.red_packet_campaign.id
                && p.member_id.equals(member.member_id) && !p.opened).findFirst().orElse(null);
    }

    /**
     * Why the member may not receive a packet now: 4 not a member, 3 not signed in with WeChat,
     * 5 the campaign is not open, 6 all given out, 7 the member's limit reached; 0 when they may.
     */
    private static int refusal(ShopData shop, Member member) {
        ShopData.RedPacketCampaign campaign = shop.red_packet_campaign;
        if (member == null) {
            return 4;
        }
        if (member.third_type != 3 || member.openid == null) {
            return 3;
        }
        if (Call.now() < campaign.start_time || Call.now() > campaign.end_time) {
            return 5;
        }
        if (campaign.given >= campaign.total) {
            return 6;
        }
        return held(shop, member) >= campaign.each_limit ? 7 : 0;
    }

    /**
     * RED_PAPER: ret 0 with the member's packet not opened yet; else 1 with the member's WeChat
     * ids when a packet may be received (the Receive page hands it over); else the refusal.
     */
    static JsonObject judge(Call call) {
        String id = call.str("memberId");
        Member member = id == null ? null : call.shop.memberById(id);
        ShopData.RedPacket own = member == null ? null : unopened(call.shop, member);
        if (own != null) {
            JsonObject data = new JsonObject();
            data.addProperty("redPacketid", own.red_packetid);
            data.addProperty("b", own.b);
            data.addProperty("memberId", member.member_id);
            data.addProperty("red_packet_amount", own.amount);
            JsonObject reply = reply(0, "您已领取红包");
            reply.add("data", data);
            return reply;
        }
        switch (refusal(call.shop, member)) {
            case 0:
                JsonObject data = new JsonObject();
                data.addProperty("member_weixin_openid", member.openid);
                data.addProperty("member_weixin_nickname", member.member_truename);
                return ShopServer.ok(data);
            case 3:
                return reply(3, "微信登录才能领红包哦");
            case 4:
                return reply(4, "请先登录");
            case 5:
                return reply(5, "活动还未开启");
            case 6:
                return reply(6, "红包已发放完毕");
            default:
                return reply(7, "您领取红包数量已达上限");
        }
    }

    /** openMyselfRedPaper: the member opens their own packet. */
    static JsonObject openOwn(Call call) {
        Member member = call.member();
        String id = call.need("redPacketId", "红包不存在");
        ShopData.RedPacket packet = call.shop.red_packets.stream()
                .filter(p -> p.red_packetid.equals(id) && p.member_id.equals(member.member_id))
                .findFirst().orElseThrow(() -> new Call.Refused("红包不存在"));
        if (packet.opened) {
            throw new Call.Refused("红包已拆开");
        }
        packet.opened = true;
        return ShopServer.ok();
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>红包</title></head><body>" + body
                + "<p id=\"text\"></p><script>function jsText(t){document.getElementById('text').innerHTML=t;}"
                + "</script></body></html>";
    }

    /**
     * The receive page (memberId, openid): the member receives a packet of the campaign, if they
     * may, and is offered to ask friends to help open it (jsi.showToast with the packet's id).
     */
    static String receivePage(ShopData shop, Map<String, String> query) {
        Member member = query.get("memberId") == null ? null : shop.memberById(query.get("memberId"));
        ShopData.RedPacket packet = member == null ? null : unopened(shop, member);
        if (packet == null) {
            if (member == null || !String.valueOf(member.openid).equals(query.get("openid")) || refusal(shop, member) != 0) {
                return html("<p>暂时不能领取红包</p>");
            }
            packet = new ShopData.RedPacket();
            packet.campaign_id = shop.red_packet_campaign.id;
            packet.member_id = member.member_id;
            packet.red_packetid = String.valueOf(shop.red_packet_campaign.id * 10000 + shop.red_packets.size() + 1);
            packet.b = ShopServer.md5(packet.red_packetid + member.openid).substring(0, 16);
            packet.amount = shop.red_packet_campaign.amount;
            shop.red_packets.add(packet);
            shop.red_packet_campaign.given++;
        }
        return html("<p>恭喜获得红包 " + packet.amount + " 元</p>"
                + "<button onclick=\"jsi.showToast('" + packet.red_packetid + "')\">邀请好友帮拆</button>");
    }

    /** The page of a packet received (memberId, redPacketid, b): its amount and whether it is opened. */
    static String successPage(ShopData shop, Map<String, String> query) {
        ShopData.RedPacket packet = shop.red_packets.stream()
                .filter(p -> p.red_packetid.equals(query.get("redPacketid")) && p.b.equals(query.get("b"))
                        && p.member_id.equals(query.get("memberId")))
                .findFirst().orElse(null);
        if (packet == null) {
            return html("<p>红包不存在</p>");
        }
        String state = packet.amount + " 元，" + (packet.opened ? "已拆开" : "等待好友帮拆");
        return html("<p>我的红包</p><button onclick=\"jsi.showJsText('" + state + "')\">查看红包</button>");
    }
}
