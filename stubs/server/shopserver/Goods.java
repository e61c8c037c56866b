/*
 * Part of the shop server stand-in (see ShopServer): the goods page and the member's cart as data
 * (adding to it, counting it), priced for the member's level; its comments and vouchers.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Goods {

    private Goods() {
    }

    static void routes(ShopServer server) {
        server.route("rest/goods/goodsDetail.shtml", Goods::detail);
        server.route("rest/cart/addCart.shtml", Goods::addToCart);
        server.route("rest/cart/getCartCount.shtml", Goods::cartCount);
        server.route("rest/goods/goodsEvaluate.shtml", Goods::commentList);
        server.route("rest/goods/goodsVouchers.shtml", Goods::vouchers);
    }

    /** GOODS_DETAIL: the goods with its store, specs, prices for the member, freight, comments, favourites, vouchers. */
    static JsonObject detail(Call call) {
        GoodsItem item = call.shop.goods(call.need("goods_id", "商品不存在"));
        if (item == null) {
            throw new Call.Refused("商品不存在");
        }
        String memberId = call.str("memberId");
        Member member = memberId == null ? null : call.shop.memberById(memberId);
        return ShopServer.ok(bean(call.shop, item, member));
    }

    /**
     * The goods as the app reads GoodsBean3.DataBean (the goods page, and each line of the cart):
     * the data file's fields, and what is worked out from the store, the member and the state.
     */
    static JsonObject bean(ShopData shop, GoodsItem item, Member member) {
        JsonObject bean = ShopServer.GSON.toJsonTree(item).getAsJsonObject();
        bean.remove("groupbuy");
        bean.remove("xianshi");
        bean.remove("goods_images");
        bean.addProperty("gid", Integer.parseInt(item.goods_id));
        JsonArray images = new JsonArray();
        for (String file : item.goods_images) {
            JsonObject image = new JsonObject();
            image.addProperty("goods_image", file);
            images.add(image);
        }
        bean.add("goods_images", images);

        Store store = shop.store(item.store_id);
        bean.addProperty("store_name", store.store_name);
        bean.addProperty("store_logo", store.store_avatar);
        bean.addProperty("storePhone", store.store_phone);
        bean.addProperty("is_own_shop", store.is_own_shop);
        bean.addProperty("store_free_price", store.store_free_price);

        String discount = discount(shop, member);
        bean.addProperty("memberDiscount", discount);
        bean.addProperty("goods_vip_price", Math.round(item.goods_price * Integer.parseInt(discount)) / 100.0);
        boolean crossBorder = item.is_mode.equals("1") || item.is_mode.equals("2");
        bean.addProperty("goods_tax", crossBorder ? String.valueOf(Checkout.money(item.goods_price * item.goods_tax_rate)) : "");

        JsonArray specs = new JsonArray();
        for (GoodsItem other : shop.goods) {
            if (other.goods_commonid.equals(item.goods_commonid) && !other.goods_spec.isEmpty()) {
                JsonObject spec = new JsonObject();
                spec.addProperty("goods_id", other.goods_id);
                spec.add("goods_spec", ShopServer.GSON.toJsonTree(other.goods_spec));
                specs.add(spec);
            }
        }
        bean.add("specs", specs);

        ShopData.Transport transport = shop.transports.stream()
                .filter(t -> t.transport_id == item.transport_id).findFirst().orElse(new ShopData.Transport());
        bean.add("transport", ShopServer.GSON.toJsonTree(transport));

        List<ShopData.Comment> comments = comments(shop, item.goods_id);
        bean.addProperty("evaluationCount", comments.size());
        if (!comments.isEmpty()) {
            bean.add("evaluate", comment(shop, comments.get(comments.size() - 1)));
        }

        bean.addProperty("isGoodsFav", member != null && favourite(shop, member, "goods", item.goods_id) != null);
        bean.addProperty("isStoreFav", member != null && favourite(shop, member, "store", String.valueOf(item.store_id)) != null);

        bean.add("groupbuyInfo", promotion(item.groupbuyNow(), item));
        bean.add("groupbuyInfo1", promotion(item.groupbuyComing(), item));
        if (item.xianshiNow() != null) {
            bean.add("xianshiInfo", promotion(item.xianshi, item));
        }
        bean.addProperty("have_gift", item.gift.isEmpty() ? "0" : "1");
        bean.add("goodsVoucherList", vouchers(shop, item, member));
        bean.add("voucherList", new JsonArray());
        return bean;
    }

    /**
     * The voucher templates of the goods' store that are out and in date, given out or not, each
     * with receiveTotal, how many the member (none for a guest) holds.
     */
    static JsonArray vouchers(ShopData shop, GoodsItem item, Member member) {
        JsonArray list = new JsonArray();
        for (ShopData.VoucherTemplate template : shop.voucher_templates) {
            if (template.voucher_t_store_id == item.store_id && template.voucher_t_state == 1
                    && template.voucher_t_end_date >= Call.now()) {
                JsonObject bean = ShopServer.GSON.toJsonTree(template).getAsJsonObject();
                bean.addProperty("receiveTotal", member == null ? 0 : Vouchers.held(shop, member.member_id, template.voucher_t_id));
                list.add(bean);
            }
        }
        return list;
    }

    /** Goods_Detail_Refresh_Vouchers: the goods' vouchers again, after a claim. */
    static JsonObject vouchers(Call call) {
        GoodsItem item = call.shop.goods(call.need("goods_id", "商品不存在"));
        if (item == null) {
            throw new Call.Refused("商品不存在");
        }
        String memberId = call.str("memberId");
        return ShopServer.ok(vouchers(call.shop, item, memberId == null ? null : call.shop.memberById(memberId)));
    }

    /** A group-buy or discount with the goods' own price beside it; none is a group-buy of groupbuy_id "". */
    static JsonObject promotion(Object promotion, GoodsItem item) {
        JsonObject info = promotion == null ? new JsonObject() : ShopServer.GSON.toJsonTree(promotion).getAsJsonObject();
        if (promotion == null) {
            info.addProperty("groupbuy_id", "");
        }
        info.addProperty("goods_price", item.goods_price);
        return info;
    }

    /** The member's level discount as a percentage string ("100" for guests). */
    static String discount(ShopData shop, Member member) {
        ShopData.MemberLevel level = member == null ? null : Levels.levelOf(shop, member.exppoints);
        return level == null ? "100" : level.discount;
    }

    /** The goods' comments, oldest first. */
    static List<ShopData.Comment> comments(ShopData shop, String goodsId) {
        List<ShopData.Comment> found = new java.util.ArrayList<>();
        for (ShopData.Comment comment : shop.comments) {
            if (comment.geval_goodsid.equals(goodsId)) {
                found.add(comment);
            }
        }
        return found;
    }

    /** The comment's kind: 1 good (4 or 5 stars), 2 middle (3), 3 bad (up to 2). */
    static int kind(ShopData.Comment comment) {
        return comment.geval_scores >= 4 ? 1 : comment.geval_scores == 3 ? 2 : 3;
    }

    /**
     * COMMENT_LIST: a page (Stores.PAGE_SIZE) of the goods' comments, newest first, of one kind
     * (type 0 all, 1 good, 2 middle, 3 bad), with the count of each kind.
     */
    static JsonObject commentList(Call call) {
        List<ShopData.Comment> all = comments(call.shop, call.need("goods_id", "商品不存在"));
        java.util.Collections.reverse(all);
        int type = call.integer("type", 0);
        int page = Math.max(1, call.integer("page", 1));
        JsonArray results = new JsonArray();
        int[] counts = new int[4];
        int index = 0;
        for (ShopData.Comment comment : all) {
            counts[kind(comment)]++;
            if ((type == 0 || kind(comment) == type) && index++ / Stores.PAGE_SIZE == page - 1) {
                results.add(comment(call.shop, comment));
            }
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        JsonObject data = new JsonObject();
        data.addProperty("all", all.size());
        data.addProperty("good", counts[1]);
        data.addProperty("normal", counts[2]);
        data.addProperty("bad", counts[3]);
        data.add("result", result);
        return ShopServer.ok(data);
    }

    /** A comment as the app reads it, with its author's avatar. */
    static JsonObject comment(ShopData shop, ShopData.Comment comment) {
        JsonObject bean = ShopServer.GSON.toJsonTree(comment).getAsJsonObject();
        Member author = shop.memberById(comment.geval_frommemberid);
        bean.addProperty("member_avatar", author == null || author.member_avatar == null ? "" : author.member_avatar);
        return bean;
    }

    /** The member's favourite of that type and id, or null. */
    static ShopData.Favourite favourite(ShopData shop, Member member, String type, String id) {
        return shop.favourites.stream().filter(f -> f.member_id.equals(member.member_id)
                && f.fav_type.equals(type) && f.fav_id.equals(id)).findFirst().orElse(null);
    }

    /**
     * SHOPING_CAR_ADD: adds pieces of the goods to the member's cart (to its line when there is
     * one), within the stock and a group-buy's limit; answers the pieces now in the cart.
     */
    static JsonObject addToCart(Call call) {
        Member member = call.member();
        GoodsItem item = call.shop.goods(call.need("goods_id", "商品不存在"));
        if (item == null) {
            throw new Call.Refused("商品不存在");
        }
        int quantity = call.integer("quantity", 0);
        if (quantity < 1) {
            throw new Call.Refused("请填写购买数量");
        }
        if (item.goods_state != 1 || item.goods_verify != 1) {
            throw new Call.Refused("此商品已下架");
        }
        ShopData.CartItem line = call.shop.cart(member.member_id).stream()
                .filter(l -> l.goods_id.equals(item.goods_id)).findFirst().orElse(null);
        int total = quantity + (line == null ? 0 : line.goods_num);
        if (total > item.goods_storage) {
            throw new Call.Refused(item.goods_storage == 0 ? "该商品无库存" : "库存不足");
        }
        Checkout.withinLimit(item, total);
        if (line == null) {
            line = new ShopData.CartItem();
            line.cart_id = ShopData.nextId(call.shop.carts.stream().mapToInt(l -> l.cart_id));
            line.buyer_id = member.member_id;
            line.goods_id = item.goods_id;
            call.shop.carts.add(line);
        }
        line.goods_num = total;
        return ShopServer.ok(call.shop.cartCount(member.member_id));
    }

    /** SHOPING_CAR_GOODS_NUM: the pieces in the member's cart (0 for a guest). */
    static JsonObject cartCount(Call call) {
        String id = call.str("userId");
        Member member = id == null ? null : call.shop.memberById(id);
        return ShopServer.ok(member == null ? 0 : call.shop.cartCount(member.member_id));
    }
}
