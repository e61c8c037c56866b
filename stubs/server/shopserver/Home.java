/*
 * Part of the shop server stand-in (see ShopServer): the home pager's special topics and the older
 * home's promotion list.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Home {

    private Home() {
    }

    static void routes(ShopServer server) {
        server.route("rest/goods/specialItem.shtml", Home::special);
        server.route("rest/promotion/activityList.shtml", Home::activities);
    }

    /** SPECIAL_DETAIL: the special topic's banner and its goods on sale, priced for the memberId ("0" a guest). */
    static JsonObject special(Call call) {
        String id = call.need("special_id", "专题不存在");
        ShopData.Special special = call.shop.specials.stream()
                .filter(s -> s.special_id.equals(id)).findFirst().orElse(null);
        if (special == null) {
            throw new Call.Refused("专题不存在");
        }
        Member member = call.shop.memberById(call.str("memberId"));
        JsonArray goods = new JsonArray();
        for (String goodsId : special.goods) {
            GoodsItem item = call.shop.goods(goodsId);
            if (item != null && item.goods_state == 1 && item.goods_verify == 1) {
                goods.add(Catalogue.item(call.shop, item, member));
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("goods", goods);
        bean.add("adv_list", ShopServer.GSON.toJsonTree(special.adv_list));
        return ShopServer.ok(bean);
    }

    /** ACTIVITY_LIST: the promotions that have not ended, newest first. */
    static JsonObject activities(Call call) {
        long now = Call.now();
        JsonArray list = new JsonArray();
        call.shop.activities.stream().filter(a -> a.activity_end_date >= now)
                .sorted((a, b) -> b.activity_id - a.activity_id).forEach(activity -> {
                    JsonObject bean = ShopServer.GSON.toJsonTree(activity).getAsJsonObject();
                    bean.remove("goods");
                    bean.addProperty("activity_state", true);
                    list.add(bean);
                });
        return ShopServer.ok(list);
    }
}
