/*
 * Part of the shop server stand-in (see ShopServer): the start and the home page: the home tabs,
 * its top section (banner, icons, image groups), the boot pack, the app version, and the older
 * home's calls.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomePage {

    /** How many goods a page of the home grid holds. */
    static final int GOODS_PAGE = 10;

    private HomePage() {
    }

    static void routes(ShopServer server) {
        server.route("rest/goods/indexTopThree.shtml", HomePage::tabs);
        server.route("rest/goods/indexTopSix.shtml", call -> ShopServer.ok(call.shop.home));
        server.route("rest/appuser/getBootPack.shtml", HomePage::bootPack);
        server.route("rest/appuser/getVersion.shtml", HomePage::version);
        server.route("rest/goods/homeGoodsList.shtml", HomePage::goods);
        server.route("rest/goods/index.shtml", HomePage::legacy);
        server.page("mall/goods/indexweb.shtml", HomePage::goodsPage);
    }

    /** The boot pack: its picture (under http://m.shop.example/), and what a tap opens: type and its target, data. */
    public static final class BootPack {
        public String pack_img;
        public String pack_name;
        public String type;
        public String data;
    }

    /** The app's newest version and where it is downloaded. */
    public static final class Version {
        public String version;
        public String url;
        public String remark;
        public boolean compel;
    }

    /** HOME_TOPTHREE: the special topics, the home page's tabs after its own two. */
    static JsonObject tabs(Call call) {
        JsonObject data = new JsonObject();
        data.add("specList", tabs(call.shop));
        return ShopServer.ok(data);
    }

    /** The special topics as the home's tabs: their id and name. */
    static JsonArray tabs(ShopData shop) {
        JsonArray tabs = new JsonArray();
        for (ShopData.Special special : shop.specials) {
            JsonObject tab = new JsonObject();
            tab.addProperty("special_id", special.special_id);
            tab.addProperty("special_desc", special.special_desc);
            tabs.add(tab);
        }
        return tabs;
    }

    /** The goods on sale, as the home grid lists them. */
    static List<GoodsItem> onSale(ShopData shop) {
        List<GoodsItem> listed = new ArrayList<>();
        for (GoodsItem item : shop.goods) {
            if (item.goods_state == 1 && item.goods_verify == 1) {
                listed.add(item);
            }
        }
        return listed;
    }

    /** A goods cell of the home grid (HomeBottomGoodsBean's results, the older home's GoodsBean). */
    static JsonObject cell(ShopData shop, GoodsItem item) {
        JsonObject cell = new JsonObject();
        cell.addProperty("goods_id", item.goods_id);
        cell.addProperty("goods_name", item.goods_name);
        cell.addProperty("goods_image", item.goods_image);
        cell.addProperty("goods_price", item.goods_app_price > 0 && item.goods_app_price < item.goods_price ? item.goods_app_price : item.goods_price);
        cell.addProperty("goods_marketprice", item.goods_marketprice);
        cell.addProperty("goods_salenum", item.goods_salenum);
        cell.addProperty("goods_storage", item.goods_storage);
        cell.addProperty("is_mode", item.is_mode);
        cell.addProperty("is_vip_price", item.is_vip_price);
        cell.addProperty("is_own_shop", shop.store(item.store_id).is_own_shop);
        cell.addProperty("is_fcode", item.is_fcode);
        return cell;
    }

    /** GET_HOME_GOODLIST: a page of the goods on sale; end (the last one sent) reaches total on the last page. */
    static JsonObject goods(Call call) {
        List<GoodsItem> listed = onSale(call.shop);
        int page = Math.max(call.integer("page", 1), 1);
        int end = Math.min(page * GOODS_PAGE, listed.size());
        JsonArray results = new JsonArray();
        for (GoodsItem item : Call.slice(listed, page, GOODS_PAGE)) {
            results.add(cell(call.shop, item));
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        data.addProperty("end", end);
        data.addProperty("total", listed.size());
        return ShopServer.ok(data);
    }

    /** HOME, the older home page: its tabs, banner and first goods, and the member's unread messages. */
    static JsonObject legacy(Call call) {
        Member member = call.shop.memberById(String.valueOf(call.str("userId")));
        JsonObject data = new JsonObject();
        data.add("specList", tabs(call.shop));
        data.add("advList", call.shop.home.get("banner"));
        JsonArray goods = new JsonArray();
        List<GoodsItem> listed = onSale(call.shop);
        for (GoodsItem item : listed.subList(0, Math.min(GOODS_PAGE, listed.size()))) {
            goods.add(cell(call.shop, item));
        }
        data.add("goods", goods);
        data.add("country", new JsonArray());
        data.add("message", ShopServer.GSON.toJsonTree(member == null ? new ArrayList<>() : Messages.of(call.shop, member)));
        data.addProperty("messageSize", member == null ? 0 : Messages.unread(call.shop, member));
        return ShopServer.ok(data);
    }

    /** GOODS_MODLE, the older home's goods page: the goods on sale, as HTML. */
    static String goodsPage(ShopData shop, Map<String, String> query) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (GoodsItem item : onSale(shop)) {
            html.append("<p>").append(item.goods_name).append(" ¥").append(item.goods_price).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** CHECK_BootPack: the boot pack on offer, if any. */
    static JsonObject bootPack(Call call) {
        if (call.shop.boot_pack == null) {
            throw new Call.Refused("暂无启动礼包");
        }
        return ShopServer.ok(call.shop.boot_pack);
    }

    /** UPDATE_VERSION_2: the newest version when it is newer than the one the app sends (v), else refused. */
    static JsonObject version(Call call) {
        if (!newer(call.shop.app_version.version, call.appVersion == null ? "" : call.appVersion)) {
            throw new Call.Refused("当前已是最新版本");
        }
        return ShopServer.ok(call.shop.app_version);
    }

    /** Whether dotted version a is above b, part by part ("1.10" above "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
