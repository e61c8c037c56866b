/*
 * Part of the shop server stand-in (see ShopServer): parcel tracking, the steps kept per waybill.
 */
package shopserver;

import com.google.gson.JsonObject;

final class Logistics {

    private Logistics() {
    }

    static void routes(ShopServer server) {
        server.route("rest/order/expressDetail.shtml", Logistics::query);
    }

    /** The parcel of that carrier and waybill, or null. */
    static ShopData.Waybill waybill(ShopData shop, String eCode, String code) {
        return shop.waybills.stream().filter(w -> w.e_code.equals(eCode) && w.code.equals(code))
                .findFirst().orElse(null);
    }

    /**
     * QUERY_LOGISTIC (GET): the steps of the parcel, newest first, when the carrier, the waybill
     * and the last four digits of the receiver's phone (customerName) match one; else "参数错误".
     */
    static JsonObject query(Call call) {
        ShopData.Waybill waybill = waybill(call.shop, call.str("eCode"), call.str("expCode"));
        String phone = call.str("customerName");
        if (waybill == null || phone == null || !waybill.phone.endsWith(phone) || phone.length() != 4) {
            throw new Call.Refused("参数错误");
        }
        JsonObject parcel = new JsonObject();
        parcel.addProperty("LogisticCode", waybill.code);
        parcel.addProperty("ShipperCode", waybill.e_code);
        parcel.addProperty("State", waybill.state);
        parcel.addProperty("EBusinessID", "shop");
        parcel.addProperty("Success", true);
        parcel.add("Traces", ShopServer.GSON.toJsonTree(waybill.traces));
        return ShopServer.ok(parcel);
    }
}
