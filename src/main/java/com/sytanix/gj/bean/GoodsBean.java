/*
 * Holds one goods record as plain mutable state: private fields for catalogue details, store data,
 * group-buy and limited-time promotion values, cart entries, freight and tax. Each field is
 * exposed through a getter and setter that only read or write that one field. No method computes,
 * validates or converts anything, so any derived figure, such as a tax total or a summed price,
 * must be worked out by the caller and stored with the matching setter. Several values exist twice
 * under different names or types, and those copies are separate fields that never update each
 * other.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Serializable lets the whole object graph be written with Java serialization. That
 * succeeds only if every non-null referenced object, including the nested beans and list elements,
 * is serializable too. With no serialVersionUID declared, the runtime derives one from the class
 * shape, so adding, removing or retyping a field changes it and stops previously serialized
 * instances from being read back.
 */
public class GoodsBean implements Serializable {
    /**
     * gid is an int while goods_id is a String; they are stored independently, so setting one
     * leaves the other unchanged, and an unset gid reads as 0 rather than null.
     */
    private int gid;
    private String goods_id;
    /**
     * gc_id and the three numbered gc_id fields are four separate ints with no link enforced
     * between them; each reads 0 until its setter is called.
     */
    private int gc_id;
    private int gc_id_1;
    private int gc_id_2;
    private int gc_id_3;
    private String gc_name;
    private String goods_commonid;
    private int store_id;
    private String store_name;
    private String goods_name;
    /**
     * Prices mix types: goods_price and goods_marketprice are doubles, while goods_promotion_price
     * and goods_discount are Strings, so arithmetic on the promotion price or discount needs the
     * caller to parse the text and handle null or non-numeric values.
     */
    private double goods_price;
    private String goods_promotion_price;
    private String goods_promotion_type;
    private String goods_discount;
    private double goods_marketprice;
    private double groupbuy_rebate;
    private int goods_storage;
    private int goods_salenum;
    private String goods_click;
    /**
     * goods_state and goods_verify are plain ints with no range check; any value passed to the
     * setter is kept as given.
     */
    private int goods_state;
    private int goods_verify;
    private String goods_jingle;
    private String goods_image;
    /**
     * These flag-like fields are Strings rather than booleans, so a caller decides what counts as
     * set; an unset flag is null, not false or empty.
     */
    private String is_virtual;
    private String is_presell;
    private String goods_body;
    private String mobile_body;
    private int evaluation_count;
    private String evaluation_good_star;
    private String have_gift;
    private String is_fcode;
    /**
     * is_own_shop, unlike the String flags above, is an int, so comparisons against it must use
     * numbers rather than text, and it reads 0 when unset.
     */
    private int is_own_shop;
    private int transport_id;
    private double goods_freight;
    private String is_groupbuy;
    private String is_xianshi;
    /**
     * With a boolean field named isGoodsFav and accessors isGoodsFav and setGoodsFav, JavaBeans
     * introspection sees a property named goodsFav; the same holds for isStoreFav, which appears
     * as storeFav.
     */
    private boolean isGoodsFav;// 是否收藏
    private boolean isStoreFav;// 店铺是否收藏过

    /**
     * Every list and object field starts as null, not empty, so callers must null-check before
     * iterating. The setters store the passed reference and the getters hand back that same
     * object, so changes made through either side are seen by the other.
     */
    private ArrayList<GoodsImage> goods_images;// 产品图片
    /**
     * groupbuyInfo and groupbuyInfo1 have different types and are unrelated fields; filling one
     * leaves the other null.
     */
    private GoodGroupBuyInfo groupbuyInfo;// 团购信息
    private GoodXianShiQiangGouBean xianshiInfo;// 限时信息
    private ArrayList<GoodGiftBean> gift;
    /**
     * mansongInfo and mansong hold the same element type but are separate lists; code reading one
     * will not see entries set only on the other.
     */
    private ArrayList<GoodManSongBean> mansongInfo;
    private GoodCommentBean evaluate;// 商品评论数据
    private String store_logo;

    /**
     * goods_spec is an array, specs a list of objects and spec_name a list of Strings; nothing
     * here ties their lengths or order together, so matching indexes across them is up to the
     * caller.
     */
    private String[] goods_spec;// 产品规格
    private ArrayList<GoodsSpecsBean> specs;// 产品规格属性
    private ArrayList<String> spec_name;
    private double goods_app_price;
    private double store_free_price;// 店铺免运费额度
    private int virtual_quantity;// 虚拟商品购买上限
    /**
     * These flat group-buy values sit alongside the groupbuyInfo object and are not copied from
     * it, so a caller that fills only the object leaves these at 0 or null.
     */
    private double groupbuy_price;// 团购价格
    private int upper_limit;// 团购购买上限
    private String groupbuy_image;// 团购图片
    private String groupbuy_name;
    private String groupbuy_intro;
    private String xianshi_explain;

    private String xianshi_name;
    private String xianshi_title;
    private int xianshi_goods_id;// 限时抢购商品ID
    private int xianshi_id;
    private double xianshi_price;// 限时抢购价格
    /**
     * start_time and end_time are longs that default to 0; nothing checks that end_time is later
     * than start_time, and the unit is whatever the caller stores.
     */
    private long start_time;// 限时抢购开始时间
    private long end_time;// 限时抢购结束时间
    private int lower_limit;// 限时抢购最低购买数量

    // 购物车数据
    private int bl_id;// 优惠套装id
    /**
     * The cart fields are plain values; goods_num is not bounded by goods_storage, upper_limit or
     * lower_limit in this class, so quantity limits must be checked elsewhere before calling
     * setGoods_num.
     */
    private double goods_all_weight;
    private int buyer_id;// 用户ID
    private int cart_id;

