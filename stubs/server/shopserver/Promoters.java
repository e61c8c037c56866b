/*
 * Part of the shop server stand-in (see ShopServer): the promoter centre (commissions of the
 * team's orders, the team, settling commission) and the application to become a promoter.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

final class Promoters {

    /** How many levels below a promoter still count as the team. */
    private static final int LEVELS = 3;

    private Promoters() {
    }

    static void routes(ShopServer server) {
        server.route("rest/distribute/commissionMessage.shtml", Promoters::summary);
        server.route("rest/distribute/fxCashCondition.shtml", Promoters::condition);
        server.route("rest/distribute/fxCash.shtml", Promoters::cashOut);
        server.route("rest/distribute/fxCashList.shtml", Promoters::cashouts);
        server.route("rest/distribute/fxCommissionList.shtml", Promoters::orders);
        server.route("rest/distribute/teamMessage.shtml", Promoters::team);
        server.route("rest/distribute/checkApplication.shtml", Promoters::check);
        server.route("rest/distribute/fxApplication.shtml", Promoters::apply);
    }

    private static Member promoter(Call call) {
        Member member = call.member();
        if (member.is_fenxiao == 0) {
            throw new Call.Refused("您还不是推广商");
        }
        return member;
    }

    private static List<ShopData.Commission> commissions(Call call, Member promoter, int state) {
        return call.shop.commissions.stream()
                .filter(c -> c.member_id.equals(promoter.member_id) && (state == 0 || c.state == state))
                .sorted(Comparator.comparingLong((ShopData.Commission c) -> c.order_time).reversed())
                .collect(Collectors.toList());
    }

    private static double sum(List<ShopData.Commission> commissions) {
        return Checkout.money(commissions.stream().mapToDouble(c -> c.commission).sum());
    }

    /** What the promoter may still settle: entered commission less every cash-out not refused. */
    static double settleable(Call call, Member promoter) {
        double out = call.shop.cashouts.stream()
                .filter(o -> o.member_id.equals(promoter.member_id) && o.fxc_payment_state != 3)
                .mapToDouble(o -> o.fxc_amount).sum();
        return Checkout.money(sum(commissions(call, promoter, 3)) - out);
    }

    /** How many levels below the promoter the member is (1 invited by the promoter), or 0 when not in the team. */
    static int relation(ShopData shop, Member member, Member promoter) {
        for (int level = 1; level <= LEVELS && member != null && member.inviter_id != null; level++) {
            if (member.inviter_id.equals(promoter.member_id)) {
                return level;
            }
            member = shop.memberById(member.inviter_id);
        }
        return 0;
    }

    /** The page (from 1, of size rows) of the list, wrapped as {"list":{"results":[...]}}. */
    private static JsonObject listPage(Call call, List<?> all, int size) {
        JsonObject results = new JsonObject();
        results.add("results", ShopServer.GSON.toJsonTree(Call.slice(all, call.integer("page", 1), size)));
        return results;
    }

    /** COMMISSION_MESSAGE: commi1 pending, commi2 what may be settled, commi4 all commission entered. */
    static JsonObject summary(Call call) {
        Member promoter = promoter(call);
        JsonObject data = new JsonObject();
        data.addProperty("commi1", sum(commissions(call, promoter, 2)));
        data.addProperty("commi2", settleable(call, promoter));
        data.addProperty("commi4", sum(commissions(call, promoter, 3)));
        return ShopServer.ok(data);
    }

    /** The amount sent may be settled: at least the minimum, at most what is settleable. */
    private static double amount(Call call, Member promoter) {
        double amount;
        try {
            amount = Double.parseDouble(call.need("fxcAmount", "请输入结算金额"));
        } catch (NumberFormatException e) {
            throw new Call.Refused("结算金额不正确");
        }
        if (amount < call.shop.fx_cash_minimum || amount <= 0) {
            throw new Call.Refused("满" + (int) call.shop.fx_cash_minimum + "元可结算");
        }
        if (amount > settleable(call, promoter) + 0.001) {
            throw new Call.Refused("可结算金额不足");
        }
        return amount;
    }

    /** SETTLEMENT_CONDITION: whether the amount may be settled now. */
    static JsonObject condition(Call call) {
        amount(call, promoter(call));
        return ShopServer.ok();
    }

    /**
     * SUBMIT_TO_ALIPAY: a request to pay the amount to the member balance (cashtype 1), an Alipay
     * account (2: account, phone, name) or a bank card (3: card, bank, its address, holder); it
     * waits for review and lowers what may be settled.
     */
    static JsonObject cashOut(Call call) {
        Member promoter = promoter(call);
        double amount = amount(call, promoter);
        ShopData.Cashout out = new ShopData.Cashout();
        out.cashtype = call.integer("cashtype", 0);
        if (out.cashtype == 2) {
            out.fxc_bank_no = call.need("fxcBankNo", "支付宝账号不能为空");
            out.fxc_mobile = call.need("memberMobile", "手机号码不能为空");
            out.fxc_bank_user = call.need("fxcBankUser", "姓名不能为空");
        } else if (out.cashtype == 3) {
            out.fxc_bank_user = call.need("fxcBankUser", "姓名不能为空");
            out.fxc_bank_no = call.need("fxcBankNo", "卡号不能为空");
            out.fxc_bank_name = call.need("fxcBankName", "银行不能为空");
            out.fxc_bank_address = call.need("bankAddress", "银行地址不能为空");
        } else if (out.cashtype != 1) {
            throw new Call.Refused("结算方式不正确");
        }
        out.member_id = promoter.member_id;
        out.fxc_amount = amount;
        out.fxc_payment_state = 1;
        out.fxc_add_time = Call.now();
        out.fxc_sn = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 10000
                + call.shop.cashouts.size() + 1;
        call.shop.cashouts.add(out);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", call.shop.cashouts.size());
        bean.addProperty("fxcSn", out.fxc_sn);
        bean.addProperty("fxcAmount", out.fxc_amount);
        bean.addProperty("fxCashWay", out.cashtype);
        bean.addProperty("fxcBankNo", out.fxc_bank_no);
        bean.addProperty("fxcBankName", out.fxc_bank_name);
        bean.addProperty("fxBankAddress", out.fxc_bank_address);
        bean.addProperty("fxcBankUser", out.fxc_bank_user);
        bean.addProperty("fxcMemberId", Integer.parseInt(promoter.member_id));
        bean.addProperty("fxcMemberName", promoter.member_name);
        bean.addProperty("fxcPaymentState", out.fxc_payment_state);
        bean.addProperty("fxcAddTime", out.fxc_add_time);
        JsonObject reply = ShopServer.ok(bean);
        reply.addProperty("msg", "申请已提交，请等待审核");
        return reply;
    }

    /** SETTLEMENT_RECORD: the promoter's cash-outs, newest first, ten a page. */
    static JsonObject cashouts(Call call) {
        Member promoter = promoter(call);
        List<ShopData.Cashout> all = call.shop.cashouts.stream()
                .filter(o -> o.member_id.equals(promoter.member_id))
                .sorted(Comparator.comparingLong((ShopData.Cashout o) -> o.fxc_add_time)
                        .thenComparingLong(o -> o.fxc_sn).reversed())
                .collect(Collectors.toList());
        return ShopServer.ok(listPage(call, all, 10));
    }

    /** ACCOUNT_ALL: the commission orders, state 1 all, 2 pending, 3 entered; newest first, ten a page. */
    static JsonObject orders(Call call) {
        Member promoter = promoter(call);
        int state = call.integer("state", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (ShopData.Commission c : commissions(call, promoter, state == 1 ? 0 : state)) {
            Member buyer = call.shop.memberById(c.buyer_id);
            JsonObject row = new JsonObject();
            row.addProperty("order_sn", c.order_sn);
            row.addProperty("subline_name", buyer.member_name);
            row.addProperty("relation", relation(call.shop, buyer, promoter));
            row.addProperty("order_amount", c.order_amount);
            row.addProperty("commission", c.commission);
            row.addProperty("order_time", c.order_time);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", listPage(call, rows, 10));
        return ShopServer.ok(data);
    }

    /** TEAM_COMPOSITION: the members below the promoter, nearest level first, with their orders and the commission on them; five a page. */
    static JsonObject team(Call call) {
        Member promoter = promoter(call);
        List<JsonObject> rows = new ArrayList<>();
        for (int level = 1; level <= LEVELS; level++) {
            for (Member member : call.shop.members) {
                if (relation(call.shop, member, promoter) != level) {
                    continue;
                }
                List<ShopData.Commission> theirs = commissions(call, promoter, 0).stream()
                        .filter(c -> c.buyer_id.equals(member.member_id)).collect(Collectors.toList());
                JsonObject row = new JsonObject();
                row.addProperty("subline_name", member.member_name);
                row.addProperty("relation", level);
                row.addProperty("order_num", theirs.size());
                row.addProperty("commission", sum(theirs));
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", listPage(call, rows, 5));
        return ShopServer.ok(data);
    }

    private static ShopData.PromoterApplication pending(Call call, Member member) {
        return call.shop.applications.stream()
                .filter(a -> a.member_id.equals(member.member_id) && a.state == 0).findFirst().orElse(null);
    }

    /** CHECK_DISTRIBUTOR: ret 1 when the member may apply; a promoter, or one whose application is under review, may not. */
    static JsonObject check(Call call) {
        Member member = call.member();
        if (member.is_fenxiao != 0) {
            throw new Call.Refused("您已是推广商");
        }
        if (pending(call, member) != null) {
            throw new Call.Refused("您的申请正在审核中");
        }
        return ShopServer.ok();
    }

    /** BECOME_DISTRIBUTOR: the application (1 微商 with its detail address, 2 加盟商) and its photos (parts "file") are kept for review. */
    static JsonObject apply(Call call) {
        check(call);
        Member member = call.member();
        ShopData.PromoterApplication application = new ShopData.PromoterApplication();
        application.type = call.need("applicantType", "申请类型不正确");
        if (!application.type.equals("1") && !application.type.equals("2")) {
            throw new Call.Refused("申请类型不正确");
        }
        application.name = call.need("applicantName", "请填写负责人姓名");
        application.mobile = call.need("applicantMobile", "请填写负责人手机号");
        if (!application.mobile.matches("^1[3-9]\\d{9}$")) {
            throw new Call.Refused("手机号格式不正确");
        }
        application.address = call.need("applicantAddress", "请填写联系地址");
        application.detail_address = application.type.equals("1")
                ? call.need("detailAddress", "请填写详细地址") : call.str("detailAddress");
        application.description = call.need("applicantDescription", "请填写情况描述");
        for (Call.Upload photo : call.files("file")) {
            String path = "data/upload/shop/distribute/apply_" + member.member_id + "_" + (call.shop.uploads.size() + 1)
                    + ".jpg";
            call.shop.uploads.put(path, photo.bytes);
            application.photos.add(path);
        }
        application.member_id = member.member_id;
        application.time = Call.now();
        call.shop.applications.add(application);
        return ShopServer.ok();
    }
}
