/*
 * Part of the shop server stand-in (see ShopServer): an order of one store, as the server keeps it
 * and as the order screens read it (MyOrderShopBean, MyOrderGoodBean, OrderBean). Fields carry the
 * JSON names; the data file seeds some, checkout makes more.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Order {

    /** One line of an order: goods bought, or a gift (goods_type "5"). */
    public static final class Goods {
        public String rec_id;
        public int order_id;
        public int goods_id;
        public String goods_name;
        public String goods_image;
        public String goods_spec = "";
        public int goods_num;
        public double goods_price;
        /** What was paid for the line (price × number). */
        public double goods_pay_price;
        public String goods_type = "1";
        public double goods_tax;
        public double tax_rate;
        public int is_mode;
        public int is_own_shop;
        public String is_fcode = "0";
        public int store_id;
        public int goods_storage;
        /** "" none, "1" a return asked for, "2" agreed, "3" refused. */
        public String seller_state = "";
        public String refund_state = "";
    }

    public int order_id;
    public String order_sn;
    public String pay_sn;
    public int buyer_id;
    public String buyer_name;
    public int store_id;
    public String store_name;
    public int is_own_shop;
    /** Unix seconds; the data file may give them as seconds before the server started (≤ 0). */
    public long add_time;
    public int payment_time;
    public long shipping_time;
    public int finnshed_time;
    /** 0 cancelled, 10 awaiting payment, 20 paid, 30 shipped, 40 received. */
    public int order_state;
    public int evaluation_state;
    public boolean lock_state;
    /** Whole-order refund: "" none, "1" asked for, "2" agreed, "3" refused. */
    public String seller_state = "";
    public String refund_state1 = "";
    public double goods_amount;
    public double shipping_fee;
    public double voucher_price;
    public double store_tax_total;
    public double order_amount;
    public double pd_amount;
    public double rcb_amount;
    public double card_amount;
    public double refund_amount;
    /** "alipay" or "wxpay", or "predeposit" when the balances paid it all. */
    public String payment_code = "alipay";
    /** 1 when the goods are picked up at a store (orgCode); 0 delivered. */
    public int is_mode;
    public String orgCode;
    public String reciver_name = "";
    public String mob_phone = "";
    public String area = "";
    public String street = "";
    public String invoiceTitle = "";
    public String order_message = "";
    public String e_name = "";
    public String e_code = "";
    public String shipping_code = "";
    /** 1 once the member deleted it: no longer listed. */
    public int delete_state;
    public List<Goods> orderGoods = new ArrayList<>();

    /** The number of goods lines (gifts not counted), as the cashier shows it. */
    int goodsNum() {
        return (int) orderGoods.stream().filter(goods -> !"5".equals(goods.goods_type)).count();
    }

    /** An open refund or return blocks cancelling, confirming and deleting. */
    boolean refundOpen() {
        return lock_state || "1".equals(seller_state)
                || orderGoods.stream().anyMatch(goods -> "1".equals(goods.seller_state));
    }
}
