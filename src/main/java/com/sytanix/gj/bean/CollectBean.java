/*
 * Holds one favourites record whose fields, per their comments, come from two different queries,
 * so a given instance may have only part of them filled. Values are set and read one by one
 * through getters and setters. toString prints all nineteen fields in declaration order, which
 * shows which fields a query filled. The class does not implement Serializable.
 */
package com.sytanix.gj.bean;

/**
 * 收藏记录
 */

public class CollectBean {
	
	/**
	 * Numeric ids are primitives, so an id that the filling query left out reads 0 rather than
	 * null.
	 */
	private int fav_id; // 查询一的主键id
	private long fav_time; // 查询一的收藏时间
	private String fav_type; // 收藏类型 goods、store 商品、店铺
	private int gc_id; // 查询一的商品分类
	private int log_id; // 查询一的日志数据id
	private double log_price; // 查询一的中的日志数据价格
	private int member_id; // 查询一的 我的id 用户id
	private String member_name; // 查询一的 我的name
	private int sc_id; // 查询二的收藏id
	private int store_id;// 查询二的店铺id 、查询一的店铺id
	private String store_name; // 查询二的店铺名称、 查询一的店铺名称
	/**
	 * Camel-case field whose accessors are getStore_avatar and setStore_avatar, so the bean
	 * property name differs from the field name.
	 */
	private String storeAvatar; // 店铺图标

	private String goods_name;  // 查询二的商品名称
	private String goods_image; // 查询二的商品 商品图标
	private String log_msg; // 查询一的日志消息

	/**
	 * An unset value reads 0, the same as an ordinary store, so a missing flag cannot be told from
	 * a real 0.
	 */
	private int is_own_shop; // 0-普通店铺，1-自营店铺
	/**
	 * Left unset it stays 0, which is none of the three listed modes.
	 */
	private int is_mode; // 商品模式 1批发、2代销、3自用
	/**
	 * Kept as a String, so a check must compare with the text values, and it is null when unset.
	 */
	private String is_fcode; // 是否F码，'0'：否，'1'：是
	private int goods_salenum; // 销量

	public int getGoods_salenum() {
		return goods_salenum;
	}

	public void setGoods_salenum(int goods_salenum) {
		this.goods_salenum = goods_salenum;
	}

	public String getIs_fcode() {
		return is_fcode;
	}

	public void setIs_fcode(String is_fcode) {
		this.is_fcode = is_fcode;
	}

	public int getIs_mode() {
		return is_mode;
	}

	public void setIs_mode(int is_mode) {
		this.is_mode = is_mode;
	}

	public int getIs_own_shop() {
		return is_own_shop;
	}

	public void setIs_own_shop(int is_own_shop) {
		this.is_own_shop = is_own_shop;
	}

	public int getFav_id() {
		return fav_id;
	}

	public void setFav_id(int fav_id) {
		this.fav_id = fav_id;
	}

	public long getFav_time() {
		return fav_time;
	}

	public void setFav_time(long fav_time) {
		this.fav_time = fav_time;
	}

	public String getFav_type() {
		return fav_type;
	}

	public void setFav_type(String fav_type) {
		this.fav_type = fav_type;
	}

	public int getGc_id() {
		return gc_id;
	}

	public void setGc_id(int gc_id) {
		this.gc_id = gc_id;
	}

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public double getLog_price() {
		return log_price;
	}

	public void setLog_price(double log_price) {
		this.log_price = log_price;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public int getSc_id() {
		return sc_id;
	}

	public void setSc_id(int sc_id) {
		this.sc_id = sc_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getLog_msg() {
		return log_msg;
	}

	public void setLog_msg(String log_msg) {
		this.log_msg = log_msg;
	}

	public String getStore_avatar() {
		return storeAvatar;
	}

	public void setStore_avatar(String storeAvatar) {
		this.storeAvatar = storeAvatar;
	}

	/**
	 * Strings are wrapped in single quotes and numbers are not, so a null fav_type prints as
	 * fav_type='null'.
	 */
	@Override
	public String toString() {
		return "CollectBean{" +
				"fav_id=" + fav_id +
				", fav_time=" + fav_time +
				", fav_type='" + fav_type + '\'' +
				", gc_id=" + gc_id +
				", log_id=" + log_id +
				", log_price=" + log_price +
				", member_id=" + member_id +
				", member_name='" + member_name + '\'' +
				", sc_id=" + sc_id +
				", store_id=" + store_id +
				", store_name='" + store_name + '\'' +
				", storeAvatar='" + storeAvatar + '\'' +
				", goods_name='" + goods_name + '\'' +
				", goods_image='" + goods_image + '\'' +
				", log_msg='" + log_msg + '\'' +
				", is_own_shop=" + is_own_shop +
				", is_mode=" + is_mode +
				", is_fcode='" + is_fcode + '\'' +
				", goods_salenum=" + goods_salenum +
				'}';
	}
}
