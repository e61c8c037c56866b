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
        server.route("rest/points/myPointsList.shtml", Points::log);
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
