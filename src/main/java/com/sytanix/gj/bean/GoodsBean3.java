/*
 * Holds goods data as a plain serializable object: the outer class carries an int ret, a String
 * msg and one DataBean payload, and DataBean carries the goods fields. Each field has a getter and
 * setter, and every accessor in both classes reads or writes its own field directly. Nothing here
 * computes, validates, converts or links one value to another, so a value reads back exactly as it
 * was last set. Fields that were never set keep Java defaults: 0, 0.0 or false for primitives, and
 * null for strings, arrays, lists and nested beans. DataBean is a non-static inner class, so every
 * DataBean instance belongs to an enclosing GoodsBean3 object.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping fields changes that value, and streams written before such a change then fail to
 * deserialize.
 */
public class GoodsBean3 implements Serializable {
    /**
     * Starts at 0 until setRet is called, and no code here checks or interprets the value.
     */
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Returns the stored reference itself, so changes made through it are visible from this
     * object. It is null until setData has been called.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * These fields are declared after the accessors that use them. Java resolves fields anywhere
     * in the class body, so their position has no effect at run time.
     */
    private DataBean data;
    private String msg;


    /**
     * Because this class is not static, an instance can only be created through an existing
     * GoodsBean3, as in outer.new DataBean(). It holds a hidden reference to that outer object,
     * and serializing a DataBean also writes the outer object. Every non-null object it references
     * must itself be Serializable, or writeObject throws NotSerializableException.
     */
    public class DataBean implements Serializable {

        /**
         * goods_id is a String while store_id and the gc ids are ints, so goods ids have to be
         * compared with equals, not ==.
         */
        private String goods_id;
        /**
         * gc_id and gc_id_1 to gc_id_3 are four separate ints. Setting one does not set or check
         * the others.
         */
        private int gc_id;
        private int gc_id_1;
        private int gc_id_2;
        private int gc_id_3;
        private String gc_name;
        private String goods_commonid;
        private int store_id;
        private int goods_storage;
        private int goods_state;
        private int goods_verify;
        private String goods_body;
        private String mobile_body;
        private String goods_click;

        /**
         * The accessors for these booleans are isGoodsFav/setGoodsFav and isStoreFav/setStoreFav.
         * Tools that use JavaBeans naming see properties called goodsFav and storeFav, while tools
         * that map by field name see isGoodsFav and isStoreFav.
         */
        private boolean isGoodsFav;
        private boolean isStoreFav;
        /**
         * groupbuyInfo and groupbuyInfo1 have different types and separate accessors, and nothing
         * copies or syncs values between them.
         */
        private GoodGroupBuyInfo groupbuyInfo;
        private GoodGroupBuyInfo2 groupbuyInfo1;


        private String store_logo;
        /**
         * goods_spec (an array), specs and spec_name are independent. The getters return the
         * stored array or list itself, so writing to it changes this bean's contents.
         */
        private String[] goods_spec;
        private ArrayList<GoodsSpecsBean> specs;
        private ArrayList<String> spec_name;
        private GoodXianShiQiangGouBean xianshiInfo;
        private double goods_freight;


        /**
         * These flat groupbuy values are separate from groupbuyInfo. Setting groupbuyInfo fills
         * none of them, and they stay at 0, 0.0 or null until their own setters are called.
         */
        private double groupbuy_price;
        private int upper_limit;
        private String groupbuy_image;
        private String groupbuy_name;
        private double groupbuy_rebate;
        private String groupbuy_intro;

        /**
         * These flat xianshi values are not derived from xianshiInfo and are not kept in step with
         * it.
         */
        private String xianshi_explain;
        private int xianshi_goods_id;
        private int xianshi_id;
        private String xianshi_name;
        private double xianshi_price;
        private String xianshi_title;
        /**
         * start_time and end_time are plain longs with no unit or ordering check, so an end_time
         * earlier than start_time is stored as given.
         */
        private long start_time;
        private long end_time;
        private int lower_limit;
        private int bl_id;
        private int buyer_id;
        private int cart_id;
        private String goods_hs;
        private int goods_num;
        private String hs;
        /**
         * evaluation_count and evaluationCount are two distinct fields with their own accessors. A
         * value set on one does not appear on the other.
         */
        private int evaluation_count;
        private int evaluationCount;

