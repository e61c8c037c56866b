/*
 * Part of the shop server stand-in (see ShopServer): the endpoints of the address book (a member's
 * delivery addresses, the default one, the check that an order's goods can go to one).
 */
package shopserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class Addresses {

    private Addresses() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/myDeliveryAddr.shtml", Addresses::list);
        server.route("rest/appuser/addDeliveryAddr.shtml", call -> save(call, new ShopData.Address()));
        server.route("rest/appuser/updateDeliveryAddr.shtml", call -> save(call, own(call, call.member())));
        server.route("rest/appuser/delDeliveryAddr.shtml", Addresses::delete);
        server.route("rest/appuser/setDefaultAddr.shtml", Addresses::setDefault);
        server.route("rest/appuser/getDefaultShopAddress.shtml", Addresses::getDefault);
        server.route("rest/order/determineAddress.shtml", Addresses::determine);
    }

    /** The member's addresses, in the order they were added. */
    static List<ShopData.Address> of(ShopData shop, Member member) {
        return shop.addresses.stream().filter(a -> a.member_id.equals(member.member_id)).collect(Collectors.toList());
    }

    /** The address named by addressId, or null. */
    private static ShopData.Address byId(Call call) {
        String id = call.need("addressId", "收货地址不存在");
        return call.shop.addresses.stream().filter(a -> a.address_id.equals(id)).findFirst().orElse(null);
    }

    /** The address named by addressId, refused unless it is the member's. */
    private static ShopData.Address own(Call call, Member member) {
        ShopData.Address address = byId(call);
        if (address == null || !address.member_id.equals(member.member_id)) {
            throw new Call.Refused("收货地址不存在");
        }
        return address;
    }

    /** MY_ADDRESS */
    static JsonObject list(Call call) {
        return ShopServer.ok(of(call.shop, call.member()));
    }

    /**
     * ADD_ADDRESS / UPDATE_ADDRESS: checks the fields and stores them; a default address makes the
     * member's others not default. A new address is returned in data.
     */
    static JsonObject save(Call call, ShopData.Address address) {
        Member member = call.member();
        String name = call.need("trueName", "请填写收货人姓名");
        String mobile = call.need("mobPhone", "请填写手机号");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Call.Refused("手机号格式不正确");
        }
        int city = call.integer("cityId", 0);
        int area = call.integer("areaId", 0);
        if (city == 0 || area == 0) {
            throw new Call.Refused("请填写省市区");
        }
        address.true_name = name;
        address.mob_phone = mobile;
        address.tel_phone = call.str("telPhone");
        address.id_card = call.str("idCard") == null ? "" : call.str("idCard");
        address.city_id = city;
        address.area_id = area;
        address.area_info = call.need("areaInfo", "请填写省市区");
        address.address = call.need("address", "请填写详细地址");
        address.is_default = "1".equals(call.str("isDefault")) ? "1" : "0";
        if (address.address_id == null) {
            int id = 0;
            for (ShopData.Address other : call.shop.addresses) {
                id = Math.max(id, Integer.parseInt(other.address_id));
            }
            address.address_id = String.valueOf(id + 1);
            address.member_id = member.member_id;
            call.shop.addresses.add(address);
        }
        if (address.is_default.equals("1")) {
            makeDefault(call.shop, address);
        }
        return ShopServer.ok(address);
    }

    private static void makeDefault(ShopData shop, ShopData.Address address) {
        for (ShopData.Address other : shop.addresses) {
            if (other.member_id.equals(address.member_id)) {
                other.is_default = other == address ? "1" : "0";
            }
        }
    }

    /** DEL_ADDRESS: the app sends only the address id. */
    static JsonObject delete(Call call) {
        ShopData.Address address = byId(call);
        if (address == null) {
            throw new Call.Refused("收货地址不存在");
        }
        call.shop.addresses.remove(address);
        return ShopServer.ok();
    }

    /** SET_DEFAULT_ADDRESS */
    static JsonObject setDefault(Call call) {
        makeDefault(call.shop, own(call, call.member()));
        return ShopServer.ok();
    }

    /** GET_DEFAULT_ADDRESS: the member's default address, or data null when there is none. */
    static JsonObject getDefault(Call call) {
        return ShopServer.ok(of(call.shop, call.member()).stream().filter(a -> a.is_default.equals("1"))
                .findFirst().<Object>map(a -> a).orElse(JsonNull.INSTANCE));
    }

    /** DETERMINE_ADDRESS: the address must exist and lie in the city sent. */
    static JsonObject determine(Call call) {
        ShopData.Address address = byId(call);
        if (address == null || address.city_id != call.integer("cityId", 0)) {
            throw new Call.Refused("收货地址不存在");
        }
        return ShopServer.ok();
    }
}
