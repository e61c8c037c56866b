/*
 * Part of the shop server stand-in (see ShopServer): the points mall (rules, the member's points
 * log, gifts and their redemption orders) and the daily sign-in.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Points {

    private Points() {
    }

    static void routes(ShopServer server) {
        server.route("rest/points/getPointsRule.shtml", call -> ShopServer.ok(call.shop.points_rules));
        server.route("rest/points/myPointsList.shtml", Points::log);
        server.route("rest/points/myPointsGoodsList.shtml", Points::gifts);
        server.route("rest/points/getPointsGoods.shtml", Points::gift);
        server.route("rest/points/generatePointsOrder.shtml", Points::redeem);
        server.route("rest/points/myPointsOrderList.shtml", Points::orders);
        server.route("rest/points/getPointsOrderDetail.shtml", Points::order);
        server.route("rest/points/canelPointsOrder.shtml", Points::cancel);
        server.route("rest/points/confirmPointsOrder.shtml", Points::confirm);
        server.route("rest/points/getSignAndPoints.shtml", Points::signState);
        server.route("rest/points/doSign.shtml", Points::signIn);
    }

    /** Adds (or, negative, takes) the member's points, with a line in the points log. */
    static void change(ShopData shop, Member member, int points, String desc) {
        member.member_points += points;
        ShopData.PointsLog line = new ShopData.PointsLog();
        line.member_id = member.member_id;
        line.pl_points = points;
        line.pl_desc = desc;
        line.pl_addtime = Call.now();
        shop.points_log.add(line);
    }

    /** INTEGRAL_DETAIL: the member's points log, newest first, paged. */
    static JsonObject log(Call call) {
        Member member = call.member();
        List<ShopData.PointsLog> lines = new ArrayList<>();
        for (ShopData.PointsLog line : call.shop.points_log) {
            if (line.member_id.equals(member.member_id)) {
                lines.add(0, line);
            }
        }
        return call.page(lines);
    }

    /** INTEGRAL_GOODS: the gifts by id, paged. */
    static JsonObject gifts(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (ShopData.PointsGoods gift : call.shop.points_goods) {
            JsonObject row = new JsonObject();
            row.addProperty("pgoods_id", gift.pgoods_id);
            row.addProperty("pgoods_name", gift.pgoods_name);
            row.addProperty("pgoods_image", gift.pgoods_image);
            row.addProperty("pgoods_points", gift.pgoods_points);
            row.addProperty("pgoods_price", gift.pgoods_price);
            rows.add(row);
        }
        return call.page(rows);
    }

    /** The gift named by pgoodsId; refused when none. */
    static ShopData.PointsGoods giftOf(Call call) {
        int id = call.integer("pgoodsId", 0);
        return call.shop.points_goods.stream().filter(g -> g.pgoods_id == id).findFirst()
                .orElseThrow(() -> new Call.Refused("礼品不存在"));
    }

    /** How many of the gift the member has redeemed, cancelled orders left out. */
    static int redeemed(ShopData shop, Member member, int giftId) {
        return shop.points_orders.stream().filter(o -> o.point_goodsid == giftId && o.point_orderstate != 2
                && String.valueOf(o.point_buyerid).equals(member.member_id)).mapToInt(o -> o.point_goodsnum).sum();
    }

    /** INTEGRAL_GOODS_DETAIL: the gift (camelCase keys), with the member's points and how many the member has redeemed. */
    static JsonObject gift(Call call) {
        ShopData.PointsGoods gift = giftOf(call);
        String id = call.str("memberId");
        Member member = id == null || id.isEmpty() || id.equals("0") ? null : call.member();
        JsonObject goods = new JsonObject();
        goods.addProperty("pgoodsId", gift.pgoods_id);
        goods.addProperty("pgoodsName", gift.pgoods_name);
        goods.addProperty("pgoodsImage", gift.pgoods_image);
        goods.addProperty("pgoodsBody", gift.pgoods_body);
        goods.addProperty("pgoodsPoints", gift.pgoods_points);
        goods.addProperty("pgoodsPrice", gift.pgoods_price);
        goods.addProperty("pgoodsStorage", gift.pgoods_storage);
        goods.addProperty("pgoodsSalenum", gift.pgoods_salenum);
        goods.addProperty("pgoodsLimitmgrade", gift.pgoods_limitmgrade);
        goods.addProperty("pgoodsIslimit", gift.pgoods_islimit);
        goods.addProperty("pgoodsLimitnum", gift.pgoods_limitnum);
        goods.addProperty("pgoodsIslimittime", gift.pgoods_islimittime);
        goods.addProperty("pgoodsStarttime", gift.pgoods_starttime);
        goods.addProperty("pgoodsEndtime", gift.pgoods_endtime);
        JsonObject detail = new JsonObject();
        detail.add("goods", goods);
        detail.addProperty("points", member == null ? 0 : member.member_points);
        detail.addProperty("countOrder", member == null ? 0 : redeemed(call.shop, member, gift.pgoods_id));
        detail.addProperty("editNum", 0);
        return ShopServer.ok(detail);
    }

    /**
     * INTEGRAL_RECHANGE: redeems shopSum of the gift to one of the member's addresses: in its
     * time, within the per-member limit, the stock and the member's level, for price × quantity
     * points, which are taken; the gift's stock drops and an order awaiting shipment is made. The
     * reply carries the points left.
     */
    static JsonObject redeem(Call call) {
        Member member = call.member();
        ShopData.PointsGoods gift = giftOf(call);
        int num = call.integer("shopSum", 0);
        String addressId = call.need("addressId", "请选择或新建一个收获地址");
        ShopData.Address address = Addresses.of(call.shop, member).stream()
                .filter(a -> a.address_id.equals(addressId)).findFirst()
                .orElseThrow(() -> new Call.Refused("收货地址不存在"));
        if (num <= 0) {
            throw new Call.Refused("兑换数量必须大于0");
        }
        long now = Call.now();
        if (gift.pgoods_islimittime && (now < gift.pgoods_starttime || now > gift.pgoods_endtime)) {
            throw new Call.Refused("不在兑换时间内");
        }
        if (gift.pgoods_islimit && redeemed(call.shop, member, gift.pgoods_id) + num > gift.pgoods_limitnum) {
            throw new Call.Refused("最多兑换" + gift.pgoods_limitnum + "个礼品");
        }
        if (num > gift.pgoods_storage) {
            throw new Call.Refused("兑换数量不能大于库存数");
        }
        ShopData.MemberLevel level = Levels.levelOf(call.shop, member.exppoints);
        if ((level == null ? 0 : level.level) < gift.pgoods_limitmgrade) {
            throw new Call.Refused("会员级别不够");
        }
        int points = gift.pgoods_points * num;
        if (points > member.member_points) {
            throw new Call.Refused("你的积分不够兑换礼品");
        }
        change(call.shop, member, -points, "兑换礼品");
        gift.pgoods_storage -= num;
        gift.pgoods_salenum += num;
        ShopData.PointsOrder order = new ShopData.PointsOrder();
        order.point_orderid = call.shop.points_orders.stream().mapToInt(o -> o.point_orderid).max().orElse(0) + 1;
        order.point_ordersn = String.format("PO%d%06d", now, order.point_orderid);
        order.point_buyerid = Integer.parseInt(member.member_id);
        order.point_buyername = member.member_name;
        order.point_goodsid = gift.pgoods_id;
        order.point_goodsname = gift.pgoods_name;
        order.point_goodsimage = gift.pgoods_image;
        order.point_goodsnum = num;
        order.point_goodspoints = gift.pgoods_points;
        order.point_allpoint = points;
        order.point_orderstate = 20;
        order.point_ordermessage = call.str("orderMessage") == null ? "" : call.str("orderMessage");
        order.point_truename = address.true_name;
        order.point_mobphone = address.mob_phone;
        order.point_areainfo = address.area_info;
        order.point_address = address.address;
        order.point_shippingcode = "";
        order.point_shipping_ecode = "";
        order.e_name = "";
        order.point_addtime = now;
        call.shop.points_orders.add(order);
        return ShopServer.ok(String.valueOf(member.member_points));
    }

    /** A redemption order as the app reads it, with the parcel's newest step when shipped. */
    static JsonObject orderBean(ShopData shop, ShopData.PointsOrder order) {
        JsonObject bean = ShopServer.GSON.toJsonTree(order).getAsJsonObject();
        ShopData.Waybill waybill = Logistics.waybill(shop, order.point_shipping_ecode, order.point_shippingcode);
        boolean traced = waybill != null && !waybill.traces.isEmpty();
        bean.addProperty("expressContent", traced ? waybill.traces.get(0).get("AcceptStation") : "");
        bean.addProperty("expressTime", traced ? waybill.traces.get(0).get("AcceptTime") : "");
        return bean;
    }

    /** INTEGRAL_RECHANGE_RECODE: the member's redemption orders, newest first, paged. */
    static JsonObject orders(Call call) {
        Member member = call.member();
        List<JsonObject> rows = new ArrayList<>();
        for (ShopData.PointsOrder order : call.shop.points_orders) {
            if (String.valueOf(order.point_buyerid).equals(member.member_id)) {
                rows.add(0, orderBean(call.shop, order));
            }
        }
        return call.page(rows);
    }

    /** The member's redemption order named by pointOrderId; refused when none. */
    static ShopData.PointsOrder ownOrder(Call call) {
        Member member = call.member();
        int id = call.integer("pointOrderId", 0);
        return call.shop.points_orders.stream()
                .filter(o -> o.point_orderid == id && String.valueOf(o.point_buyerid).equals(member.member_id))
                .findFirst().orElseThrow(() -> new Call.Refused("订单不存在"));
    }

    /** INTEGRAL_ORDER_DETAIL */
    static JsonObject order(Call call) {
        return ShopServer.ok(orderBean(call.shop, ownOrder(call)));
    }

    /** INTEGRAL_CANCEL: an order awaiting shipment is cancelled; the points and the stock go back. */
    static JsonObject cancel(Call call) {
        ShopData.PointsOrder order = ownOrder(call);
        if (order.point_orderstate != 20) {
            throw new Call.Refused("该订单不能取消");
        }
        order.point_orderstate = 2;
        change(call.shop, call.member(), order.point_allpoint, "取消兑换");
        call.shop.points_goods.stream().filter(g -> g.pgoods_id == order.point_goodsid).findFirst()
                .ifPresent(gift -> {
                    gift.pgoods_storage += order.point_goodsnum;
                    gift.pgoods_salenum -= order.point_goodsnum;
                });
        return ShopServer.ok();
    }

    /** INTEGRAL_SURE_ACCEPT: a shipped order is received. */
    static JsonObject confirm(Call call) {
        ShopData.PointsOrder order = ownOrder(call);
        if (order.point_orderstate != 30) {
            throw new Call.Refused("该订单不能确认收货");
        }
        order.point_orderstate = 40;
        order.point_finnshedtime = Call.now();
        return ShopServer.ok();
    }

    /** SIGN_IN: whether the member has signed in today, the days in a row, the points and what a sign-in gives. */
    static JsonObject signState(Call call) {
        Member member = call.member();
        LocalDate today = LocalDate.now();
        boolean signed = today.toString().equals(member.sign_date);
        boolean running = signed || today.minusDays(1).toString().equals(member.sign_date);
        JsonObject state = new JsonObject();
        state.addProperty("isAlreadySign", signed ? 1 : 0);
        state.addProperty("continueDays", running ? member.sign_days : 0);
        state.addProperty("memberPoints", member.member_points);
        state.addProperty("points1", call.shop.sign_points.get("points1"));
        state.addProperty("points2", call.shop.sign_points.get("points2"));
        return ShopServer.ok(state);
    }

    /** DO_SIGN_IN: once a day; gives points1, and points2 more on each 7th day in a row. */
    static JsonObject signIn(Call call) {
        Member member = call.member();
        LocalDate today = LocalDate.now();
        if (today.toString().equals(member.sign_date)) {
            throw new Call.Refused("您已签到");
        }
        member.sign_days = today.minusDays(1).toString().equals(member.sign_date) ? member.sign_days + 1 : 1;
        member.sign_date = today.toString();
        int points = call.shop.sign_points.get("points1");
        if (member.sign_days % 7 == 0) {
            points += call.shop.sign_points.get("points2");
        }
        change(call.shop, member, points, "签到");
        return ShopServer.ok();
    }
}
