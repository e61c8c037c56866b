/*
 * Part of the shop server stand-in (see ShopServer): after-sales (the member's refunds and returns,
 * a return's courier and waybill, the refund records) and comments on a received order's goods.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class AfterSales {

    private AfterSales() {
    }

    static void routes(ShopServer server) {
        server.route("rest/order/refundOrderList.shtml", AfterSales::list);
        server.route("rest/order/refundOrderDetail.shtml", call -> ShopServer.ok(view(call.shop, refund(call))));
        server.route("rest/order/express.shtml", call -> ShopServer.ok(call.shop.expressCompanies));
        server.route("rest/order/addRefundExpress.shtml", AfterSales::express);
        server.route("rest/order/getRefundOrderList.shtml", AfterSales::records);
        server.route("rest/goods/addEval.shtml", AfterSales::comment);
    }

    /** The member's refunds and returns, newest first. */
    static List<ShopData.Refund> of(ShopData shop, Member member) {
        return shop.refunds.stream().filter(refund -> member.member_id.equals(refund.member_id))
                .sorted((a, b) -> b.refund_id - a.refund_id).collect(Collectors.toList());
    }

    static ShopData.Refund refund(Call call) {
        int id = call.integer("refundId", 0);
        return call.shop.refunds.stream().filter(refund -> refund.refund_id == id).findFirst()
                .orElseThrow(() -> new Call.Refused("退款记录不存在"));
    }

    static String sn(ShopData.Refund refund) {
        return String.format("RF%08d", refund.refund_id);
    }

    /** A refund as MyOrderServerBean reads it: with its order's store, amounts and the goods asked back (all of them for a whole-order refund). */
    static JsonObject view(ShopData shop, ShopData.Refund refund) {
        Order order = shop.orders.stream().filter(o -> o.order_id == refund.order_id).findFirst().get();
        JsonObject bean = ShopServer.GSON.toJsonTree(refund).getAsJsonObject();
        List<Order.Goods> lines = order.orderGoods.stream()
                .filter(line -> refund.rec_id == null || refund.rec_id.equals(line.rec_id)).collect(Collectors.toList());
        bean.add("orderGoods", ShopServer.GSON.toJsonTree(lines));
        bean.addProperty("goods_id", refund.rec_id == null ? 0 : lines.get(0).goods_id);
        bean.addProperty("order_goods_id", refund.rec_id == null ? 0 : Integer.parseInt(refund.rec_id));
        bean.addProperty("refund_sn", sn(refund));
        bean.addProperty("return_type", refund.refund_type);
        if (refund.pic_info == null) {
            bean.add("pic_info", new JsonArray());
        }
        JsonObject fields = ShopServer.GSON.toJsonTree(order).getAsJsonObject();
        for (String field : new String[] {"order_sn", "store_id", "store_name", "is_own_shop", "payment_code",
                "payment_time", "order_amount", "shipping_fee"}) {
            bean.add(field, fields.get(field));
        }
        shop.expressCompanies.stream().filter(e -> e.id == refund.express_id).findFirst()
                .ifPresent(e -> bean.addProperty("eName", e.e_name));
        return bean;
    }

    /** MY_ORDER_SERVER: a page (ten) of the member's refunds and returns, newest first. */
    static JsonObject list(Call call) {
        JsonArray page = new JsonArray();
        Call.slice(of(call.shop, call.member()), call.integer("intPage", 1), 10)
                .forEach(refund -> page.add(view(call.shop, refund)));
        return ShopServer.ok(page);
    }

    /** MY_ORDER_SERVER_EMS: the courier and waybill of a return the seller agreed to, which is then on its way back. */
    static JsonObject express(Call call) {
        ShopData.Refund refund = refund(call);
        if (!"2".equals(refund.refund_type) || !"2".equals(refund.seller_state) || !"1".equals(refund.goods_state)) {
            throw new Call.Refused("该退货不能填写物流信息");
        }
        int expressId = call.integer("expressId", 0);
        if (call.shop.expressCompanies.stream().noneMatch(e -> e.id == expressId)) {
            throw new Call.Refused("请选择物流公司");
        }
        refund.invoice_no = call.need("invoiceNo", "请填写物流单号");
        refund.express_id = expressId;
        refund.goods_state = "2";
        return ShopServer.ok();
    }

    /** MY_ORDER_GOODS_REFUND_RECORD: the money the seller agreed to pay back, paged, state "1" once it is paid back. */
    static JsonObject records(Call call) {
        Member member = call.member();
        return call.page(of(call.shop, member).stream().filter(refund -> "2".equals(refund.seller_state)).map(refund -> {
            Order order = call.shop.orders.stream().filter(o -> o.order_id == refund.order_id).findFirst().get();
            JsonObject record = new JsonObject();
            record.addProperty("pdc_id", refund.refund_id);
            record.addProperty("refund_id", refund.refund_id);
            record.addProperty("pdc_sn", sn(refund));
            record.addProperty("pdc_amount", refund.refund_amount);
            record.addProperty("pdc_add_time", refund.add_time);
            record.addProperty("pdc_payment_state", "3".equals(refund.refund_state) ? "1" : "0");
            record.addProperty("pdc_member_id", Integer.parseInt(member.member_id));
            record.addProperty("pdc_member_name", member.member_name);
            record.addProperty("order_sn", order.order_sn);
            record.addProperty("pay_sn", order.pay_sn);
            return record;
        }).collect(Collectors.toList()));
    }

    /**
     * ADD_COMMENT (multipart): the member's received, not yet commented order gets a comment on
     * each goods named in evalMap (score 1–5, text up to 140, its filecnt of the gevalImgs photos
     * in turn, kept under data/upload/shop/member/); the order is then commented.
     */
    static JsonObject comment(Call call) {
        Member member = call.member();
        Order order = Orders.order(call);
        if (order.order_state != 40 || order.evaluation_state != 0) {
            throw new Call.Refused("该订单不能评价");
        }
        JsonArray evals = call.data.has("evalMap") && call.data.get("evalMap").isJsonArray()
                ? call.data.getAsJsonArray("evalMap") : new JsonArray();
        List<Call.Upload> photos = call.files("gevalImgs");
        int sent = 0;
        for (JsonElement each : evals) {
            Call eval = new Call(call.shop, each.getAsJsonObject(), null);
            if (order.orderGoods.stream().noneMatch(line -> line.rec_id.equals(eval.str("rec_id")))) {
                throw new Call.Refused("订单商品不存在");
            }
            int score = eval.integer("score", 0);
            if (score < 1 || score > 5) {
                throw new Call.Refused("请评分");
            }
            if (eval.str("comment") != null && eval.str("comment").length() > 140) {
                throw new Call.Refused("评价内容最多140个字");
            }
            sent += Math.max(eval.integer("filecnt", 0), 0);
        }
        if (evals.size() == 0 || sent != photos.size()) {
            throw new Call.Refused("评价内容不完整");
        }
        int next = 0;
        for (JsonElement each : evals) {
            Call eval = new Call(call.shop, each.getAsJsonObject(), null);
            Order.Goods line = order.orderGoods.stream().filter(l -> l.rec_id.equals(eval.str("rec_id"))).findFirst().get();
            ShopData.Comment comment = new ShopData.Comment();
            comment.geval_id = ShopData.nextId(call.shop.comments.stream().mapToInt(c -> c.geval_id));
            comment.geval_goodsid = String.valueOf(line.goods_id);
            comment.geval_frommemberid = member.member_id;
            comment.geval_frommembername = member.member_name;
            comment.geval_content = eval.str("comment") == null ? "" : eval.str("comment");
            comment.geval_scores = eval.integer("score", 5);
            comment.geval_isanonymous = "1".equals(eval.str("anony"));
            comment.geval_addtime = Call.now();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < eval.integer("filecnt", 0); i++) {
                String name = member.member_id + "_c" + comment.geval_id + "_" + (i + 1) + ".jpg";
                call.shop.uploads.put("data/upload/shop/member/" + member.member_id + "/" + name, photos.get(next++).bytes);
                names.append(names.length() == 0 ? "" : ",").append(name);
            }
            comment.geval_image = names.length() == 0 ? null : names.toString();
            call.shop.comments.add(comment);
        }
        order.evaluation_state = 1;
        return ShopServer.ok();
    }
}
