/*
 * Part of the shop server stand-in (see ShopServer): the pages put together from pictures and
 * goods — the country hall, the theme pages of the second and third level (the special hall is
 * one), the countries and the promotions of the older home page.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Halls {

    private Halls() {
    }

    static void routes(ShopServer server) {
        server.route("rest/goods/countrySecondPage.shtml", call -> ShopServer.ok(page(call).deepCopy()));
        server.route("rest/goods/themeSecondPage.shtml", Halls::secondLevel);
        server.route("rest/goods/themeThirdPage.shtml", Halls::thirdLevel);
        server.route("rest/goods/countryList.shtml", Halls::countries);
        server.route("rest/goods/countryInfo.shtml", Halls::country);
        server.route("rest/promotion/activityInfo.shtml", Halls::activity);
    }

    /** The page of that name; refused when there is none. */
    private static JsonObject page(Call call) {
        JsonObject page = call.shop.theme_pages.get(call.need("name", "页面不存在"));
        if (page == null) {
            throw new Call.Refused("页面不存在");
        }
        return page;
    }

    /** Goods cells of the goods ids given, those on sale, priced for the call's memberId. */
    private static JsonArray goods(Call call, List<String> ids) {
        String memberId = call.str("memberId");
        Member member = memberId == null ? null : call.shop.memberById(memberId);
        JsonArray cells = new JsonArray();
        for (String id : ids) {
            GoodsItem item = call.shop.goods(id);
            if (item != null && item.goods_state == 1 && item.goods_verify == 1) {
                cells.add(Catalogue.item(call.shop, item, member));
            }
        }
        return cells;
    }

    private static List<String> ids(JsonElement list) {
        return ShopServer.GSON.fromJson(list, new com.google.gson.reflect.TypeToken<List<String>>() { }.getType());
    }

    /** HOME_TWO_LEVEL_PAGE: the page's banner and picture groups, and its goods. */
    private static JsonObject secondLevel(Call call) {
        JsonObject page = page(call).deepCopy();
        page.add("goods", goods(call, ids(page.get("goods"))));
        return ShopServer.ok(page);
    }

    /** Third_Page: the page's picture and a page of the goods its search fields choose. */
    private static JsonObject thirdLevel(Call call) {
        JsonObject page = page(call).deepCopy();
        JsonObject fields = page.remove("search").getAsJsonObject();
        fields.addProperty("page", call.integer("page", 1));
        if (call.str("memberId") != null) {
            fields.addProperty("memberId", call.str("memberId"));
        }
        Call search = new Call(call.shop, fields, null);
        page.add("goods", Catalogue.page(search, Catalogue.search(search)));
        return ShopServer.ok(page);
    }

    /** COUNTRY_LIST: the countries, each with its picture. */
    private static JsonObject countries(Call call) {
        JsonArray list = new JsonArray();
        for (ShopData.Country country : call.shop.countries) {
            JsonObject bean = ShopServer.GSON.toJsonTree(country).getAsJsonObject();
            bean.remove("home1");
            bean.remove("goods");
            list.add(bean);
        }
        return ShopServer.ok(list);
    }

    /** COUNTRY_DETAIL: the country's header picture and its goods. */
    private static JsonObject country(Call call) {
        String id = call.need("special_id", "国家馆不存在");
        ShopData.Country country = call.shop.countries.stream()
                .filter(c -> c.special_id.equals(id)).findFirst().orElse(null);
        if (country == null) {
            throw new Call.Refused("国家馆不存在");
        }
        JsonObject bean = new JsonObject();
        bean.add("home1", ShopServer.GSON.toJsonTree(country.home1));
        bean.add("goods", goods(call, country.goods));
        return ShopServer.ok(bean);
    }

    /** ACTIVITY_DETAIL: the goods of a promotion running now. */
    private static JsonObject activity(Call call) {
        int id = call.integer("activity_id", 0);
        ShopData.Activity activity = call.shop.activities.stream()
                .filter(a -> a.activity_id == id).findFirst().orElse(null);
        if (activity == null) {
            throw new Call.Refused("活动不存在");
        }
        if (activity.activity_end_date < Call.now()) {
            throw new Call.Refused("活动已结束");
        }
        return ShopServer.ok(goods(call, activity.goods));
    }
}
