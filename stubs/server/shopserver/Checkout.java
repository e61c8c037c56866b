/*
 * Part of the shop server stand-in (see ShopServer): the cart screen (listing, quantities,
 * deleting) and checkout (freight, stock, F-codes, invoice titles, pickup stores, the one-card's
 * stores, making the orders).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Checkout {

    private Checkout() {
    }

    static void routes(ShopServer server) {
        server.route("rest/cart/cartList.shtml", Checkout::cart);
        server.route("rest/cart/updateCart.shtml", Checkout::updateCart);
        server.route("rest/cart/delCart.shtml", Checkout::deleteCart);
        server.route("rest/cart/getTransport.shtml", Checkout::freight);
        server.route("rest/order/judgeGoodsStorage.shtml", Checkout::storage);
        server.route("rest/order/validateFCode.shtml", Checkout::checkFCode);
        server.route("rest/order/getShopInvoiceList.shtml", Checkout::invoices);
        server.route("rest/order/addShopInvoice.shtml", Checkout::addInvoice);
        server.route("rest/order/delShopInvoice.shtml", Checkout::deleteInvoice);
        server.route("rest/order/zihCardEnableShops.shtml", call -> ShopServer.ok(call.shop.cardStores));
        server.route("rest/order/sublineStore.shtml", Checkout::pickupStores);
        server.route("rest/order/sublineStorage.shtml", Checkout::pickupStorage);
        server.route("rest/order/generateShopOrder.shtml", Checkout::submit);
    }

    /** An amount rounded to cents. */
    static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /**
     * What the member pays for one piece, buying num: the running group-buy's price; else the
     * running discount's price from its lower limit on; else the app price when lower than the
     * price, times the grade's discount for members' goods.
     */
    static double price(ShopData shop, GoodsItem item, Member member, int num) {
        if (item.groupbuyNow() != null) {
            return item.groupbuy.groupbuy_price;
        }
        if (item.xianshiNow() != null && num >= item.xianshi.lower_limit) {
            return item.xianshi.xianshi_price;
        }
        double price = item.goods_app_price > 0 && item.goods_app_price < item.goods_price ? item.goods_app_price : item.goods_price;
        if ("1".equals(item.is_vip_price)) {
            return Math.round(price * Integer.parseInt(Goods.discount(shop, member))) / 100.0;
        }
        return price;
    }

    /** The tax on one piece of cross-border goods (0 for others), as the goods page shows it. */
    static double tax(GoodsItem item) {
        return "1".equals(item.is_mode) || "2".equals(item.is_mode) ? money(item.goods_price * item.goods_tax_rate) : 0;
    }

    /** The freight of one store's goods: the largest of their fixed freights or templates' first piece. */
    static double freight(ShopData shop, List<GoodsItem> items) {
        double freight = 0;
        for (GoodsItem item : items) {
            double one = item.goods_freight;
            if (one == 0) {
                one = shop.transports.stream().filter(t -> t.transport_id == item.transport_id)
                        .mapToDouble(t -> t.sprice).findFirst().orElse(0);
            }
            freight = Math.max(freight, one);
        }
        return freight;
    }

    // ---- the cart ----------------------------------------------------------------------------

    /** SHOPING_CAR_MY: the member's cart lines grouped by store, each line the goods as the goods page has it. */
    static JsonObject cart(Call call) {
        Member member = call.member();
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        Map<Integer, List<GoodsItem>> items = new LinkedHashMap<>();
        for (ShopData.CartItem line : call.shop.cart(member.member_id)) {
            GoodsItem item = call.shop.goods(line.goods_id);
            Store store = call.shop.store(item.store_id);
            JsonObject group = groups.computeIfAbsent(store.store_id, id -> {
                JsonObject g = new JsonObject();
                g.addProperty("store_id", store.store_id);
                g.addProperty("store_name", store.store_name);
                g.addProperty("is_own_shop", store.is_own_shop);
                g.addProperty("store_free_price", store.store_free_price);
                g.add("voucherList", new JsonArray());
                g.add("mansong", new JsonArray());
                g.add("goodsList", new JsonArray());
                return g;
            });
            items.computeIfAbsent(store.store_id, id -> new ArrayList<>()).add(item);
            JsonObject bean = Goods.bean(call.shop, item, member);
            bean.addProperty("cart_id", line.cart_id);
            bean.addProperty("goods_num", line.goods_num);
            group.getAsJsonArray("goodsList").add(bean);
        }
        JsonArray data = new JsonArray();
        groups.forEach((storeId, group) -> {
            group.addProperty("freight", freight(call.shop, items.get(storeId)));
            data.add(group);
        });
        return ShopServer.ok(data);
    }

    /** The cart line named by cartId, or refused. */
    static ShopData.CartItem line(Call call, String cartId) {
        return call.shop.carts.stream().filter(l -> String.valueOf(l.cart_id).equals(cartId.trim())).findFirst()
                .orElseThrow(() -> new Call.Refused("购物车中没有该商品"));
    }

    /** SHOPING_CAR_GOODS_NUM_UPDATE: a line's quantity, within the stock and a group-buy's limit. */
    static JsonObject updateCart(Call call) {
        ShopData.CartItem line = line(call, call.need("cartId", "购物车中没有该商品"));
        GoodsItem item = call.shop.goods(line.goods_id);
        int quantity = call.integer("quantity", 0);
        if (quantity < 1) {
            throw new Call.Refused("商品数量不能小于1件");
        }
        if (quantity > item.goods_storage) {
            throw new Call.Refused("库存不足");
        }
        withinLimit(item, quantity);
        line.goods_num = quantity;
        return ShopServer.ok();
    }

    /** Refused when num is more than a running group-buy lets one order have. */
    static void withinLimit(GoodsItem item, int num) {
        GoodsItem.GroupBuy groupbuy = item.groupbuyNow();
        if (groupbuy != null && groupbuy.upper_limit > 0 && num > groupbuy.upper_limit) {
            throw new Call.Refused("最多购买" + groupbuy.upper_limit + "件");
        }
    }

    /** SHOPING_CAR_DEL: the member's lines named in cartId ("3,4") leave the cart; answers the pieces left. */
    static JsonObject deleteCart(Call call) {
        Member member = call.member();
        List<String> ids = Arrays.asList(call.need("cartId", "至少选择一个商品").split(","));
        call.shop.carts.removeIf(l -> l.buyer_id.equals(member.member_id) && ids.contains(String.valueOf(l.cart_id)));
        return ShopServer.ok(call.shop.cartCount(member.member_id));
    }

    // ---- checkout ----------------------------------------------------------------------------

    /** orderData as the checkout screens send it: per store, "goodsId,num;goodsId,num". */
    static List<Map<GoodsItem, Integer>> orderData(Call call) {
        List<Map<GoodsItem, Integer>> stores = new ArrayList<>();
        JsonElement data = call.data.get("orderData");
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
            throw new Call.Refused("请选择商品");
        }
        for (JsonElement store : data.getAsJsonArray()) {
            Map<GoodsItem, Integer> lines = new LinkedHashMap<>();
            for (String pair : store.getAsJsonObject().get("goodsId").getAsString().split(";")) {
                String[] parts = pair.split(",");
                GoodsItem item = call.shop.goods(parts[0].trim());
                if (item == null || parts.length < 2) {
                    throw new Call.Refused("商品不存在");
                }
                lines.merge(item, Integer.parseInt(parts[1].trim()), Integer::sum);
            }
            stores.add(lines);
        }
        return stores;
    }

    /** GET_ADDRESS_EMS: each store's freight to the address, free once its goods reach the store's sum. */
    static JsonObject freight(Call call) {
        Member member = call.member();
        JsonArray data = new JsonArray();
        for (Map<GoodsItem, Integer> lines : orderData(call)) {
            Store store = call.shop.store(lines.keySet().iterator().next().store_id);
            double goods = lines.entrySet().stream()
                    .mapToDouble(e -> price(call.shop, e.getKey(), member, e.getValue()) * e.getValue()).sum();
            boolean free = store.store_free_price > 0 && goods >= store.store_free_price;
            JsonObject bean = new JsonObject();
            bean.addProperty("storeId", store.store_id);
            bean.addProperty("freight", freight(call.shop, new ArrayList<>(lines.keySet())));
            bean.addProperty("isFreeship", free ? "1" : "0");
            data.add(bean);
        }
        return ShopServer.ok(data);
    }

    /** Refused unless every goods is on sale with enough stock. */
    static void inStock(List<Map<GoodsItem, Integer>> stores) {
        for (Map<GoodsItem, Integer> lines : stores) {
            lines.forEach((item, num) -> {
                if (item.goods_state != 1 || item.goods_verify != 1) {
                    throw new Call.Refused(item.goods_name + "已下架");
                }
                if (num < 1 || num > item.goods_storage) {
                    throw new Call.Refused(item.goods_name + "库存不足");
                }
            });
        }
    }

    /** JUDGE_GOODS_STORAGE: whether every goods is on sale with enough stock. */
    static JsonObject storage(Call call) {
        inStock(orderData(call));
        return ShopServer.ok();
    }

    /** The unused F-code of the goods, or refused. */
    static ShopData.FCode fcode(ShopData shop, String goodsId, String code) {
        return shop.fcodes.stream().filter(f -> f.goods_id.equals(goodsId) && !f.used && f.fcode.equalsIgnoreCase(
                code == null ? "" : code.trim())).findFirst().orElseThrow(() -> new Call.Refused("F码无效"));
    }

    /** CHECK_FCODE: whether the code is an unused F-code of the goods. */
    static JsonObject checkFCode(Call call) {
        call.member();
        fcode(call.shop, call.need("goodsId", "商品不存在"), call.need("fcode", "请输入F码"));
        return ShopServer.ok();
    }

    static List<ShopData.Invoice> invoicesOf(ShopData shop, Member member) {
        return shop.invoices.stream().filter(i -> i.member_id.equals(member.member_id)).collect(Collectors.toList());
    }

    /** MY_INVOICE_LIST: the member's invoice titles. */
    static JsonObject invoices(Call call) {
        return ShopServer.ok(invoicesOf(call.shop, call.member()));
    }

    /** MY_INVOICE_ADD: a new title for the member; answers it. */
    static JsonObject addInvoice(Call call) {
        Member member = call.member();
        String title = call.need("invTitle", "请填写发票抬头");
        ShopData.Invoice invoice = new ShopData.Invoice();
        invoice.inv_id = ShopData.nextId(call.shop.invoices.stream().mapToInt(i -> i.inv_id));
        invoice.member_id = member.member_id;
        invoice.inv_title = title;
        call.shop.invoices.add(invoice);
        return ShopServer.ok(invoice);
    }

    /** MY_INVOICE_DEL: one of the member's titles removed. */
    static JsonObject deleteInvoice(Call call) {
        Member member = call.member();
        int id = call.integer("invId", 0);
        if (!call.shop.invoices.removeIf(i -> i.inv_id == id && i.member_id.equals(member.member_id))) {
            throw new Call.Refused("发票不存在");
        }
        return ShopServer.ok();
    }

    /** SUBLINE_STORE: the pickup stores that carry every goods ordered. */
    static JsonObject pickupStores(Call call) {
        List<Map<GoodsItem, Integer>> stores = orderData(call);
        JsonArray data = new JsonArray();
        for (ShopData.PickupStore store : call.shop.pickupStores) {
            if (stores.stream().allMatch(lines -> lines.keySet().stream()
                    .allMatch(item -> store.storage.containsKey(item.goods_id)))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("orgName", store.orgName);
                bean.addProperty("orgCode", store.orgCode);
                bean.addProperty("address", store.address);
                data.add(bean);
            }
        }
        return ShopServer.ok(data);
    }

    static ShopData.PickupStore pickupStore(ShopData shop, String orgCode) {
        return shop.pickupStores.stream().filter(s -> s.orgCode.equals(orgCode)).findFirst()
                .orElseThrow(() -> new Call.Refused("自提门店不存在"));
    }

    /** Refused unless the pickup store holds enough of every goods. */
    static void pickupInStock(ShopData.PickupStore store, List<Map<GoodsItem, Integer>> stores) {
        for (Map<GoodsItem, Integer> lines : stores) {
            lines.forEach((item, num) -> {
                if (store.storage.getOrDefault(item.goods_id, 0) < num) {
                    throw new Call.Refused(store.orgName + "的" + item.goods_name + "库存不足，请选择其他门店");
                }
            });
        }
    }

    /** SUBLINE_STORAGE: ret 1 when the store holds enough of every goods ordered, else 0 with why. */
    static JsonObject pickupStorage(Call call) {
        pickupInStock(pickupStore(call.shop, call.need("orgCode", "请选择自提门店")), orderData(call));
        return ShopServer.ok();
    }

    /** Stock taken by an order goes back: to the pickup store it was to come from, or to the goods. */
    static void restock(ShopData shop, Order order, int goodsId, int num) {
        String id = String.valueOf(goodsId);
        if (order.orgCode != null) {
            pickupStore(shop, order.orgCode).storage.merge(id, num, Integer::sum);
        } else if (shop.goods(id) != null) {
            shop.goods(id).goods_storage += num;
        }
    }

    /**
     * SUBMIT_ORDER: one order per store of orderData, sent to the member's address or to be picked
     * up at a pickup store (isSubline 1, orgCode). F-code goods need an unused F-code (fcode of the
     * store's entry, used up). The goods leave the stock, and the member's cart when ordered from
     * it (from 1; 2 is a goods page's buy-now). The balance (usePd), recharge card (useRcb) and
     * one-card (useCard, in the stores that take it) pay what they can, behind the pay password
     * (payPwd, MD5 as the app keeps it). An order they pay in full is paid (state 20), else it
     * waits for paymentCode. Answers the orders.
     */
    static JsonObject submit(Call call) {
        Member member = call.member();
        List<Map<GoodsItem, Integer>> stores = orderData(call);
        JsonArray entries = call.data.getAsJsonArray("orderData");
        boolean pickup = "1".equals(call.str("isSubline"));
        boolean fromCart = call.integer("from", 1) == 1;
        ShopData.PickupStore pickupStore = null;
        ShopData.Address address = null;
        if (pickup) {
            pickupStore = pickupStore(call.shop, call.need("orgCode", "请选择自提门店"));
            pickupInStock(pickupStore, stores);
        } else {
            String addressId = call.need("addressId", "请选择收货地址");
            address = call.shop.addresses.stream().filter(a -> a.address_id.equals(addressId)
                    && a.member_id.equals(member.member_id)).findFirst()
                    .orElseThrow(() -> new Call.Refused("收货地址不存在"));
            inStock(stores);
        }
        List<ShopData.FCode> codes = new ArrayList<>();
        for (int i = 0; i < stores.size(); i++) {
            for (GoodsItem item : stores.get(i).keySet()) {
                if ("1".equals(item.is_fcode)) {
                    JsonElement code = entries.get(i).getAsJsonObject().get("fcode");
                    codes.add(fcode(call.shop, item.goods_id, code == null ? null : code.getAsString()));
                }
            }
        }
        boolean usePd = "1".equals(call.str("usePd"));
        boolean useRcb = "1".equals(call.str("useRcb"));
        boolean useCard = "1".equals(call.str("useCard")) && member.cardno != null && !member.cardno.equals("0");
        if (usePd || useRcb || useCard) {
            if (member.member_paypwd == null || member.member_paypwd.isEmpty()) {
                throw new Call.Refused("请先设置支付密码");
            }
            if (!member.member_paypwd.equalsIgnoreCase(String.valueOf(call.str("payPwd")))) {
                throw new Call.Refused("支付密码错误");
            }
        }
        String paymentCode = call.need("paymentCode", "请选择支付方式");
        ShopData.Invoice invoice = call.shop.invoices.stream().filter(inv -> inv.inv_id == call.integer("invoiceId", 0)
                && inv.member_id.equals(member.member_id)).findFirst().orElse(null);

        codes.forEach(code -> code.used = true);
        JsonArray data = new JsonArray();
        String paySn = String.valueOf(Call.now()) + member.member_id;
        for (int i = 0; i < stores.size(); i++) {
            Map<GoodsItem, Integer> lines = stores.get(i);
            Store store = call.shop.store(lines.keySet().iterator().next().store_id);
            Order order = new Order();
            order.order_id = ShopData.nextId(call.shop.orders.stream().mapToInt(o -> o.order_id));
            order.order_sn = String.format("%d%06d", Call.now(), order.order_id);
            order.pay_sn = paySn;
            order.buyer_id = Integer.parseInt(member.member_id);
            order.buyer_name = member.member_name;
            order.store_id = store.store_id;
            order.store_name = store.store_name;
            order.is_own_shop = store.is_own_shop;
            order.add_time = Call.now();
            JsonElement message = entries.get(i).getAsJsonObject().get("message");
            order.order_message = message == null ? "" : message.getAsString();
            order.invoiceTitle = invoice == null ? "" : invoice.inv_title;
            if (pickup) {
                order.orgCode = pickupStore.orgCode;
                order.reciver_name = member.member_truename == null ? member.member_name : member.member_truename;
                order.mob_phone = member.member_mobile;
                order.area = "门店自提：" + pickupStore.orgName;
                order.street = pickupStore.address;
            } else {
                order.reciver_name = address.true_name;
                order.mob_phone = address.mob_phone;
                order.area = address.area_info;
                order.street = address.address;
            }
            for (Map.Entry<GoodsItem, Integer> e : lines.entrySet()) {
                GoodsItem item = e.getKey();
                Order.Goods goods = new Order.Goods();
                goods.rec_id = order.order_id + "0" + (order.orderGoods.size() + 1);
                goods.order_id = order.order_id;
                goods.goods_id = Integer.parseInt(item.goods_id);
                goods.goods_name = item.goods_name;
                goods.goods_image = item.goods_image;
                goods.goods_spec = String.join(" ", item.goods_spec);
                goods.goods_num = e.getValue();
                goods.goods_price = price(call.shop, item, member, goods.goods_num);
                goods.goods_pay_price = money(goods.goods_price * goods.goods_num);
                goods.goods_tax = tax(item);
                goods.tax_rate = item.goods_tax_rate;
                goods.is_mode = Integer.parseInt(item.is_mode);
                goods.is_own_shop = store.is_own_shop;
                goods.is_fcode = item.is_fcode;
                goods.store_id = store.store_id;
                order.orderGoods.add(goods);
                order.goods_amount = money(order.goods_amount + goods.goods_pay_price);
                order.store_tax_total = money(order.store_tax_total + goods.goods_tax * goods.goods_num);
                order.is_mode = Math.max(order.is_mode, goods.is_mode);
                if (pickup) {
                    pickupStore.storage.merge(item.goods_id, -e.getValue(), Integer::sum);
                } else {
                    item.goods_storage -= e.getValue();
                }
                goods.goods_storage = pickup ? pickupStore.storage.get(item.goods_id) : item.goods_storage;
                item.goods_salenum += e.getValue();
                if (fromCart) {
                    call.shop.carts.removeIf(l -> l.buyer_id.equals(member.member_id) && l.goods_id.equals(item.goods_id));
                }
            }
            boolean free = pickup || (store.store_free_price > 0 && order.goods_amount >= store.store_free_price);
            order.shipping_fee = free ? 0 : freight(call.shop, new ArrayList<>(lines.keySet()));
            order.order_amount = money(order.goods_amount + order.store_tax_total + order.shipping_fee);

            double due = order.order_amount;
            if (usePd) {
                order.pd_amount = Math.min(due, member.available_predeposit);
                member.available_predeposit = money(member.available_predeposit - order.pd_amount);
                due = money(due - order.pd_amount);
            }
            if (useRcb) {
                order.rcb_amount = Math.min(due, member.available_rc_balance);
                member.available_rc_balance = money(member.available_rc_balance - order.rcb_amount);
                due = money(due - order.rcb_amount);
            }
            if (useCard && call.shop.cardStores.contains(store.store_id)) {
                order.card_amount = Math.min(due, member.balance);
                member.balance = money(member.balance - order.card_amount);
                due = money(due - order.card_amount);
            }
            if (due <= 0) {
                order.order_state = 20;
                order.payment_code = "predeposit";
                order.payment_time = (int) Call.now();
            } else {
                order.order_state = 10;
                order.payment_code = paymentCode;
            }
            call.shop.orders.add(order);
            JsonObject bean = ShopServer.GSON.toJsonTree(order).getAsJsonObject();
            bean.addProperty("goodsNum", order.goodsNum());
            data.add(bean);
        }
        return ShopServer.ok(data);
    }
}
