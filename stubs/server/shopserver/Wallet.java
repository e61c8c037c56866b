/*
 * Part of the shop server stand-in (see ShopServer): the wallet's endpoints (pay methods, balance
 * recharges and their payment, withdrawals and the phone they need, recharge cards, the one-card
 * log) and the records they keep. Record fields carry the JSON names the app's beans read.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Wallet {

    /** Rows per page of the paged lists (the screens' own page size). */

    /** A pay method the shop offers (GET_PAY_TYPE). */
    public static final class PayMethod {
        public String payment_code;
        public String payment_name;
    }

    /** A balance recharge (pdr): "0" waiting for payment, "1" paid, "2" credited from a red packet. */
    public static final class Recharge {
        public int pdr_id;
        public String pdr_sn;
        public String pdr_member_id;
        public double pdr_amount;
        public String pdr_payment_state;
        /** The method its payment was last started with, or null. */
        public String pdr_payment_code;
        public long pdr_add_time;
    }

    /** A withdrawal request (pdc): "0" waiting to be paid out, "1" paid out. */
    public static final class Withdrawal {
        public int pdc_id;
        public String pdc_sn;
        public int pdc_member_id;
        public String pdc_member_name;
        public double pdc_amount;
        public String pdc_bank_name;
        public String pdc_bank_no;
        public String pdc_bank_user;
        public long pdc_add_time;
        public String pdc_payment_state;
    }

    /** A recharge card: its number, its value, and the member who used it (null while unused). */
    public static final class RechargeCard {
        public String sn;
        public double amount;
        public String used_by;
    }

    /** A line of a member's recharge-card log: money in (a card) or out (a purchase). */
    public static final class CardLog {
        public String member_id;
        public double available_amount;
        public long add_time;
        public String description;
    }

    /** A line of a member's one-card log. */
    public static final class OneCardLog {
        public String log_id;
        public int member_id;
        public String member_name;
        public double avai_amount;
        public long log_add_time;
        public String log_desc;
        public String log_type;
    }

    private Wallet() {
    }

    static void routes(ShopServer server) {
        server.route("rest/pay/getPaymentList.shtml", call -> ShopServer.ok(call.shop.payments));
        server.route("pay/prePay.shtml", Wallet::pay);
        server.route("rest/pay/getPdRechargeList.shtml", Wallet::recharges);
        server.route("rest/pay/delPdRecharge.shtml", Wallet::deleteRecharges);
        server.route("shopRedPacket/limitAmount.shtml", call -> ShopServer.ok(call.shop.withdraw_limit));
        server.route("rest/appuser/bindMobile.shtml", Wallet::bindMobile);
        server.route("rest/pay/cashApply.shtml", Wallet::withdraw);
        server.route("rest/pay/getPdCashList.shtml", Wallet::withdrawals);
        server.route("rest/promotion/getRcbList.shtml", Wallet::cardLog);
        server.route("rest/promotion/rechargeCard.shtml", Wallet::useCard);
        server.route("rest/pay/cardPageList.shtml", Wallet::oneCardLog);
    }

    /**
     * PAY for an order (type "1", see Orders.pay) or a balance recharge (type "2"): a new unpaid recharge of pdrAmount, or the member's
     * unpaid recharge orderId; the reply carries what the chosen method's app needs to take the
     * payment. The payment itself reaches the server later, from the pay service (rechargePaid).
     */
    static JsonObject pay(Call call) {
        Member member = call.member();
        if ("1".equals(call.str("type"))) {
            return Orders.pay(call);
        }
        if (!"2".equals(call.str("type"))) {
            throw new Call.Refused("订单不存在");
        }
        String code = call.need("pdrPaymentCode", "请选择支付方式");
        if (call.shop.payments.stream().noneMatch(method -> method.payment_code.equals(code))) {
            throw new Call.Refused("暂不支持该支付方式");
        }
        Recharge recharge;
        if (call.str("orderId") != null) {
            int id = call.integer("orderId", 0);
            recharge = first(call.shop.recharges, r -> r.pdr_id == id && r.pdr_member_id.equals(member.member_id));
            if (recharge == null) {
                throw new Call.Refused("充值记录不存在");
            }
            if (!"0".equals(recharge.pdr_payment_state)) {
                throw new Call.Refused("该充值已支付");
            }
        } else {
            double amount = money(call.need("pdrAmount", "请填写充值金额"), "请填写充值金额");
            if (amount < 0.01) {
                throw new Call.Refused("充值金额最小1分");
            }
            if (amount > 20000) {
                throw new Call.Refused("充值金额不能超过20000");
            }
            recharge = new Recharge();
            recharge.pdr_id = call.shop.recharges.stream().mapToInt(r -> r.pdr_id).max().orElse(0) + 1;
            recharge.pdr_add_time = Call.now();
            recharge.pdr_sn = "PD" + recharge.pdr_add_time + recharge.pdr_id;
            recharge.pdr_member_id = member.member_id;
            recharge.pdr_amount = amount;
            recharge.pdr_payment_state = "0";
            call.shop.recharges.add(recharge);
        }
        recharge.pdr_payment_code = code;
        String amount = String.format("%.2f", recharge.pdr_amount);
        if (code.equals("alipay")) {
            return ShopServer.ok("service=\"mobile.securitypay.pay\"&out_trade_no=\"" + recharge.pdr_sn
                    + "\"&subject=\"预存款充值\"&total_fee=\"" + amount + "\"");
        }
        JsonObject prepay = new JsonObject();
        prepay.addProperty("appid", "YOUR_WECHAT_APP_ID");
        prepay.addProperty("partnerid", "1900000109");
        prepay.addProperty("prepayid", "wx" + recharge.pdr_sn);
        prepay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        prepay.addProperty("timestamp", String.valueOf(Call.now()));
        prepay.addProperty("package", "Sign=WXPay");
        prepay.addProperty("sign", ShopServer.md5(prepay.toString()).toUpperCase());
        return ShopServer.ok(prepay);
    }

    /** MY_BALANCE_RECODE: the member's recharges, newest first, a page at a time. */
    static JsonObject recharges(Call call) {
        Member member = call.member();
        return Call.results(recharges(call.shop, member.member_id), call.integer("intPage", 1));
    }

    /** MY_BALANCE_RECODE_DELECT: removes the recharges whose ids pdrId lists ("41,42"); the app sends no member. */
    static JsonObject deleteRecharges(Call call) {
        List<Recharge> gone = new ArrayList<>();
        for (String id : call.need("pdrId", "请选择充值记录").split(",")) {
            Recharge recharge = first(call.shop.recharges, r -> String.valueOf(r.pdr_id).equals(id.trim()));
            if (recharge == null) {
                throw new Call.Refused("充值记录不存在");
            }
            gone.add(recharge);
        }
        call.shop.recharges.removeAll(gone);
        return ShopServer.ok();
    }

    /** Bind_Mobile: a phone free of other members, to which a binding code (type 6) was sent, becomes the member's. */
    static JsonObject bindMobile(Call call) {
        Member member = call.member();
        String mobile = call.need("mobile", "手机号不能为空");
        if (!mobile.matches("1\\d{10}")) {
            throw new Call.Refused("手机号格式错误");
        }
        Member owner = call.shop.memberByMobile(mobile);
        if (owner != null && owner != member) {
            throw new Call.Refused("该手机号已被绑定");
        }
        Account.useCode(call, mobile, 6);
        member.member_mobile = mobile;
        return ShopServer.ok();
    }

    /**
     * MY_SQTX: a withdrawal of pdcAmount to the bank account given. It needs a bound phone, an
     * amount of at least the withdrawal limit and no more than the balance, which it freezes until
     * the money is paid out.
     */
    static JsonObject withdraw(Call call) {
        Member member = call.member();
        if (member.member_mobile == null || member.member_mobile.isEmpty()) {
            throw new Call.Refused("请先绑定手机号");
        }
        double amount = money(call.need("pdcAmount", "提现金额不能为空"), "提现金额格式错误");
        if (amount <= 0) {
            throw new Call.Refused("提现金额必须大于0");
        }
        int limit = call.shop.withdraw_limit;
        if (limit == 0) {
            throw new Call.Refused("提现暂未开启！");
        }
        if (amount < limit) {
            throw new Call.Refused("满" + limit + "元可以提现！");
        }
        if (amount > member.available_predeposit) {
            throw new Call.Refused("账户余额不足");
        }
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.pdc_bank_name = call.need("pdcBankName", "收款银行不能为空");
        withdrawal.pdc_bank_no = call.need("pdcBankNo", "收款帐号不能为空");
        withdrawal.pdc_bank_user = call.need("pdcBankUser", "开户人姓名不能为空");
        withdrawal.pdc_id = call.shop.withdrawals.stream().mapToInt(w -> w.pdc_id).max().orElse(0) + 1;
        withdrawal.pdc_add_time = Call.now();
        withdrawal.pdc_sn = "TX" + withdrawal.pdc_add_time + withdrawal.pdc_id;
        withdrawal.pdc_member_id = Integer.parseInt(member.member_id);
        withdrawal.pdc_member_name = member.member_name;
        withdrawal.pdc_amount = amount;
        withdrawal.pdc_payment_state = "0";
        call.shop.withdrawals.add(withdrawal);
        member.available_predeposit = Checkout.money(member.available_predeposit - amount);
        member.freeze_predeposit = Checkout.money(member.freeze_predeposit + amount);
        return ShopServer.ok();
    }

    /** Txjl_List: the member's withdrawals, newest first, a page at a time. */
    static JsonObject withdrawals(Call call) {
        Member member = call.member();
        return Call.results(withdrawals(call.shop, member.member_id), call.integer("intPage", 1));
    }

    /** MY_RECHARGE_RECODE: the member's recharge-card log, newest first, a page at a time. */
    static JsonObject cardLog(Call call) {
        Member member = call.member();
        List<CardLog> log = call.shop.rc_logs.stream().filter(l -> l.member_id.equals(member.member_id))
                .sorted(Comparator.comparingLong((CardLog l) -> l.add_time).reversed()).collect(Collectors.toList());
        return Call.results(log, call.integer("page", 1));
    }

    /**
     * My_CARD_RECHARGE: an unused card's value joins the member's recharge-card balance, once; the
     * reply carries the new balance.
     */
    static JsonObject useCard(Call call) {
        Member member = call.member();
        String sn = call.need("sn", "请输入充值卡号");
        RechargeCard card = first(call.shop.recharge_cards, c -> c.sn.equalsIgnoreCase(sn));
        if (card == null) {
            throw new Call.Refused("充值卡号不存在");
        }
        if (card.used_by != null) {
            throw new Call.Refused("该充值卡已被使用");
        }
        card.used_by = member.member_id;
        member.available_rc_balance = Checkout.money(member.available_rc_balance + card.amount);
        CardLog line = new CardLog();
        line.member_id = member.member_id;
        line.available_amount = card.amount;
        line.add_time = Call.now();
        line.description = "充值卡充值，卡号" + card.sn;
        call.shop.rc_logs.add(line);
        return ShopServer.ok(String.format("%.2f", member.available_rc_balance));
    }

    /** ONE_CARD_RECORD: the member's one-card log, newest first, a page at a time. */
    static JsonObject oneCardLog(Call call) {
        Member member = call.member();
        List<OneCardLog> log = call.shop.one_card_logs.stream()
                .filter(l -> String.valueOf(l.member_id).equals(member.member_id))
                .sorted(Comparator.comparingLong((OneCardLog l) -> l.log_add_time).reversed())
                .collect(Collectors.toList());
        return Call.results(log, call.integer("intPage", 1));
    }

    // ---- for ShopServer's test accessors and the endpoints above ----

    /** The member's recharges, newest first. */
    static List<Recharge> recharges(ShopData shop, String memberId) {
        return shop.recharges.stream().filter(r -> r.pdr_member_id.equals(memberId))
                .sorted(Comparator.comparingLong((Recharge r) -> r.pdr_add_time).thenComparingInt(r -> r.pdr_id)
                        .reversed())
                .collect(Collectors.toList());
    }

    /** The member's withdrawals, newest first. */
    static List<Withdrawal> withdrawals(ShopData shop, String memberId) {
        return shop.withdrawals.stream().filter(w -> String.valueOf(w.pdc_member_id).equals(memberId))
                .sorted(Comparator.comparingLong((Withdrawal w) -> w.pdc_add_time).thenComparingInt(w -> w.pdc_id)
                        .reversed())
                .collect(Collectors.toList());
    }

    /** The pay service's notice that an unpaid recharge was paid: it is marked paid and its amount joins the balance. */
    static void paid(ShopData shop, String pdrSn) {
        Recharge recharge = first(shop.recharges, r -> r.pdr_sn.equals(pdrSn) && "0".equals(r.pdr_payment_state));
        if (recharge == null) {
            throw new IllegalArgumentException("no unpaid recharge " + pdrSn);
        }
        recharge.pdr_payment_state = "1";
        Member member = shop.memberById(recharge.pdr_member_id);
        member.available_predeposit = Checkout.money(member.available_predeposit + recharge.pdr_amount);
    }

    static RechargeCard card(ShopData shop, String sn) {
        return first(shop.recharge_cards, c -> c.sn.equals(sn));
    }

    private static <T> T first(List<T> list, Predicate<T> match) {
        return list.stream().filter(match).findFirst().orElse(null);
    }

    /** An amount as typed, to the cent; refused with message when it is not a number. */
    private static double money(String text, String message) {
        try {
            return Checkout.money(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new Call.Refused(message);
        }
    }

}
