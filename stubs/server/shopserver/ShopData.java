/*
 * Part of the shop server stand-in (see ShopServer): everything the server holds. The first part
 * is seeded from shop-data.json beside this file; the rest starts empty and grows as requests come.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ShopData {

    /** An SMS code sent: to which phone, for which type (1 register, 3 password reset, 5 new phone, 6 pay password or phone binding, 9 current phone). */
    public static final class SmsCode {
        public final String phone;
        public final int type;
        public final String code;
        /** Set once an action that needed it has been done. */
        public boolean used;

        SmsCode(String phone, int type, String code) {
            this.phone = phone;
            this.type = type;
            this.code = code;
        }
    }

    public static final class Feedback {
        /** Null when sent by a guest. */
        public final String member_id;
        public final String member_name;
        public final String content;
        /** Unix seconds. */
        public final long time;

        Feedback(String member_id, String member_name, String content, long time) {
            this.member_id = member_id;
            this.member_name = member_name;
            this.content = content;
            this.time = time;
        }
    }

    /** A freight template: the first piece costs sprice; orders of the store from store_free_price up ship free. */
    public static final class Transport {
        public int transport_id;
        public double sprice;
        public double weight;
        public double store_free_price;
        public double money_overweight;
    }

    /** A buyer's comment on goods: scores 0–5, photos as comma-joined files under data/upload/shop/member/. */
    public static final class Comment {
        public int geval_id;
        public String geval_goodsid;
        public String geval_frommemberid;
        public String geval_frommembername;
        public String geval_content;
        public int geval_scores;
        public boolean geval_isanonymous;
        /** Unix seconds. */
        public long geval_addtime;
        /** Null when the comment has no photos. */
        public String geval_image;
    }

    /** A line of a member's cart. */
    public static final class CartItem {
        public int cart_id;
        public String buyer_id;
        public String goods_id;
        public int goods_num;
    }

    /** A member's favourite: goods ("goods", fav_id the goods id) or a store ("store", fav_id the store id). */
    public static final class Favourite {
        public int log_id;
        public String member_id;
        public String fav_type;
        public String fav_id;
        /** Unix seconds. */
        public long fav_time;
        /** For goods: the price when it was kept. */
        public double log_price;
    }

    /** A voucher template (COUPON_LIST): what a member may claim, how many in all and each, for how many points. */
    public static final class VoucherTemplate {
        public int voucher_t_id;
        public String voucher_t_title;
        public String voucher_t_desc;
        public int voucher_t_price;
        /** The minimum spend. */
        public double voucher_t_limit;
        public long voucher_t_start_date;
        public long voucher_t_end_date;
        /** 1 active, 0 withdrawn. */
        public int voucher_t_state;
        public int voucher_t_total;
        public int voucher_t_giveout;
        public int voucher_t_used;
        /** How many one member may hold (0: no limit). */
        public int voucher_t_eachlimit;
        /** Points a claim costs (0: free). */
        public int voucher_t_points;
        public int voucher_t_store_id;
        public String voucher_t_storename;
        /** 1 store-wide, else the goods class gc_name. */
        public int voucher_t_gc_id;
        public String gc_name;
    }

    /** A voucher a member holds, made by a claim from its template. */
    public static final class MemberVoucher {
        public int voucher_id;
        public int voucher_t_id;
        public String member_id;
        public int voucher_price;
        public double voucher_limit;
        public String voucher_desc;
        public long voucher_start_date;
        public long voucher_end_date;
        /** 1 unused, 2 used, 3 expired. */
        public int voucher_state;
        public int voucher_store_id;
        public String voucher_t_storename;
        public int voucher_t_gc_id;
        public String gc_name;
    }

    /** A redeem code: it gives a voucher of its template once; used_by the member who used it. */
    public static final class RedeemCode {
        public String code;
        public int voucher_t_id;
        public String used_by;
    }

    /** A points-log line (INTEGRAL_DETAIL). */
    public static final class PointsLog {
        public String member_id;
        public int pl_points;
        public String pl_desc;
        public long pl_addtime;
    }

    /** An experience-log line (MEMBER_EXP_DETAIL). */
    public static final class ExpLog {
        public String member_id;
        public int exp_points;
        public String exp_desc;
        public long exp_addtime;
    }

    /** A gift of the points mall. */
    public static final class PointsGoods {
        public int pgoods_id;
        public String pgoods_name;
        public String pgoods_image;
        public String pgoods_body;
        public int pgoods_points;
        public double pgoods_price;
        public int pgoods_storage;
        public int pgoods_salenum;
        /** The lowest member level that may redeem it. */
        public int pgoods_limitmgrade;
        /** Limited per member to pgoods_limitnum. */
        public boolean pgoods_islimit;
        public int pgoods_limitnum;
        /** Redeemable only from pgoods_starttime to pgoods_endtime (Unix seconds). */
        public boolean pgoods_islimittime;
        public long pgoods_starttime;
        public long pgoods_endtime;
    }

    /** A redemption order, with the JSON names of the app's IntegralRechangerRecodeBean. */
    public static final class PointsOrder {
        public int point_orderid;
        public String point_ordersn;
        public int point_buyerid;
        public String point_buyername;
        public int point_goodsid;
        public String point_goodsname;
        public String point_goodsimage;
        public int point_goodsnum;
        public int point_goodspoints;
        public int point_allpoint;
        /** 20 awaiting shipment, 30 shipped, 40 received, 2 cancelled. */
        public int point_orderstate;
        public String point_ordermessage;
        public String point_truename;
        public String point_mobphone;
        public String point_areainfo;
        public String point_address;
        public String point_shippingcode;
        public String point_shipping_ecode;
        public String e_name;
        public long point_addtime;
        public long point_shippingtime;
        public long point_finnshedtime;
    }

    /** A parcel on its way: carrier code and waybill, the receiver's phone, its steps newest first. */
    public static final class Waybill {
        public String e_code;
        public String code;
        public String phone;
        /** The carrier's state: 2 on the way, 3 signed for. */
        public String state;
        public List<Map<String, String>> traces = new ArrayList<>();
    }

    /** A member level: from how much experience, and the discount (percent) it gives. */
    public static final class MemberLevel {
        public int level;
        public String level_name;
        public int exppoints;
        public String discount;
    }

    /** A member card: its number and password, the experience it gives, who activated it. */
    public static final class VipCard {
        public String number;
        public String password;
        public int exppoints;
        public String activated_by;
    }

    /** A delivery address of a member, with the fields the app reads as MyAddressBean2.DataBean. */
    public static final class Address {
        public String address_id;
        public String member_id;
        public String true_name;
        public String mob_phone;
        public String tel_phone;
        public String id_card;
        public int area_id;
        public int city_id;
        public String area_info;
        public String address;
        /** "1" for the member's default address, else "0". */
        public String is_default;
    }

    /** A promoter's commission on an order of a member of the team. */
    public static final class Commission {
        /** The promoter. */
        public String member_id;
        public String order_sn;
        /** The team member who ordered. */
        public String buyer_id;
        public double order_amount;
        public double commission;
        public long order_time;
        /** 2 pending (the order is not finished yet), 3 entered: it may be settled. */
        public int state;
    }

    /** A promoter's request to be paid commission (fxc): to the member balance (cashtype 1), Alipay (2) or a bank card (3). */
    public static final class Cashout {
        public long fxc_sn;
        public String member_id;
        public double fxc_amount;
        public int cashtype;
        public String fxc_bank_no;
        public String fxc_bank_name;
        public String fxc_bank_address;
        public String fxc_bank_user;
        public String fxc_mobile;
        /** 1 under review, 2 awaiting payment, 3 refused, 4 paid. */
        public int fxc_payment_state;
        public long fxc_add_time;
        public Long fxc_payment_time;
        public Long ob_pay_date;
    }

    /** An application to become a promoter: type 1 微商, 2 加盟商; the photos' upload paths. */
    public static final class PromoterApplication {
        public String member_id;
        public String type;
        public String name;
        public String mobile;
        public String address;
        public String detail_address;
        public String description;
        public List<String> photos = new ArrayList<>();
        /** 0 under review. */
        public int state;
        public long time;
    }

    /** The red-packet campaign: open from start_time to end_time, total packets (given so far), each member's limit, each packet's amount. */
    public static final class RedPacketCampaign {
        public int id;
        public long start_time;
        public long end_time;
        public int total;
        public int given;
        public int each_limit;
        public double amount;
    }

    /** A red packet a member received; its token b goes into the campaign's pages; opened once its owner opens it. */
    public static final class RedPacket {
        public String red_packetid;
        public int campaign_id;
        public String member_id;
        public String b;
        public double amount;
        public boolean opened;
    }

    // ---- orders, checkout and after-sales ----
    /** A refund or return asked for: refund_type "1" money only (a whole order when rec_id is null), "2" goods back. */
    public static final class Refund {
        public final int refund_id;
        public final int order_id;
        public final String member_id;
        public final String refund_type;
        public String rec_id;
        public int reason_id;
        public String reason_info;
        public String buyer_message;
        public int goods_num;
        public double refund_amount;
        /** Photo files under data/upload/shop/refund/. */
        public com.google.gson.JsonArray pic_info;
        /** Unix seconds; the data file may give them as seconds before the server started (≤ 0). */
        public long add_time = Call.now();
        /** seller_state "1" to review, "2" agreed, "3" refused; refund_state "1" open, "2" with the platform, "3" paid back; goods_state (a return) "1" to send back, "2" sent, "4" received. */
        public String seller_state = "1", refund_state = "1", goods_state = "1";
        public String seller_message = "", admin_message = "";
        /** The courier (an expressCompanies id) and waybill the member sent a return with. */
        public int express_id;
        public String invoice_no = "";

        /** For the data file: the defaults above, then its fields. */
        private Refund() {
            this(0, 0, null, null);
        }

        Refund(int refund_id, int order_id, String member_id, String refund_type) {
            this.refund_id = refund_id;
            this.order_id = order_id;
            this.member_id = member_id;
            this.refund_type = refund_type;
        }
    }

    /** A courier a return may go back with. */
    public static final class Express {
        public int id;
        public String e_code;
        public String e_name;
    }

    public static final class Reason {
        public int reason_id;
        public String reason_info;
        public boolean sort;
        public long update_time;
    }

    /** A store where orders can be picked up, with its stock by goods id. */
    public static final class PickupStore {
        public String orgCode;
        public String orgName;
        public String address;
        public Map<String, Integer> storage = new HashMap<>();
    }

    /** An F-code: it lets one order buy the F-code goods, then it is used up. */
    public static final class FCode {
        public String goods_id;
        public String fcode;
        public boolean used;
    }

    /** An invoice title a member keeps. */
    public static final class Invoice {
        public int inv_id;
        public String member_id;
        public String inv_title;
    }

    /** A message to a member, with the fields the app reads as MessageBean. */
    public static final class Message {
        public int message_id;
        public int message_parent_id;
        public int from_member_id;
        public String from_member_name = "系统消息";
        public String to_member_id;
        public String to_member_name = "";
        public String message_title = "";
        /** HTML. */
        public String message_body;
        /** Unix seconds, as text. */
        public String message_time;
        public String message_update_time;
        public boolean message_ismore;
        public boolean message_open;
        public boolean message_state;
        public boolean message_type;
        /** The ids of the members who have read it, or deleted it, each between commas: ",1,". */
        public String read_member_id = "";
        public String del_member_id = "";
    }

    // ---- the catalogue, halls and theme pages ----
    /** A goods category (CATAGORY) with its children; goods carry a child's gc_id. */
    public static final class Category {
        public String gc_id;
        public String gc_name;
        public String gc_thumb;
        public List<Category> subCats2 = new ArrayList<>();
    }

    public static final class Brand {
        public String brand_id;
        public String brand_name;
        /** The goods ids of the brand. */
        public List<String> goods = new ArrayList<>();
    }

    /** A country of the older country list (COUNTRY_LIST), its header picture and its goods ids. */
    public static final class Country {
        public String special_id;
        public String special_desc;
        public String item_type;
        public Map<String, String> item_data;
        public Map<String, String> home1;
        public List<String> goods = new ArrayList<>();
    }

    /** A promotion (ACTIVITY_DETAIL): its goods ids, until its end (Unix seconds). */
    public static final class Activity {
        public int activity_id;
        public String activity_title;
        public String activity_banner;
        public long activity_end_date;
        public List<String> goods = new ArrayList<>();
    }

    /** A special topic of the home pager (SPECIAL_DETAIL): its banner and its goods ids. */
    public static final class Special {
        public String special_id;
        public String special_desc;
        public List<Map<String, String>> adv_list = new ArrayList<>();
        public List<String> goods = new ArrayList<>();
    }

    // ---- seeded from the data file ----
    List<Member> members = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    /** About-us articles by title (ABOUTUS asks for "关于我们"). */
    Map<String, String> articles = new HashMap<>();
    /** Documents by code (AGREEMENT asks for "agreement"). */
    Map<String, String> docs = new HashMap<>();
    List<Store> stores = new ArrayList<>();
    List<GoodsItem> goods = new ArrayList<>();
    List<Transport> transports = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    /** The members' carts and favourites (the data file may seed some). */
    List<CartItem> carts = new ArrayList<>();
    List<Favourite> favourites = new ArrayList<>();
    /** Orders (the data file's add_time and payment_time ≤ 0 count back from the start), refund reasons, payment methods, pickup stores, F-codes, invoice titles, the stores taking the one-card. */
    List<Order> orders = new ArrayList<>();
    List<Reason> refundReasons = new ArrayList<>();
    List<PickupStore> pickupStores = new ArrayList<>();
    List<FCode> fcodes = new ArrayList<>();
    List<Invoice> invoices = new ArrayList<>();
    List<Integer> cardStores = new ArrayList<>();
    /** Refunds and returns (the data file's add_time ≤ 0 count back from the start); the couriers a return may go back with (EMS_COMPANY). */
    List<Refund> refunds = new ArrayList<>();
    List<Express> expressCompanies = new ArrayList<>();
    /** The flash sale's carousel: pictures under data/upload/live/, as {"value":"file"}. */
    List<Map<String, String>> groupbuy_pics = new ArrayList<>();

    /** Points rules as INTEGRAL_RULE gives them (reg, login, comments, rate, orderMax). */
    Map<String, String> points_rules = new HashMap<>();
    /** Sign-in points: points1 a day, points2 more on each 7th day in a row. */
    Map<String, Integer> sign_points = new HashMap<>();
    List<PointsLog> points_log = new ArrayList<>();
    List<ExpLog> exp_log = new ArrayList<>();
    List<VoucherTemplate> voucher_templates = new ArrayList<>();
    List<MemberVoucher> member_vouchers = new ArrayList<>();
    List<RedeemCode> redeem_codes = new ArrayList<>();
    List<PointsGoods> points_goods = new ArrayList<>();
    List<PointsOrder> points_orders = new ArrayList<>();
    List<Waybill> waybills = new ArrayList<>();
    List<MemberLevel> member_levels = new ArrayList<>();
    List<VipCard> vip_cards = new ArrayList<>();
    /** The wallet (see Wallet): pay methods, the lowest withdrawal (0: withdrawal closed), records, cards. */
    List<Wallet.PayMethod> payments = new ArrayList<>();
    int withdraw_limit;
    List<Wallet.Recharge> recharges = new ArrayList<>();
    List<Wallet.Withdrawal> withdrawals = new ArrayList<>();
    List<Wallet.RechargeCard> recharge_cards = new ArrayList<>();
    List<Wallet.CardLog> rc_logs = new ArrayList<>();
    List<Wallet.OneCardLog> one_card_logs = new ArrayList<>();
    List<Commission> commissions = new ArrayList<>();
    List<Cashout> cashouts = new ArrayList<>();
    /** The least commission a promoter may settle at once. */
    double fx_cash_minimum;
    RedPacketCampaign red_packet_campaign;
    List<RedPacket> red_packets = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    /** HOT_NAME's words, comma-separated. */
    String hot_words = "";
    /**
     * The halls and theme pages by name, as the app reads them: pictures and their links. A theme
     * page's "goods" lists goods ids; a third-level page's "search" holds the SEARCH_RESULT fields
     * that choose its goods.
     */
    Map<String, com.google.gson.JsonObject> theme_pages = new HashMap<>();
    /** Header pictures of the goods lists ("new_goods", "hot_goods"), files under data/upload/shop/adv/. */
    Map<String, String> banners = new HashMap<>();
    List<Country> countries = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    List<Special> specials = new ArrayList<>();
    /** Web pages of the shop's host by path, e.g. "mall/notice/spring.html": the HTML. */
    Map<String, String> web_pages = new HashMap<>();
    /** The home page's top section as GET_HOMESIX sends it, the boot pack, the app's newest version. */
    JsonObject home;
    HomePage.BootPack boot_pack;
    HomePage.Version app_version;

    // ---- made by requests ----
    List<PromoterApplication> applications = new ArrayList<>();
    List<String> imageCodes = new ArrayList<>();
    List<SmsCode> smsCodes = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    /** Uploaded images by path, e.g. "data/upload/shop/avatar/avatar_1_1.jpg". */
    Map<String, byte[]> uploads = new LinkedHashMap<>();

    static ShopData load() {
        try (InputStream in = ShopData.class.getResourceAsStream("shop-data.json")) {
            if (in == null) {
                throw new IllegalStateException("shopserver/shop-data.json is not on the class path");
            }
            ShopData data = ShopServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
            long now = Call.now();
            for (Order order : data.orders) {
                order.add_time += order.add_time <= 0 ? now : 0;
                order.payment_time += order.payment_time < 0 ? (int) now : 0;
                order.shipping_time += order.shipping_time < 0 ? now : 0;
            }
            data.refunds.forEach(refund -> refund.add_time += refund.add_time <= 0 ? now : 0);
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Member memberById(String memberId) {
        return find(member -> member.member_id.equals(memberId));
    }

    Member memberByName(String memberName) {
        return find(member -> memberName.equals(member.member_name));
    }

    Member memberByMobile(String mobile) {
        return find(member -> mobile.equals(member.member_mobile));
    }

    /** The first member that matches, or null. */
    Member find(Predicate<Member> match) {
        return members.stream().filter(match).findFirst().orElse(null);
    }

    /** A new member with the next free id, added to the list. */
    Member newMember() {
        int id = 0;
        for (Member member : members) {
            id = Math.max(id, Integer.parseInt(member.member_id));
        }
        Member member = new Member();
        member.member_id = String.valueOf(id + 1);
        member.member_avatar = "";
        member.member_paypwd = "";
        member.member_sex = "3";
        member.cardno = "0";
        members.add(member);
        return member;
    }

    Store store(int storeId) {
        return stores.stream().filter(store -> store.store_id == storeId).findFirst().orElse(null);
    }

    GoodsItem goods(String goodsId) {
        return goods.stream().filter(item -> item.goods_id.equals(goodsId)).findFirst().orElse(null);
    }

    /** The member's cart lines, oldest first. */
    List<CartItem> cart(String memberId) {
        List<CartItem> lines = new ArrayList<>();
        for (CartItem line : carts) {
            if (line.buyer_id.equals(memberId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The pieces in the member's cart: the login reply and the badge count them. */
    int cartCount(String memberId) {
        return cart(memberId).stream().mapToInt(line -> line.goods_num).sum();
    }

    /** The next free id after the largest one given. */
    static int nextId(java.util.stream.IntStream ids) {
        return ids.max().orElse(0) + 1;
    }

    /** The last code sent to the phone (of that type, or of any type when type is null), or null. */
    SmsCode lastSmsCode(String phone, Integer type) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode sms = smsCodes.get(i);
            if (sms.phone.equals(phone) && (type == null || sms.type == type)) {
                return sms;
            }
        }
        return null;
    }
}