        /**
         * goods_discount is a String, unlike the double prices, so any arithmetic on it needs the
         * caller to parse it first.
         */
        private String goods_discount;
        private String goods_jingle;
        private String is_virtual;
        private String is_presell;
        private String store_name;

        private double goods_app_price;
        private ArrayList<String> goods_attr;
        /**
         * mansongInfo and the later mansong field hold the same element type but are separate
         * lists, and filling one leaves the other null.
         */
        private ArrayList<GoodManSongBean> mansongInfo;

        /**
         * is_own_shop is an int while the other is_ flags in this class are Strings, so the checks
         * on them differ in type.
         */
        private int is_own_shop;
        private String is_mode;
        private double xiaofei_rate;
        private double zengzhi_rate;
        private String goods_tax;
        /**
         * storePhone and store_phone are separate fields with separate getters. Reading one
         * returns nothing that was set through the other.
         */
        private String storePhone;
        /**
         * goods_vip_price is a double while its flag is_vip_price is a String. Nothing here ties
         * the price to the flag.
         */
        private double goods_vip_price;
        private ArrayList<PlateBean> goods_plate;

        private String is_vip_price;
        private ArrayList<GoodManSongBean> mansong;
        private GoodCommentBean evaluate;

        /**
         * tax_rate, goods_tax_rate, totalTax and the String goods_tax are stored as given.
         * totalTax is not worked out from the rates in this class.
         */
        private double tax_rate;
        private double totalTax;
        private double goods_tax_rate;

        /**
         * goods_images is a list separate from the single String goods_image, and neither is
         * filled from the other.
         */
        private ArrayList<GoodsImage> goods_images;
        /**
         * voucherList holds VoucherBean and goodsVoucherList holds CouponBean. They are unrelated
         * lists with their own accessors.
         */
        private ArrayList<VoucherBean> voucherList;


        /**
         * transport and transport_id are set independently, so the id need not match anything
         * inside transport.
         */
        private GoodsTransportBean transport;

        /**
         * Only stores this amount; no mansong deduction or sum is computed from it here.
         */
        private double sunprice_before_mansong;
        //虚拟件数
        private int virtual_quantity;
        /**
         * sprice, weight, money_overweight and goods_all_weight are stored values only. For
         * example, with weight 1.5 and goods_num 3, goods_all_weight stays 0.0 unless it is set
         * explicitly, because nothing multiplies the two.
         */
        private double sprice;
        private double weight;
        private double money_overweight;
        private double goods_all_weight;

        private int transport_id;
        /**
         * gift holds the gift list itself and is independent of the String have_gift flag, so the
         * flag and the list can disagree.
         */
        private ArrayList<GoodGiftBean> gift;

        private ArrayList<CouponBean> goodsVoucherList;

        public String getIs_groupbuy() {
            return is_groupbuy;
        }

        public void setIs_groupbuy(String is_groupbuy) {
            this.is_groupbuy = is_groupbuy;
        }

        public String getIs_quan() {
            return is_quan;
        }

        public void setIs_quan(String is_quan) {
            this.is_quan = is_quan;
        }

        public String getIs_manjian() {
            return is_manjian;
        }

        public void setIs_manjian(String is_manjian) {
            this.is_manjian = is_manjian;
        }

        public String getIs_xianshi() {
            return is_xianshi;
        }

        public void setIs_xianshi(String is_xianshi) {
            this.is_xianshi = is_xianshi;
        }

        /**
         * These promotion flags are Strings whose values are not interpreted here. An unset flag
         * is null, not an empty string, so comparisons should guard against null.
         */
        private String is_groupbuy;
        private String is_quan;
        private String is_manjian;
        private String is_xianshi;


        //会员优惠
        public double getGoods_vip_price() {
            return goods_vip_price;
        }

        public void setGoods_vip_price(double goods_vip_price) {
            this.goods_vip_price = goods_vip_price;
        }

