/*
 * Part of the shop server stand-in (see ShopServer): the flash sale's lists, group-buys running
 * now or coming (with the carousel's pictures) and limited-time discounts.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToLongFunction;

final class Promotions {

    private Promotions() {
    }

    static void routes(ShopServer server) {
        server.route("rest/promotion/groupbuy.shtml", Promotions::groupBuys);
        server.route("rest/promotion/xianshi.shtml", call -> ShopServer.ok(
                list(call, GoodsItem::xianshiNow, item -> item.xianshi.end_time)));
    }

    /**
     * ROB_GOODS: the goods whose group-buy runs now (state 0, ending first) or is coming (state 1,
     * starting first), and the carousel's pictures.
     */
    static JsonObject groupBuys(Call call) {
        boolean coming = "1".equals(call.str("state"));
        JsonObject data = new JsonObject();
        data.add("goods", coming ? list(call, GoodsItem::groupbuyComing, item -> item.groupbuy.start_time)
                : list(call, GoodsItem::groupbuyNow, item -> item.groupbuy.end_time));
        data.add("pic", ShopServer.GSON.toJsonTree(call.shop.groupbuy_pics));
        return ShopServer.ok(data);
    }

    /**
     * The goods on sale that have the promotion, in the order of the time given, each as the goods
     * page has it (for the member named by memberId) with the promotion's fields beside its own.
     */
    static JsonArray list(Call call, Function<GoodsItem, Object> promotion, ToLongFunction<GoodsItem> time) {
        String memberId = call.str("memberId");
        Member member = memberId == null ? null : call.shop.memberById(memberId);
        JsonArray list = new JsonArray();
        call.shop.goods.stream()
                .filter(item -> item.goods_state == 1 && item.goods_verify == 1 && promotion.apply(item) != null)
                .sorted(Comparator.comparingLong(time))
                .forEach(item -> {
                    JsonObject bean = Goods.bean(call.shop, item, member);
                    ShopServer.GSON.toJsonTree(promotion.apply(item)).getAsJsonObject().entrySet()
                            .forEach(field -> bean.add(field.getKey(), field.getValue()));
                    list.add(bean);
                });
        return list;
    }
}
