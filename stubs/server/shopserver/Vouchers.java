/*
 * Part of the shop server stand-in (see ShopServer): voucher templates and the vouchers members
 * claim from them.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Vouchers {

    private Vouchers() {
    }

    static void routes(ShopServer server) {
        server.route("rest/voucher/getVoucherTemplateList.shtml", Vouchers::templates);
        server.route("rest/voucher/generateVoucher.shtml", Vouchers::claim);
    }

    /** How many vouchers of the template the member holds. */
    static int held(ShopData shop, String memberId, int templateId) {
        return (int) shop.member_vouchers.stream()
                .filter(v -> v.voucher_t_id == templateId && v.member_id.equals(memberId)).count();
    }

    /** COUPON_LIST: the templates by id, paged, each with receiveTotal, how many the member (none for a guest) holds. */
    static JsonObject templates(Call call) {
        String memberId = call.str("memberId");
        List<JsonObject> rows = new ArrayList<>();
        for (ShopData.VoucherTemplate template : call.shop.voucher_templates) {
            JsonObject row = ShopServer.GSON.toJsonTree(template).getAsJsonObject();
            row.addProperty("receiveTotal", memberId == null ? 0 : held(call.shop, memberId, template.voucher_t_id));
            rows.add(row);
        }
        return call.page(rows);
    }

    /**
     * GET_COUPON: the member claims one voucher of the template: it must be active and in date,
     * not all given out, under the member's limit, and the member must have the points it costs,
     * which are taken.
     */
    static JsonObject claim(Call call) {
        Member member = call.member();
        int id = call.integer("voucherTemId", 0);
        ShopData.VoucherTemplate template = call.shop.voucher_templates.stream()
                .filter(t -> t.voucher_t_id == id).findFirst().orElse(null);
        if (template == null) {
            throw new Call.Refused("代金券不存在");
        }
        if (template.voucher_t_state != 1 || template.voucher_t_end_date < Call.now()) {
            throw new Call.Refused("代金券已失效");
        }
        if (template.voucher_t_giveout >= template.voucher_t_total) {
            throw new Call.Refused("代金券已领完");
        }
        if (template.voucher_t_eachlimit > 0
                && held(call.shop, member.member_id, id) >= template.voucher_t_eachlimit) {
            throw new Call.Refused("你已领购限领张数，不可再领取");
        }
        if (member.member_points < template.voucher_t_points) {
            throw new Call.Refused("积分不足");
        }
        if (template.voucher_t_points > 0) {
            Points.change(call.shop, member, -template.voucher_t_points, "兑换代金券");
        }
        template.voucher_t_giveout++;
        give(call.shop, member, template);
        return ShopServer.ok();
    }

    /** A new voucher of the template, unused, held by the member. */
    static ShopData.MemberVoucher give(ShopData shop, Member member, ShopData.VoucherTemplate template) {
        ShopData.MemberVoucher voucher = new ShopData.MemberVoucher();
        voucher.voucher_id = shop.member_vouchers.stream().mapToInt(v -> v.voucher_id).max().orElse(0) + 1;
        voucher.voucher_t_id = template.voucher_t_id;
        voucher.member_id = member.member_id;
        voucher.voucher_price = template.voucher_t_price;
        voucher.voucher_limit = template.voucher_t_limit;
        voucher.voucher_desc = template.voucher_t_desc;
        voucher.voucher_start_date = template.voucher_t_start_date;
        voucher.voucher_end_date = template.voucher_t_end_date;
        voucher.voucher_state = 1;
        voucher.voucher_store_id = template.voucher_t_store_id;
        voucher.voucher_t_storename = template.voucher_t_storename;
        voucher.voucher_t_gc_id = template.voucher_t_gc_id;
        voucher.gc_name = template.gc_name;
        shop.member_vouchers.add(voucher);
        return voucher;
    }
}
