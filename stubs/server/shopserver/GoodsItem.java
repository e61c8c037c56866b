/*
 * Part of the shop server stand-in (see ShopServer): one goods (one spec of a goods common) as the
 * server keeps it. Fields carry the JSON names the data file and the app's beans (GoodsBean3.DataBean,
 * GoodsBean) use; GOODS_DETAIL adds what is worked out from the store, the member and the state.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class GoodsItem {

    /**
     * A group-buy on the goods from start_time to end_time: its price, and at most upper_limit
     * pieces an order (0: no limit); its picture under data/upload/shop/groupbuy/, and the pieces
     * counted as sold besides the real sales.
     */
    public static final class GroupBuy {
        public String groupbuy_id;
        public String groupbuy_name;
        public String groupbuy_image;
        public double groupbuy_price;
        public int upper_limit;
        public int virtual_quantity;
        /** Unix seconds. */
        public long start_time;
        public long end_time;
    }

    /** A limited-time discount until end_time: xianshi_price a piece when at least lower_limit pieces are bought. */
    public static final class XianShi {
        public String xianshi_id;
        public double xianshi_price;
        public int lower_limit;
        /** Unix seconds. */
        public long end_time;
    }

    /** A gift handed out with the goods. */
    public static final class Gift {
        public String gift_goodsid;
        public String gift_goodsname;
        public String gift_goodsimage;
        public int gift_amount;
    }

    public String goods_id;
    /** Goods of one common are the specs of one another. */
    public String goods_commonid;
    public String goods_name;
    /** The tip line. */
    public String goods_jingle;
    /** The detail page, HTML. */
    public String goods_body;
    public int gc_id;
    public int store_id;
    /** The store's own category (Store.classes), 0 for none. */
    public int stc_id;
    /** Image files under data/upload/shop/store/goods/<store_id>/, named "<store_id>_...": the main one and the gallery. */
    public String goods_image;
    public List<String> goods_images = new ArrayList<>();
    public double goods_price;
    public double goods_marketprice;
    /** The price in the app, 0 for none. */
    public double goods_app_price;
    /** "1": members pay goods_price times their grade's discount. */
    public String is_vip_price = "0";
    /** 1 on sale, 0 off the shelf. */
    public int goods_state = 1;
    /** 1 verified. */
    public int goods_verify = 1;
    public int goods_storage;
    public int goods_salenum;
    /** "0" ordinary, "1" bonded, "2" cross-border. */
    public String is_mode = "0";
    /** The tax rate of cross-border goods, a fraction. */
    public double goods_tax_rate;
    public String is_fcode = "0";
    public List<String> spec_name = new ArrayList<>();
    public List<String> goods_spec = new ArrayList<>();
    /** Parameters, name and value in turn. */
    public List<String> goods_attr = new ArrayList<>();
    /** A fixed freight; 0: the transport template decides. */
    public double goods_freight;
    /** A template of ShopData.transports, 0 for none (free). */
    public int transport_id;
    public double goods_all_weight;
    /** Its group-buy (running or coming), or null. */
    public GroupBuy groupbuy;
    /** Its limited-time discount, or null. */
    public XianShi xianshi;
    public List<Gift> gift = new ArrayList<>();
    /** Unix seconds. */
    public long goods_addtime;

    /** The group-buy while it runs, else null. */
    GroupBuy groupbuyNow() {
        return groupbuy != null && groupbuy.start_time <= Call.now() && Call.now() < groupbuy.end_time ? groupbuy : null;
    }

    /** The group-buy while it has yet to start, else null. */
    GroupBuy groupbuyComing() {
        return groupbuy != null && groupbuy.start_time > Call.now() ? groupbuy : null;
    }

    /** The discount while it runs, else null. */
    XianShi xianshiNow() {
        return xianshi != null && Call.now() < xianshi.end_time ? xianshi : null;
    }

}
