/*
 * Part of the shop server stand-in (see ShopServer): the vouchers a member holds (see Vouchers
 * for the templates they come from): the member's list by state, redeem codes, giving one away.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class MemberVouchers {

    private MemberVouchers() {
    }

    static void routes(ShopServer server) {
        server.route("rest/appuser/myVoucherList.shtml", MemberVouchers::list);
        server.route("rest/voucher/redeemCode/appRedeem.shtml", MemberVouchers::redeem);
        server.route("rest/appuser/updateVoucher.shtml", MemberVouchers::send);
    }

    /** The voucher's state as the member sees it: 1 usable, 2 used, 3 expired (an unused one past its end too). */
    static int state(ShopData.MemberVoucher voucher) {
        return voucher.voucher_state == 1 && voucher.voucher_end_date < Call.now() ? 3 : voucher.voucher_state;
    }

    /** MY_COUPON: the member's vouchers in the state asked for, newest first. */
    static JsonObject list(Call call) {
        Member member = call.member();
        int state = call.integer("state", 1);
        List<ShopData.MemberVoucher> held = call.shop.member_vouchers.stream()
                .filter(v -> v.member_id.equals(member.member_id) && state(v) == state)
                .sorted((a, b) -> b.voucher_id - a.voucher_id).collect(Collectors.toList());
        return ShopServer.ok(held);
    }

    /** EXCHANGE_COUPON: a redeem code, used once, gives the member a voucher of its template. */
    static JsonObject redeem(Call call) {
        Member member = call.member();
        String code = call.need("redeemCode", "请输入兑换码");
        ShopData.RedeemCode redeem = call.shop.redeem_codes.stream()
                .filter(r -> r.code.equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new Call.Refused("兑换码不存在"));
        if (redeem.used_by != null) {
            throw new Call.Refused("兑换码已被使用");
        }
        ShopData.VoucherTemplate template = call.shop.voucher_templates.stream()
                .filter(t -> t.voucher_t_id == redeem.voucher_t_id).findFirst().orElse(null);
        if (template == null || template.voucher_t_state != 1 || template.voucher_t_end_date < Call.now()) {
            throw new Call.Refused("代金券已失效");
        }
        redeem.used_by = member.member_id;
        Vouchers.give(call.shop, member, template);
        return ShopServer.ok();
    }

    /** SEND_COUPON: the member gives a usable voucher (voucherId) to another member, named by phone or user name (receiver). */
    static JsonObject send(Call call) {
        Member member = call.member();
        int id = call.integer("voucherId", 0);
        ShopData.MemberVoucher voucher = call.shop.member_vouchers.stream()
                .filter(v -> v.voucher_id == id && v.member_id.equals(member.member_id)).findFirst()
                .orElseThrow(() -> new Call.Refused("代金券不存在"));
        if (state(voucher) != 1) {
            throw new Call.Refused("只能赠送可使用的代金券");
        }
        String name = call.need("receiver", "请输入好友的手机号或用户名");
        Member receiver = call.shop.memberByMobile(name);
        if (receiver == null) {
            receiver = call.shop.memberByName(name);
        }
        if (receiver == null) {
            throw new Call.Refused("该用户不存在");
        }
        if (receiver == member) {
            throw new Call.Refused("不能赠送给自己");
        }
        voucher.member_id = receiver.member_id;
        return ShopServer.ok();
    }
}
