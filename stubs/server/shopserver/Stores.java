/*
 * Part of the shop server stand-in (see ShopServer): the stores (list, store page, its categories,
 * the goods search inside a store) and the members' favourites of goods and stores.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Stores {

    /** Goods a page of a store's goods. */
    static final int PAGE_SIZE = 10;

    private Stores() {
    }

    static void routes(ShopServer server) {
        server.route("rest/store/storeList.shtml", Stores::list);
        server.route("rest/store/store.shtml", Stores::detail);
        server.route("rest/store/storeClass.shtml", Stores::classes);
        server.route("rest/store/storeSearch.shtml", Stores::search);
        server.route("rest/appuser/addFavorites.shtml", Stores::addFavourite);
        server.route("rest/appuser/cancelFav.shtml", Stores::cancelFavourite);
        server.route("rest/appuser/myFavoritesList.shtml", Stores::favourites);
        server.route("rest/appuser/cancelFavorites.shtml", Stores::cancelFavouriteByLog);
    }

    /** The member named by memberId, or null for a guest. */
    private static Member guestOrMember(Call call) {
        String id = call.str("memberId");
        return id == null ? null : call.shop.memberById(id);
    }

    private static Store store(Call call) {
        Store store = call.shop.store(call.integer("store_id", 0));
        if (store == null) {
            throw new Call.Refused("店铺不存在");
        }
        return store;
    }

    /** A store as the app reads ShopBean: its fields, its followers and whether the member follows it. */
    static JsonObject bean(ShopData shop, Store store, Member member) {
        JsonObject bean = ShopServer.GSON.toJsonTree(store).getAsJsonObject();
        bean.remove("classes");
        bean.remove("mb_sliders");
        bean.addProperty("store_collect", shop.favourites.stream().filter(f -> f.fav_type.equals("store")
                && f.fav_id.equals(String.valueOf(store.store_id))).count());
        bean.addProperty("isStoreFav", member != null
                && Goods.favourite(shop, member, "store", String.valueOf(store.store_id)) != null);
        return bean;
    }

    /** SHOP_LLIST: every store (or those whose name holds storeName), own stores first. */
    static JsonObject list(Call call) {
        Member member = guestOrMember(call);
        String name = call.str("storeName");
        JsonArray stores = new JsonArray();
        call.shop.stores.stream().filter(s -> name == null || s.store_name.contains(name.trim()))
                .sorted(Comparator.comparingInt((Store s) -> -s.is_own_shop))
                .forEach(store -> stores.add(bean(call.shop, store, member)));
        return ShopServer.ok(stores);
    }

    /** SHOP_DETAIL: the store with its banner pictures, whether the member follows it, and the first page of its goods. */
    static JsonObject detail(Call call) {
        Store store = store(call);
        JsonObject bean = bean(call.shop, store, guestOrMember(call));
        bean.addProperty("isFav", bean.get("isStoreFav").getAsBoolean());
        JsonArray sliders = new JsonArray();
        for (String file : store.mb_sliders) {
            JsonObject slider = new JsonObject();
            slider.addProperty("img", file);
            sliders.add(slider);
        }
        bean.add("mb_sliders", sliders);
        bean.add("recommendList", page(call.shop, store, 1, "", 1));
        return ShopServer.ok(bean);
    }

    /** SHOP_CLASSIFY: the store's own goods categories in their order. */
    static JsonObject classes(Call call) {
        Store store = store(call);
        JsonArray classes = new JsonArray();
        store.classes.stream().sorted(Comparator.comparingInt((Store.StoreClass c) -> c.stc_sort)).forEach(c -> {
            JsonObject bean = ShopServer.GSON.toJsonTree(c).getAsJsonObject();
            bean.addProperty("stc_state", true);
            bean.addProperty("store_id", store.store_id);
            classes.add(bean);
        });
        return ShopServer.ok(classes);
    }

    /**
     * SHOP_SEARCH: a page of the store's goods on sale. type 1 all, newest first; 2 best value,
     * the biggest saving on the market price first; 3 mid-range, the middle third by price, cheapest
     * first; 4 the store category sgcId; 5 names containing the word sgcId.
     */
    static JsonObject search(Call call) {
        Store store = store(call);
        int type = call.integer("type", 1);
        String sgcId = call.str("sgcId");
        if (type == 5 && (sgcId == null || sgcId.trim().isEmpty())) {
            throw new Call.Refused("请输入搜索词");
        }
        return ShopServer.ok(page(call.shop, store, type, sgcId == null ? "" : sgcId.trim(), Math.max(1, call.integer("page", 1))));
    }

    /** A GoodsPage: results, end (how many goods up to this page's last) and total. */
    static JsonObject page(ShopData shop, Store store, int type, String sgcId, int page) {
        List<GoodsItem> found = new ArrayList<>();
        for (GoodsItem item : shop.goods) {
            if (item.store_id == store.store_id && item.goods_state == 1 && item.goods_verify == 1) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong((GoodsItem item) -> -item.goods_addtime));
        if (type == 2) {
            found.sort(Comparator.comparingDouble(item -> item.goods_marketprice > 0 ? item.goods_price / item.goods_marketprice : 1));
        } else if (type == 3) {
            found.sort(Comparator.comparingDouble(item -> item.goods_price));
            int third = found.size() / 3;
            found = new ArrayList<>(found.subList(third, found.size() - third));
        } else if (type == 4) {
            found.removeIf(item -> !String.valueOf(item.stc_id).equals(sgcId));
        } else if (type == 5) {
            found.removeIf(item -> !item.goods_name.contains(sgcId));
        }
        JsonArray results = new JsonArray();
        int end = Math.min(found.size(), page * PAGE_SIZE);
        for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
            results.add(Goods.bean(shop, found.get(i), null));
        }
        JsonObject goodsPage = new JsonObject();
        goodsPage.add("results", results);
        goodsPage.addProperty("end", end);
        goodsPage.addProperty("total", found.size());
        return goodsPage;
    }

    /** GOODS_SHOP_COLLECT: the member keeps goods or a store among the favourites. */
    static JsonObject addFavourite(Call call) {
        Member member = call.member();
        String type = call.need("favType", "收藏类型有误");
        String id = call.need("favId", "收藏对象不存在");
        GoodsItem goods = type.equals("goods") ? call.shop.goods(id) : null;
        boolean exists = goods != null || type.equals("store") && call.shop.store(call.integer("favId", 0)) != null;
        if (!exists) {
            throw new Call.Refused("收藏对象不存在");
        }
        if (Goods.favourite(call.shop, member, type, id) != null) {
            throw new Call.Refused("已经收藏过了");
        }
        ShopData.Favourite favourite = new ShopData.Favourite();
        favourite.log_id = ShopData.nextId(call.shop.favourites.stream().mapToInt(f -> f.log_id));
        favourite.member_id = member.member_id;
        favourite.fav_type = type;
        favourite.fav_id = id;
        favourite.fav_time = Call.now();
        favourite.log_price = goods == null ? 0 : goods.goods_price;
        String price = call.str("logPrice");
        if (goods != null && price != null) {
            favourite.log_price = Double.parseDouble(price);
        }
        call.shop.favourites.add(favourite);
        return ShopServer.ok();
    }

    /** GOODS_SHOP_DETAIL_COLLECT_CANCEL: drops the favourite of that type and id. */
    static JsonObject cancelFavourite(Call call) {
        Member member = call.member();
        ShopData.Favourite favourite = Goods.favourite(call.shop, member,
                call.need("favType", "收藏类型有误"), call.need("favId", "未收藏"));
        if (favourite == null) {
            throw new Call.Refused("未收藏");
        }
        call.shop.favourites.remove(favourite);
        return ShopServer.ok();
    }

    /** GOODS_SHOP_COLLECT_CANCEL: drops the member's favourite by its log id. */
    static JsonObject cancelFavouriteByLog(Call call) {
        Member member = call.member();
        int logId = call.integer("logId", 0);
        if (!call.shop.favourites.removeIf(f -> f.log_id == logId && f.member_id.equals(member.member_id))) {
            throw new Call.Refused("未收藏");
        }
        return ShopServer.ok();
    }

    /** COLLECT_LIST: the member's favourites of one type, latest first, with the goods' or store's details. */
    static JsonObject favourites(Call call) {
        Member member = call.member();
        String type = call.need("favType", "收藏类型有误");
        JsonArray list = new JsonArray();
        for (int i = call.shop.favourites.size() - 1; i >= 0; i--) {
            ShopData.Favourite favourite = call.shop.favourites.get(i);
            if (!favourite.member_id.equals(member.member_id) || !favourite.fav_type.equals(type)) {
                continue;
            }
            GoodsItem goods = type.equals("goods") ? call.shop.goods(favourite.fav_id) : null;
            Store store = call.shop.store(goods != null ? goods.store_id : Integer.parseInt(favourite.fav_id));
            JsonObject bean = new JsonObject();
            bean.addProperty("log_id", favourite.log_id);
            bean.addProperty("fav_id", Integer.parseInt(favourite.fav_id));
            bean.addProperty("fav_type", favourite.fav_type);
            bean.addProperty("fav_time", favourite.fav_time);
            bean.addProperty("member_id", Integer.parseInt(member.member_id));
            bean.addProperty("member_name", member.member_name);
            bean.addProperty("store_id", store.store_id);
            bean.addProperty("store_name", store.store_name);
            bean.addProperty("storeAvatar", store.store_avatar);
            bean.addProperty("is_own_shop", store.is_own_shop);
            bean.addProperty("is_fcode", goods == null ? "0" : goods.is_fcode);
            if (goods != null) {
                bean.addProperty("gc_id", goods.gc_id);
                bean.addProperty("goods_name", goods.goods_name);
                bean.addProperty("goods_image", goods.goods_image);
                bean.addProperty("log_price", favourite.log_price);
                bean.addProperty("log_msg", String.valueOf(favourite.log_price));
                bean.addProperty("is_mode", Integer.parseInt(goods.is_mode));
                bean.addProperty("goods_salenum", goods.goods_salenum);
            }
            list.add(bean);
        }
        return ShopServer.ok(list);
    }
}
