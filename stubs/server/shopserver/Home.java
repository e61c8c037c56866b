/*
 * Part of the shop server stand-in (see ShopServer): the start and the home page: the home tabs,
 * its top section (banner, icons, image groups), the boot pack, the app version, and the older
 * home's calls.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Home {

    private Home() {
    }

    static void routes(ShopServer server) {
        server.route("rest/goods/indexTopThree.shtml", Home::tabs);
        server.route("rest/goods/indexTopSix.shtml", call -> ShopServer.ok(call.shop.home));
        server.route("rest/appuser/getBootPack.shtml", Home::bootPack);
        server.route("rest/appuser/getVersion.shtml", Home::version);
    }

    /** A special topic: a tab of the home page. */
    public static final class Special {
        public String special_id;
        public String special_desc;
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
        data.add("specList", ShopServer.GSON.toJsonTree(call.shop.specials));
        return ShopServer.ok(data);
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
