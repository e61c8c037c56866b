/*
 * Holds the data for one goods item as a mutable, serializable bean. It covers identifiers,
 * category levels, prices, promotion, group-buy and limited-time offer data, tax, weight and
 * freight figures, cart fields, and nested lists of images, specs, gifts, vouchers and plates. No
 * method computes anything: each getter returns its field as stored and each setter overwrites it,
 * so every derived figure must be worked out by the caller and written back. Until set, fields
 * keep Java defaults: 0 for numbers, false for flags, and null for strings, lists and nested
 * beans. No call order is required, and nothing is synchronized, so an instance shared across
 * threads needs outside locking.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if every non-null object reachable from its
 * fields, including list elements and nested beans, is itself serializable; otherwise writing
 * throws NotSerializableException.
 */
public class GoodsBean2 implements Serializable {
	private String goods_id;    //商品ID
	/**
	 * gc_id and gc_id_1 are independent fields with their own accessors, so setting one leaves the
	 * other at its old value; a reader must use whichever one the writer filled.
	 */
	private int gc_id;      //一级商品分类ID
	private int gc_id_1;    //一级商品分类ID
	private int gc_id_2;    //二级商品分类ID
	private int gc_id_3;    //三级商品分类ID
	private String gc_name;    //所属分类名称
	private String goods_commonid;    //多规格商品的共用ID
	private int store_id;    //所属店铺ID
	private String goods_name;    //商品名称
	/**
	 * Prices here are doubles while the promotion price below is a String, so comparing the two
	 * needs the string parsed first; double sums can carry binary rounding, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double goods_price;    //商品价格 (纯份量的单价)
	private String goods_promotion_price;    //商品促销价格
	/**
	 * The type codes are held as text, so a check must compare strings such as "1" rather than
	 * ints, and an unset value is null, not "0".
	 */
	private String goods_promotion_type;    //促销类型 0无促销，1团购，2限时折扣
	private double goods_marketprice;    //市场价
	private String goods_image;
	private ArrayList<GoodsImage> goods_images;
	private int goods_salenum;    //销量
	private String evaluation_good_star;    //商品评价
	private int evaluation_count;
	/**
	 * evaluationCount and evaluation_count are two separate ints with separate accessors; writing
	 * one never updates the other, so both read 0 until each is set.
	 */
	private int evaluationCount;    //评价数
	private String is_virtual;    //是否是虚拟商品 0为否，1为是
	private String is_presell;    //是否预售
	private String is_fcode;    //是否F码商品
	private String have_gift;    //是否有赠品 有：1  无：0
	private String goods_jingle; //广告词
	private String store_name; //所属店铺名称
	/**
	 * Stock is only stored; no setter compares goods_num or the purchase limits against it.
	 */
	private int goods_storage; //商品库存
	private int goods_state; //商品状态 0下架，1正常，10违规（禁售）
	private int goods_verify; //商品审核 1通过，0未通过，10审核中
	private String goods_body; //电脑端商品描述
	private String mobile_body; //手机端商品描述
	/**
	 * Being primitive, the flag starts false rather than null; its accessors are isGoodsFav and
	 * setGoodsFav, so bean introspection reports a property named goodsFav.
	 */
	private boolean isGoodsFav = false; //当前商品是否已经加入我的收藏
	private boolean isStoreFav = false; //当前店铺是否已经关注
	private GoodXianShiQiangGouBean xianshiInfo;
	/**
	 * start_time and end_time are plain longs with no unit or range check, and no code relates one
	 * to the other.
	 */
	private long start_time;
	private long end_time;
	/**
	 * mansong and mansongInfo are separate lists of the same element type; filling one leaves the
	 * other null until it is set too.
	 */
	private ArrayList<GoodManSongBean> mansong;//满送
	private double zengzhi_rate;  //店铺增值比例
	private ArrayList<GoodsSpecsBean> specs; //商品规格列表

	private ArrayList<String> goods_attr;//商品属性列表
	private GoodGroupBuyInfo groupbuyInfo;
	private double groupbuy_rebate;    //最新的折扣
	private double xiaofei_rate;
	private ArrayList<GoodGiftBean> gift;//礼品
	private ArrayList<GoodManSongBean> mansongInfo;
	private GoodCommentBean evaluate;
	private String store_logo;
	private int is_own_shop;    //是否自营 0为否，1为是
	private String is_mode; //1:普通,2:团购,3:限时,4:订单
	private double sunprice_before_mansong;//满送优惠前原价
	private ArrayList<VoucherBean> voucherList;//所有的代金券列表
	private String goods_tax; //'税率'
	private String goods_discount;
	/**
	 * upper_limit and lower_limit are stored independently, with no check that lower_limit stays
	 * at or below upper_limit.
	 */
	private int upper_limit;
	private int lower_limit;
	private double groupbuy_price;