    /**
     * goods_hs here and hs further down are two separate Strings; setting one does not fill the
     * other, so readers must use the same accessor the writer used.
     */
    private String goods_hs;// 商品标识
    private int goods_num;

    /**
     * This getter and the next three accessors use tax_rate and totalTax, which are declared
     * further down; Java fields are visible across the whole class regardless of declaration
     * order.
     */
    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }

    /**
     * tax_rate, goods_tax_rate, the String goods_tax and totalTax are four independent fields.
     * totalTax is never derived from a rate here, so after setTax_rate(0.1) a call to getTotalTax
     * still returns 0.0 until setTotalTax is called with a computed value.
     */
    private double tax_rate;
    private double totalTax;


    private String goods_tax;

    public double getMoney_overweight() {
        return money_overweight;
    }

    public void setMoney_overweight(double money_overweight) {
        this.money_overweight = money_overweight;
    }

    /**
     * money_overweight, goods_freight and store_free_price are stored doubles only; no freight
     * rule compares them or combines them with weight in this class.
     */
    private double money_overweight;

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

    public String getGoods_tax() {
        return goods_tax;
    }

    public void setGoods_tax(String goods_tax) {
        this.goods_tax = goods_tax;
    }

    private String hs;// 商品标识
    private ArrayList<String> goods_attr;// 购买产品属性 如颜色：红色
    /**
     * voucherList holds VoucherBean items while goodsVoucherList, declared near the end, holds
     * CouponBean items; they are separate lists of different types and neither is filled from the
     * other.
     */
    private ArrayList<VoucherBean> voucherList;
    private ArrayList<GoodManSongBean> mansong;
    private String is_quan;
    private String is_manjian;
    private GoodGroupBuyInfo2 groupbuyInfo1;
    /**
     * storePhone and store_phone are two distinct String fields with separate accessors, so a
     * value set through setStorePhone is not returned by getStore_phone.
     */
    private   String storePhone;
    private String is_mode;
    /**
     * xiaofei_rate and zengzhi_rate are stored as given and read 0.0 until set; no method here
     * applies them to a price.
     */
    private double xiaofei_rate;
    private double zengzhi_rate;

    /**
     * is_vip_price and memberDiscount are Strings, while goods_vip_price is a double; choosing
     * between the VIP price and goods_price is left to callers.
     */
    private String is_vip_price;
    private String memberDiscount;
    private ArrayList<PlateBean> goods_plate;
    private double goods_vip_price;

    /**
     * Returns the stored list itself, so adding or removing images through the result changes this
     * bean's data.
     */
    public ArrayList<GoodsImage> getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(ArrayList<GoodsImage> goods_images) {
        this.goods_images = goods_images;
    }

    private String store_phone;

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

    public String getIs_vip_price() {
        return is_vip_price;
    }

    public void setIs_vip_price(String is_vip_price) {
        this.is_vip_price = is_vip_price;
    }

    /**
     * goods_tax_rate is unrelated to tax_rate above; each has its own accessors and neither reads
     * the other.
     */
    public double getGoods_tax_rate() {
        return goods_tax_rate;
    }

    public void setGoods_tax_rate(double goods_tax_rate) {
        this.goods_tax_rate = goods_tax_rate;
    }

    private double goods_tax_rate;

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

    public int getVirtual_quantity() {
        return virtual_quantity;
    }

    public void setVirtual_quantity(int virtual_quantity) {
        this.virtual_quantity = virtual_quantity;
    }

    /**
     * sprice and weight are declared just below these accessors and, like goods_all_weight, are
     * stored values with no relation to goods_num computed here.
     */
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

    private double sprice;
    private double weight;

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

    /**
     * evaluationCount is a separate int from evaluation_count; setEvaluation_count does not change
     * what getEvaluationCount returns, and both default to 0.
     */
    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    private int evaluationCount;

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
     * Returns false until setGoodsFav(true) is called, since primitive boolean fields start as
     * false.
     */
    public boolean isGoodsFav() {
        return isGoodsFav;
    }

    public void setGoodsFav(boolean isGoodsFav) {
        this.isGoodsFav = isGoodsFav;
    }

    public boolean isStoreFav() {
        return isStoreFav;
    }

    public void setStoreFav(boolean isStoreFav) {
        this.isStoreFav = isStoreFav;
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
     * Returns the stored array itself, so writing into an element of the result changes this bean.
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

    /**
     * The minimum quantity is stored as given; nothing here checks it against goods_num or
     * upper_limit.
     */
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

    /**
     * The returned list is the stored one, so adding an attribute to it changes what later calls
     * see.
     */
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

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }


    /**
     * transport holds a nested object while transport_id is a separate int; setting the object
     * does not change transport_id.
     */
    private GoodsTransportBean transport;

    public GoodsTransportBean getTransport() {
        return transport;
    }

    public void setTransport(GoodsTransportBean transport) {
        this.transport = transport;
    }

    /**
     * sunprice_before_mansong is a stored double only; nothing here computes it from goods_price
     * and goods_num.
     */
    private double sunprice_before_mansong;

    public double getSunprice_before_mansong() {
        return sunprice_before_mansong;
    }

    public void setSunprice_before_mansong(double sunprice_before_mansong) {
        this.sunprice_before_mansong = sunprice_before_mansong;
    }

    private ArrayList<CouponBean> goodsVoucherList;

    public ArrayList<CouponBean> getGoodsVoucherList() {
        return goodsVoucherList;
    }

    /**
     * Stores the given list reference without copying, so later changes to the caller's list show
     * through getGoodsVoucherList.
     */
    public void setGoodsVoucherList(ArrayList<CouponBean> goodsVoucherList) {
        this.goodsVoucherList = goodsVoucherList;
    }
}