        public ArrayList<PlateBean> getGoods_plate() {
            return goods_plate;
        }

        public void setGoods_plate(ArrayList<PlateBean> goods_plate) {
            this.goods_plate = goods_plate;
        }

        public String getMemberDiscount() {
            return memberDiscount;
        }

        public void setMemberDiscount(String memberDiscount) {
            this.memberDiscount = memberDiscount;
        }

        /**
         * memberDiscount is a String and is kept apart from goods_vip_price. Nothing converts
         * between them.
         */
        private String memberDiscount;


        public String getIs_vip_price() {
            return is_vip_price;
        }

        public void setIs_vip_price(String is_vip_price) {
            this.is_vip_price = is_vip_price;
        }

        public double getTax_rate() {
            return tax_rate;
        }

        public void setTax_rate(double tax_rate) {
            this.tax_rate = tax_rate;
        }

        public double getTotalTax() {
            return totalTax;
        }

        public void setTotalTax(double totalTax) {
            this.totalTax = totalTax;
        }

        public double getGoods_tax_rate() {
            return goods_tax_rate;
        }

        public void setGoods_tax_rate(double goods_tax_rate) {
            this.goods_tax_rate = goods_tax_rate;
        }

        public String getStorePhone() {
            return storePhone;
        }

        public void setStorePhone(String storePhone) {
            this.storePhone = storePhone;
        }


        public String getStore_phone() {
            return store_phone;
        }

        public void setStore_phone(String store_phone) {
            this.store_phone = store_phone;
        }

        private String store_phone;



        public int getVirtual_quantity() {
            return virtual_quantity;
        }

        public void setVirtual_quantity(int virtual_quantity) {
            this.virtual_quantity = virtual_quantity;
        }

        public double getSprice() {
            return sprice;
        }