	private String goods_spec;//规格参数
	private ArrayList<String> spec_name;
	/**
	 * weight, money_overweight and goods_all_weight are only stored; goods_all_weight is not
	 * derived from weight and goods_num here, so a caller that changes the quantity must recompute
	 * and set it.
	 */
	private double weight;//商品重量
	private double money_overweight;
	private double goods_all_weight;
	private int transport_id;
	private int xianshi_goods_id;   //限时抢购商品ID
	private String xianshi_name;   //商品名字
	private String xianshi_title; //商品标题
	private String xianshi_explain;//商品详情
	private int xianshi_id; //商品限时抢购ID
	/**
	 * groupbuyInfo1 has a different type from groupbuyInfo and is a separate field, so code
	 * reading one sees nothing written to the other.
	 */
	private GoodGroupBuyInfo2 groupbuyInfo1;
	private String groupbuy_image;
	private String groupbuy_name;
	private String groupbuy_intro;
	private double xianshi_price;
	private GoodsTransportBean transport; //运费情况
	//-----------------------新接口参数-----------------------
	private double sprice;
	private ArrayList<PlateBean> goods_plate;
	/**
	 * This flag is text like the other is_ fields, while is_own_shop is an int, so each needs its
	 * own kind of comparison.
	 */
	private String is_vip_price;
	/**
	 * tax_rate, goods_tax_rate and the String goods_tax are three unrelated fields, and totalTax
	 * is never calculated from them here; the caller sets it.
	 */
	private double tax_rate;
	private double totalTax;
	private double goods_tax_rate;

	private String memberDiscount;//会员折扣说明

	private String storePhone;//店铺电话号码
	/**
	 * storePhone and store_phone are distinct fields with separate accessors, so a value set
	 * through setStorePhone is not returned by getStore_phone.
	 */
	private String store_phone;


	private int bl_id;
	private int gid;
	private int buyer_id;//int    买家id
	private int cart_id;//int    购物车id
	private String goods_hs;//商品编号
	private int goods_num;//int    购买数量
	/**
	 * hs and goods_hs are separate Strings; setting one does not fill the other.
	 */
	private String hs;//	商品编号
	/**
	 * goods_vip_price and goods_app_price are separate doubles, each 0 until set, so a 0 read
	 * cannot tell an unset price from a real zero.
	 */
	private double goods_vip_price;


	private int virtual_quantity;

	public double getGoods_vip_price() {
		return goods_vip_price;
	}

	public void setGoods_vip_price(double goods_vip_price) {
		this.goods_vip_price = goods_vip_price;
	}

	/**
	 * goodsVoucherList holds CouponBean elements while voucherList holds VoucherBean elements; the
	 * two lists are filled and read independently.
	 */
	private ArrayList<CouponBean> goodsVoucherList;


	public ArrayList<PlateBean> getGoods_plate() {
		return goods_plate;
	}

	/**
	 * The setter keeps the caller's list object itself and the getter hands back that same object,
	 * so later changes through either reference show in both places.
	 */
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

	/**
	 * Java allows fields to be declared anywhere in the class body, so declaring this one after
	 * its accessors has no effect on how they work.
	 */
	private double goods_app_price; //会员价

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
	 * The click count is kept as a String, so arithmetic on it needs parsing first, and an unset
	 * value is null.
	 */
	private String goods_click; //点击次数

	public boolean isGoodsFav() {
		return isGoodsFav;
	}

	/**
	 * The parameter is named goodsFav, so the assignment writes the field isGoodsFav directly
	 * without needing this.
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

	public String getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(String goods_spec) {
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
	 * store_free_price and goods_freight are declared further down and default to 0, so an unset
	 * freight reads the same as free shipping.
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

	private double store_free_price;

	private double goods_freight;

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


	/**
	 * groupbuy_rebate is a double separate from the String goods_discount, and no code keeps the
	 * two in step.
	 */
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

	/**
	 * xianshi_price is a plain double held apart from the nested xianshiInfo bean; setting one
	 * does not change the other.
	 */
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
	 * Any int is accepted here, including negatives or a value above upper_limit.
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
	 * gid is an int while goods_id is a String; they are separate fields, and nothing here links
	 * their values.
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

	/**
	 * This value is only stored; the full-reduction rules in mansong are never applied to
	 * goods_price here to produce it.
	 */
	public double getSunprice_before_mansong() {
		return sunprice_before_mansong;
	}

	public void setSunprice_before_mansong(double sunprice_before_mansong) {
		this.sunprice_before_mansong = sunprice_before_mansong;
	}

	/**
	 * Returns null until setGoodsVoucherList has been called, so a loop over the result must check
	 * for null first.
	 */
	public ArrayList<CouponBean> getGoodsVoucherList() {
		return goodsVoucherList;
	}

	public void setGoodsVoucherList(ArrayList<CouponBean> goodsVoucherList) {
		this.goodsVoucherList = goodsVoucherList;
	}
}
