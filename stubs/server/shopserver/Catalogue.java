/*
 * Part of the shop server stand-in (see ShopServer): the catalogue — the goods search with its
 * filters, sorts and pages, the category tree, the brands, the hot search words, and the new and
 * best-selling goods lists.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Catalogue {

    /** Goods a page of a goods list. */
    static final int PAGE_SIZE = 10;

    private Catalogue() {
    }

    static void routes(ShopServer server) {
        server.route("rest/hotSearch.shtml", call -> {
            JsonObject words = new JsonObject();
            words.addProperty("value", call.shop.hot_words);
            return ShopServer.ok(words);
        });
        server.route("rest/goods/getGcList.shtml", call -> ShopServer.ok(call.shop.categories));
        server.route("rest/goods/getBrands.shtml", call -> {
            JsonArray brands = new JsonArray();
            for (ShopData.Brand brand : call.shop.brands) {
                JsonObject bean = new JsonObject();
                bean.addProperty("brand_id", brand.brand_id);
                bean.addProperty("brand_name", brand.brand_name);
                brands.add(bean);
            }
            return ShopServer.ok(brands);
        });
        server.route("rest/goods/goodsList.shtml", call -> ShopServer.ok(page(call, search(call))));
        server.route("rest/goods/newGoodsList.shtml", call -> list(call, "new_goods"));
        server.route("rest/goods/hotGoodsList.shtml", call -> list(call, "hot_goods"));
    }

    /**
     * The goods on sale that the call's SEARCH_RESULT fields choose: keyword (in the name), gc_id (a
     * category or its parent), brand_id, price_from/price_to (the shop price, both ends included),
     * own_shop "1" (the own stores' goods), goods_storage "1" (in stock); sorted by key (3 price,
     * 1 sales, 4 newest; none: as kept), order "1" ascending, else descending.
     */
    static List<GoodsItem> search(Call call) {
        String keyword = call.str("keyword");
        String category = call.str("gc_id");
        String brandId = call.str("brand_id");
        String from = call.str("price_from");
        String to = call.str("price_to");
        ShopData.Brand brand = brandId == null ? null
                : call.shop.brands.stream().filter(b -> b.brand_id.equals(brandId)).findFirst().orElse(null);
        List<GoodsItem> found = new ArrayList<>();
        for (GoodsItem item : call.shop.goods) {
            if (item.goods_state != 1 || item.goods_verify != 1
                    || keyword != null && !item.goods_name.contains(keyword.trim())
                    || category != null && !inCategory(call.shop, item.gc_id, category)
                    || brandId != null && (brand == null || !brand.goods.contains(item.goods_id))
                    || from != null && item.goods_price < Double.parseDouble(from)
                    || to != null && item.goods_price > Double.parseDouble(to)
                    || "1".equals(call.str("own_shop")) && call.shop.store(item.store_id).is_own_shop != 1
                    || "1".equals(call.str("goods_storage")) && item.goods_storage <= 0) {
                continue;
            }
            found.add(item);
        }
        Comparator<GoodsItem> sort = null;
        String key = call.str("key");
        if ("3".equals(key)) {
            sort = Comparator.comparingDouble(item -> item.goods_price);
        } else if ("1".equals(key)) {
            sort = Comparator.comparingInt(item -> item.goods_salenum);
        } else if ("4".equals(key)) {
            sort = Comparator.comparingLong(item -> item.goods_addtime);
        }
        if (sort != null) {
            found.sort("1".equals(call.str("order")) ? sort : sort.reversed());
        }
        return found;
    }

    /** Whether goods of category gcId belong to the category asked for: it, or its parent. */
    private static boolean inCategory(ShopData shop, int gcId, String asked) {
        if (asked.equals(String.valueOf(gcId))) {
            return true;
        }
        for (ShopData.Category top : shop.categories) {
            if (top.gc_id.equals(asked)) {
                return top.subCats2.stream().anyMatch(child -> child.gc_id.equals(String.valueOf(gcId)));
            }
        }
        return false;
    }

    /** A GoodsPage {"results"} of the page the call asks for (from 1), the goods priced for its memberId. */
    static JsonObject page(Call call, List<GoodsItem> found) {
        String memberId = call.str("memberId");
        Member member = memberId == null ? null : call.shop.memberById(memberId);
        int page = Math.max(1, call.integer("page", 1));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            results.add(item(call.shop, found.get(i), member));
        }
        JsonObject goodsPage = new JsonObject();
        goodsPage.add("results", results);
        return goodsPage;
    }

    /** NEW_GOODS, HOT_GOODS: a page of the goods on sale in the order asked for, with the list's header picture. */
    private static JsonObject list(Call call, String banner) {
        JsonObject goodsPage = page(call, search(call));
        goodsPage.addProperty("img", call.shop.banners.get(banner));
        return ShopServer.ok(goodsPage);
    }

    /** The goods as a list cell (GoodsBean): the goods page's fields and its promotion tags. */
    static JsonObject item(ShopData shop, GoodsItem item, Member member) {
        JsonObject bean = Goods.bean(shop, item, member);
        bean.addProperty("is_groupbuy", item.groupbuyNow() == null ? "0" : "1");
        bean.addProperty("is_xianshi", item.xianshiNow() == null ? "0" : "1");
        bean.addProperty("is_quan", Goods.vouchers(shop, item, member).size() > 0 ? "1" : "0");
        bean.addProperty("is_manjian", "0");
        return bean;
    }
}