        public void setSprice(double sprice) {
            this.sprice = sprice;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getMoney_overweight() {
            return money_overweight;
        }

        public void setMoney_overweight(double money_overweight) {
            this.money_overweight = money_overweight;
        }

        public double getGoods_all_weight() {
            return goods_all_weight;
        }

        public void setGoods_all_weight(double goods_all_weight) {
            this.goods_all_weight = goods_all_weight;
        }

        public int getTransport_id() {
            return transport_id;
        }

        public void setTransport_id(int transport_id) {
            this.transport_id = transport_id;
        }

        public GoodGroupBuyInfo2 getGroupbuyInfo1() {
            return groupbuyInfo1;
        }

        public void setGroupbuyInfo1(GoodGroupBuyInfo2 groupbuyInfo1) {
            this.groupbuyInfo1 = groupbuyInfo1;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }


        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public int getGc_id() {
            return gc_id;
        }

        public void setGc_id(int gc_id) {
            this.gc_id = gc_id;
        }

        public int getGc_id_1() {
            return gc_id_1;
        }

        public void setGc_id_1(int gc_id_1) {
            this.gc_id_1 = gc_id_1;
        }

        public int getGc_id_2() {
            return gc_id_2;
        }

        public void setGc_id_2(int gc_id_2) {
            this.gc_id_2 = gc_id_2;
        }

        public int getGc_id_3() {
            return gc_id_3;
        }

        public void setGc_id_3(int gc_id_3) {
            this.gc_id_3 = gc_id_3;
        }


        public String getGc_name() {
            return gc_name;
        }

        public void setGc_name(String gc_name) {
            this.gc_name = gc_name;
        }


        public String getGoods_commonid() {
            return goods_commonid;
        }

        public void setGoods_commonid(String goods_commonid) {
            this.goods_commonid = goods_commonid;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public double getGoods_app_price() {
            return goods_app_price;
        }

        public void setGoods_app_price(double goods_app_price) {
            this.goods_app_price = goods_app_price;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        /**
         * goods_price is a double, while goods_promotion_price is a String. A caller comparing the
         * two must parse the promotion price first.
         */
        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_promotion_price() {
            return goods_promotion_price;
        }

        public void setGoods_promotion_price(String goods_promotion_price) {
            this.goods_promotion_price = goods_promotion_price;
        }

        public String getGoods_promotion_type() {
            return goods_promotion_type;
        }

        public void setGoods_promotion_type(String goods_promotion_type) {
            this.goods_promotion_type = goods_promotion_type;
        }

        public double getGoods_marketprice() {
            return goods_marketprice;
        }

        public void setGoods_marketprice(double goods_marketprice) {
            this.goods_marketprice = goods_marketprice;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public ArrayList<GoodsImage> getGoods_images() {
            return goods_images;
        }

        public void setGoods_images(ArrayList<GoodsImage> goods_images) {
            this.goods_images = goods_images;
        }


        public int getGoods_salenum() {
            return goods_salenum;
        }

        public void setGoods_salenum(int goods_salenum) {
            this.goods_salenum = goods_salenum;
        }

        public String getEvaluation_good_star() {
            return evaluation_good_star;
        }

        public void setEvaluation_good_star(String evaluation_good_star) {
            this.evaluation_good_star = evaluation_good_star;
        }

        public int getEvaluation_count() {
            return evaluation_count;
        }

        public void setEvaluation_count(int evaluation_count) {
            this.evaluation_count = evaluation_count;
        }

        public int getEvaluationCount() {
            return evaluationCount;
        }

        public void setEvaluationCount(int evaluationCount) {
            this.evaluationCount = evaluationCount;
        }

        public String getIs_virtual() {
            return is_virtual;
        }

        public void setIs_virtual(String is_virtual) {
            this.is_virtual = is_virtual;
        }

        public String getIs_presell() {
            return is_presell;
        }

        public void setIs_presell(String is_presell) {
            this.is_presell = is_presell;
        }

        public String getIs_fcode() {
            return is_fcode;
        }

        public void setIs_fcode(String is_fcode) {
            this.is_fcode = is_fcode;
        }

        public String getHave_gift() {
            return have_gift;
        }

        public void setHave_gift(String have_gift) {
            this.have_gift = have_gift;
        }

        public String getGoods_jingle() {
            return goods_jingle;
        }

        public void setGoods_jingle(String goods_jingle) {
            this.goods_jingle = goods_jingle;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }


        public int getIs_own_shop() {
            return is_own_shop;
        }

        public void setIs_own_shop(int is_own_shop) {
            this.is_own_shop = is_own_shop;
        }

        public String getIs_mode() {
            return is_mode;
        }

        public void setIs_mode(String is_mode) {
            this.is_mode = is_mode;
        }

        public double getXiaofei_rate() {
            return xiaofei_rate;
        }

        public void setXiaofei_rate(double xiaofei_rate) {
            this.xiaofei_rate = xiaofei_rate;
        }

        public double getZengzhi_rate() {
            return zengzhi_rate;
        }

        public void setZengzhi_rate(double zengzhi_rate) {
            this.zengzhi_rate = zengzhi_rate;
        }

        public String getGoods_tax() {
            return goods_tax;
        }

        public void setGoods_tax(String goods_tax) {
            this.goods_tax = goods_tax;
        }

        public String getGoods_discount() {
            return goods_discount;
        }

        public void setGoods_discount(String goods_discount) {
            this.goods_discount = goods_discount;
        }

        public int getGoods_storage() {
            return goods_storage;
        }

        public void setGoods_storage(int goods_storage) {
            this.goods_storage = goods_storage;
        }

        public int getGoods_state() {
            return goods_state;
        }

        public void setGoods_state(int goods_state) {
            this.goods_state = goods_state;
        }

        public int getGoods_verify() {
            return goods_verify;
        }

        public void setGoods_verify(int goods_verify) {
            this.goods_verify = goods_verify;
        }

        public String getGoods_body() {
            return goods_body;
        }

        public void setGoods_body(String goods_body) {
            this.goods_body = goods_body;
        }

        public String getMobile_body() {
            return mobile_body;
        }

        public void setMobile_body(String mobile_body) {
            this.mobile_body = mobile_body;
        }

        public String getGoods_click() {
            return goods_click;
        }

        public void setGoods_click(String goods_click) {
            this.goods_click = goods_click;
        }


        /**
         * The getter name drops the field's is prefix into the method name itself, giving
         * isGoodsFav() rather than getIsGoodsFav().
         */
        public boolean isGoodsFav() {
            return isGoodsFav;
        }

        /**
         * The setter name drops the "is" from the field name, so the property name seen by bean
         * tools is goodsFav.
         */
        public void setGoodsFav(boolean goodsFav) {
            isGoodsFav = goodsFav;
        }

        public boolean isStoreFav() {
            return isStoreFav;
        }

        public void setStoreFav(boolean storeFav) {
            isStoreFav = storeFav;
        }

        public GoodGroupBuyInfo getGroupbuyInfo() {
            return groupbuyInfo;
        }

        public void setGroupbuyInfo(GoodGroupBuyInfo groupbuyInfo) {
            this.groupbuyInfo = groupbuyInfo;
        }

        public ArrayList<GoodGiftBean> getGift() {
            return gift;
        }

        public void setGift(ArrayList<GoodGiftBean> gift) {
            this.gift = gift;
        }

        public ArrayList<GoodManSongBean> getMansongInfo() {
            return mansongInfo;
        }

        public void setMansongInfo(ArrayList<GoodManSongBean> mansongInfo) {
            this.mansongInfo = mansongInfo;
        }

        public GoodCommentBean getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(GoodCommentBean evaluate) {
            this.evaluate = evaluate;
        }

        public String getStore_logo() {
            return store_logo;
        }

        public void setStore_logo(String store_logo) {
            this.store_logo = store_logo;
        }

        /**
         * Returns the array itself, not a copy, so element writes by a caller change this bean's
         * spec array.
         */
        public String[] getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String[] goods_spec) {
            this.goods_spec = goods_spec;
        }

        public ArrayList<GoodsSpecsBean> getSpecs() {
            return specs;
        }

        public void setSpecs(ArrayList<GoodsSpecsBean> specs) {
            this.specs = specs;
        }

        public ArrayList<String> getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(ArrayList<String> spec_name) {
            this.spec_name = spec_name;
        }

        public GoodXianShiQiangGouBean getXianshiInfo() {
            return xianshiInfo;
        }

        public void setXianshiInfo(GoodXianShiQiangGouBean xianshiInfo) {
            this.xianshiInfo = xianshiInfo;
        }

        /**
         * store_free_price is only held here. No freight rule using it against a price total is
         * applied in this class.
         */
        public double getStore_free_price() {
            return store_free_price;
        }

        public void setStore_free_price(double store_free_price) {
            this.store_free_price = store_free_price;
        }

        public double getGoods_freight() {
            return goods_freight;
        }

        public void setGoods_freight(double goods_freight) {
            this.goods_freight = goods_freight;
        }

        public double getGroupbuy_price() {
            return groupbuy_price;
        }

        public void setGroupbuy_price(double groupbuy_price) {
            this.groupbuy_price = groupbuy_price;
        }


        public int getUpper_limit() {
            return upper_limit;
        }

        public void setUpper_limit(int upper_limit) {
            this.upper_limit = upper_limit;
        }

        public String getGroupbuy_image() {
            return groupbuy_image;
        }

        public void setGroupbuy_image(String groupbuy_image) {
            this.groupbuy_image = groupbuy_image;
        }

        public String getGroupbuy_name() {
            return groupbuy_name;
        }

        public void setGroupbuy_name(String groupbuy_name) {
            this.groupbuy_name = groupbuy_name;
        }

        public double getGroupbuy_rebate() {
            return groupbuy_rebate;
        }

        public void setGroupbuy_rebate(double groupbuy_rebate) {
            this.groupbuy_rebate = groupbuy_rebate;
        }

        public String getGroupbuy_intro() {
            return groupbuy_intro;
        }

        public void setGroupbuy_intro(String groupbuy_intro) {
            this.groupbuy_intro = groupbuy_intro;
        }

        public String getXianshi_explain() {
            return xianshi_explain;
        }

        public void setXianshi_explain(String xianshi_explain) {
            this.xianshi_explain = xianshi_explain;
        }

        public int getXianshi_goods_id() {
            return xianshi_goods_id;
        }

        public void setXianshi_goods_id(int xianshi_goods_id) {
            this.xianshi_goods_id = xianshi_goods_id;
        }

        public int getXianshi_id() {
            return xianshi_id;
        }

        public void setXianshi_id(int xianshi_id) {
            this.xianshi_id = xianshi_id;
        }

        public String getXianshi_name() {
            return xianshi_name;
        }

        public void setXianshi_name(String xianshi_name) {
            this.xianshi_name = xianshi_name;
        }

        public double getXianshi_price() {
            return xianshi_price;
        }

        public void setXianshi_price(double xianshi_price) {
            this.xianshi_price = xianshi_price;
        }

        public String getXianshi_title() {
            return xianshi_title;
        }

        public void setXianshi_title(String xianshi_title) {
            this.xianshi_title = xianshi_title;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getLower_limit() {
            return lower_limit;
        }

        public void setLower_limit(int lower_limit) {
            this.lower_limit = lower_limit;
        }

        public int getBl_id() {
            return bl_id;
        }

        public void setBl_id(int bl_id) {
            this.bl_id = bl_id;
        }

        public int getBuyer_id() {
            return buyer_id;
        }

        public void setBuyer_id(int buyer_id) {
            this.buyer_id = buyer_id;
        }

        public int getCart_id() {
            return cart_id;
        }

        public void setCart_id(int cart_id) {
            this.cart_id = cart_id;
        }

        public String getGoods_hs() {
            return goods_hs;
        }

        public void setGoods_hs(String goods_hs) {
            this.goods_hs = goods_hs;
        }

        /**
         * No bound is enforced, so 0 and negative counts are stored as given.
         */
        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public String getHs() {
            return hs;
        }

        public void setHs(String hs) {
            this.hs = hs;
        }

        public ArrayList<String> getGoods_attr() {
            return goods_attr;
        }

        public void setGoods_attr(ArrayList<String> goods_attr) {
            this.goods_attr = goods_attr;
        }

        public ArrayList<VoucherBean> getVoucherList() {
            return voucherList;
        }

        public void setVoucherList(ArrayList<VoucherBean> voucherList) {
            this.voucherList = voucherList;
        }

        public ArrayList<GoodManSongBean> getMansong() {
            return mansong;
        }

        public void setMansong(ArrayList<GoodManSongBean> mansong) {
            this.mansong = mansong;
        }

        /**
         * gid is a separate int field, and nothing here relates it to goods_id or the other ids.
         */
        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public GoodsTransportBean getTransport() {
            return transport;
        }

        public void setTransport(GoodsTransportBean transport) {
            this.transport = transport;
        }


        public double getSunprice_before_mansong() {
            return sunprice_before_mansong;
        }

        public void setSunprice_before_mansong(double sunprice_before_mansong) {
            this.sunprice_before_mansong = sunprice_before_mansong;
        }

        public ArrayList<CouponBean> getGoodsVoucherList() {
            return goodsVoucherList;
        }

        public void setGoodsVoucherList(ArrayList<CouponBean> goodsVoucherList) {
            this.goodsVoucherList = goodsVoucherList;
        }


        /**
         * These fields are declared after the getters that read them. Java allows this, and moving
         * them does not change behaviour.
         */
        private String evaluation_good_star;//商品评价星级

        private String is_fcode;

        private String have_gift;//是否有赠品

        private String goods_name;
        /**
         * Prices held as double store the nearest binary value. For example, 0.1 + 0.2 evaluates
         * to 0.30000000000000004, so totals built from these fields may need rounding before
         * display or comparison.
         */
        private double goods_price;
        /**
         * goods_promotion_price and goods_promotion_type are Strings and are not checked against
         * goods_price or each other.
         */
        private String goods_promotion_price;
        private String goods_promotion_type;
        private int goods_salenum;

        private double goods_marketprice;

        private String goods_image;

        private double store_free_price;//满多少钱免邮
        private int gid;


    }
}
