/*
 * Part of the shop server stand-in (see ShopServer): the endpoints of the order screens (my orders,
 * order detail, the cashier's payment, refunds and returns).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Orders {

    private static final int PAGE = 10;

    private Orders() {
    }

    static void routes(ShopServer server) {
        server.route("rest/order/myShopOrderList.shtml", Orders::list);
        server.route("rest/order/shopOrderDetail.shtml", Orders::detail);
        server.route("rest/order/cancelShopOrder.shtml", Orders::cancel);
        server.route("rest/order/delShopOrder.shtml", Orders::delete);
        server.route("rest/order/confirmShopOrder.shtml", Orders::confirm);
        server.route("rest/order/refundReasonList.shtml", call -> ShopServer.ok(call.shop.refundReasons));
        server.route("rest/order/addRefund.shtml", Orders::refund);
        server.route("rest/order/addGoodsRefund.shtml", Orders::goodsRefund);
    }

    /** What each tab of my orders lists: "10", "20", "30" by state, "3" received and not evaluated, "4" all. */
    static Predicate<Order> tab(String orderState) {
        switch (orderState == null ? "4" : orderState) {
            case "3":
                return order -> order.order_state == 40 && order.evaluation_state == 0;
            case "4":
                return order -> true;
            default:
                return order -> String.valueOf(order.order_state).equals(orderState);
        }
    }

    /** The member's orders that are not deleted, newest first. */
    static List<Order> of(ShopData shop, Member member) {
        return shop.orders.stream()
                .filter(order -> String.valueOf(order.buyer_id).equals(member.member_id) && order.delete_state == 0)
                .sorted(Comparator.comparingInt((Order order) -> order.order_id).reversed())
                .collect(Collectors.toList());
    }

    /** How many of the member's orders the tab lists. */
    static int count(ShopData shop, Member member, String orderState) {
        return (int) of(shop, member).stream().filter(tab(orderState)).count();
    }

    /** MY_ORDER: a page of the tab's orders, with the counts of the first four tabs. */
    static JsonObject list(Call call) {
        Member member = call.member();
        List<Order> orders = of(call.shop, member).stream().filter(tab(call.str("orderState")))
                .collect(Collectors.toList());
        JsonObject data = new JsonObject();
        data.add("list", ShopServer.GSON.toJsonTree(Call.slice(orders, call.integer("intPage", 1), PAGE)));
        String[] tabs = {"10", "20", "30", "3"};
        for (int i = 0; i < tabs.length; i++) {
            data.addProperty("orderCnt" + (i + 1), count(call.shop, member, tabs[i]));
        }
        return ShopServer.ok(data);
    }

    /** The order named by orderId (not deleted); refused when none, or when memberId is sent and not its buyer. */
    static Order order(Call call) {
        int id = call.integer("orderId", 0);
        Order order = call.shop.orders.stream().filter(o -> o.order_id == id && o.delete_state == 0)
                .findFirst().orElse(null);
        if (order == null || (call.str("memberId") != null
                && !call.member().member_id.equals(String.valueOf(order.buyer_id)))) {
            throw new Call.Refused("订单不存在");
        }
        return order;
    }

    static JsonObject detail(Call call) {
        return ShopServer.ok(order(call));
    }

    /** MY_ORDER_CANCEL: an unpaid order is cancelled, its goods go back to stock and the balances used come back. */
    static JsonObject cancel(Call call) {
        Order order = order(call);
        if (order.order_state != 10) {
            throw new Call.Refused("该订单不能取消");
        }
        order.order_state = 0;
        Member buyer = call.shop.memberById(String.valueOf(order.buyer_id));
        buyer.available_predeposit = Checkout.money(buyer.available_predeposit + order.pd_amount);
        buyer.available_rc_balance = Checkout.money(buyer.available_rc_balance + order.rcb_amount);
        buyer.balance = Checkout.money(buyer.balance + order.card_amount);
        for (Order.Goods goods : order.orderGoods) {
            Checkout.restock(call.shop, order, goods.goods_id, goods.goods_num);
        }
        return ShopServer.ok();
    }

    /** MY_ORDER_DEL: a cancelled or finished order without an open refund leaves the list. */
    static JsonObject delete(Call call) {
        Order order = order(call);
        if ((order.order_state != 0 && order.order_state != 40) || order.refundOpen()) {
            throw new Call.Refused("该订单不能删除");
        }
        order.delete_state = 1;
        return ShopServer.ok();
    }

    /** MY_ORDER_SURE_ACCEPT: a shipped order is received. */
    static JsonObject confirm(Call call) {
        Order order = order(call);
        if (order.order_state != 30 || order.refundOpen()) {
            throw new Call.Refused("该订单不能确认收货");
        }
        order.order_state = 40;
        order.finnshed_time = (int) Call.now();
        return ShopServer.ok();
    }

    /**
     * PAY for an order (type "1"): the member's unpaid order gets the payment method, and the reply
     * carries what the payment SDK is handed (Alipay's order-info text, WeChat's request fields)
     * for the rest the balances did not pay. The payment itself happens outside.
     */
    static JsonObject pay(Call call) {
        if (!"1".equals(call.str("type"))) {
            throw new Call.Refused("不支持的支付类型");
        }
        Member member = call.member();
        Order order = order(call);
        if (!member.member_id.equals(String.valueOf(order.buyer_id))) {
            throw new Call.Refused("订单不存在");
        }
        if (order.order_state != 10) {
            throw new Call.Refused("该订单不需要支付");
        }
        String code = call.need("pdrPaymentCode", "请选择支付方式");
        if (call.shop.payments.stream().noneMatch(payment -> code.equals(payment.payment_code))) {
            throw new Call.Refused("不支持的支付方式");
        }
        order.payment_code = code;
        double due = Checkout.money(order.order_amount - order.pd_amount - order.rcb_amount - order.card_amount);
        if (code.startsWith("wxpay")) {
            JsonObject request = new JsonObject();
            request.addProperty("appid", "YOUR_WECHAT_APP_ID");
            request.addProperty("partnerid", "1000000001");
            request.addProperty("prepayid", "wx" + order.pay_sn);
            request.addProperty("noncestr", ShopServer.md5(order.pay_sn).substring(0, 16));
            request.addProperty("timestamp", String.valueOf(Call.now()));
            request.addProperty("package", "Sign=WXPay");
            request.addProperty("sign", ShopServer.md5(order.pay_sn + due).toUpperCase());
            return ShopServer.ok(request);
        }
        return ShopServer.ok("out_trade_no=\"" + order.pay_sn + "\"&subject=\"" + order.store_name
                + "\"&total_fee=\"" + String.format("%.2f", due) + "\"&sign_type=\"RSA\"");
    }

    /** Photos sent with a refund, kept under data/upload/shop/refund/. */
    static JsonArray photos(Call call, String kind) {
        JsonArray names = new JsonArray();
        for (Call.Upload photo : call.files("file")) {
            String name = kind + "_" + (call.shop.refunds.size() + 1) + "_" + (names.size() + 1) + ".jpg";
            call.shop.uploads.put("data/upload/shop/refund/" + name, photo.bytes);
            names.add(name);
        }
        return names;
    }

    /** MY_ORDER_REFUND: the whole of a paid, unshipped order asked back, with the reason and photos. */
    static JsonObject refund(Call call) {
        Member member = call.member();
        Order order = order(call);
        if (order.order_state != 20 || order.refundOpen()) {
            throw new Call.Refused("该订单不能申请退款");
        }
        String reason = call.need("reason", "请填写退款说明");
        if (reason.length() > 200) {
            throw new Call.Refused("退款说明最多200个字");
        }
        ShopData.Refund refund = new ShopData.Refund(call.shop.refunds.size() + 1, order.order_id,
                member.member_id, "1");
        refund.buyer_message = reason;
        refund.refund_amount = order.order_amount;
        refund.pic_info = photos(call, "order");
        call.shop.refunds.add(refund);
        order.seller_state = "1";
        return ShopServer.ok();
    }

    /** MY_ORDER_GOODS_REFUND: one line of a shipped or received order asked back (refund only, or return). */
    static JsonObject goodsRefund(Call call) {
        Member member = call.member();
        Order order = order(call);
        String recId = call.need("recId", "请选择商品");
        Order.Goods goods = order.orderGoods.stream().filter(line -> recId.equals(line.rec_id)).findFirst()
                .orElseThrow(() -> new Call.Refused("订单商品不存在"));
        if ((order.order_state != 30 && order.order_state != 40) || "1".equals(goods.seller_state)) {
            throw new Call.Refused("该商品不能申请退货退款");
        }
        ShopData.Reason reason = call.shop.refundReasons.stream()
                .filter(r -> r.reason_id == call.integer("reasonId", 0)).findFirst()
                .orElseThrow(() -> new Call.Refused("请选择退款原因"));
        String message = call.need("buyerMessage", "请填写退款说明");
        String type = call.need("refundType", "请选择退款类型");
        int num = call.integer("goodsNum", 0);
        if (type.equals("2") ? num < 1 || num > goods.goods_num : !type.equals("1")) {
            throw new Call.Refused("填写退款数量不能大于已购买的数量");
        }
        double amount;
        try {
            amount = Double.parseDouble(call.need("refundAmount", "请填写退款金额"));
        } catch (NumberFormatException e) {
            throw new Call.Refused("请填写退款金额");
        }
        if (amount <= 0 || amount > Math.min(goods.goods_pay_price, order.order_amount) + 0.001) {
            throw new Call.Refused("填写退款金额不能大于可退金额");
        }
        ShopData.Refund refund = new ShopData.Refund(call.shop.refunds.size() + 1, order.order_id,
                member.member_id, type);
        refund.rec_id = recId;
        refund.reason_id = reason.reason_id;
        refund.reason_info = reason.reason_info;
        refund.buyer_message = message;
        refund.goods_num = type.equals("2") ? num : 0;
        refund.refund_amount = amount;
        refund.pic_info = photos(call, "goods");
        call.shop.refunds.add(refund);
        goods.seller_state = "1";
        return ShopServer.ok();
    }
}
