/*
 * Holds a store's profile as plain data: ids, contact fields, address, credit scores, sales and
 * collect counts, a free delivery amount, two favourite flags, slider entries as a list of
 * ShopAvBean and a recommendList of type DataBean. Each field has an accessor pair that stores and
 * returns values unchanged, so the list and the nested object stay null until set. Because the
 * class implements Serializable, Java serialization also needs ShopAvBean and DataBean to be
 * serializable whenever mb_sliders or recommendList is non-null.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopBean implements Serializable {
	// 详细地址
	private String area_info;
	private int bind_all_gc;
	private int grade_id;
	// 自营标记
	private int is_own_shop;
	private String live_store_tel;
	private String mb_title_img;
	private int member_id;
	private String store_address;
	// 店铺头像
	private String store_avatar;
	private String store_banner;
	// 收藏数
	private int store_collect;
	// 星级
	private String store_credit;
	/**
	 * store_credit above is a String, while this score and the two like it are doubles. Nothing
	 * here derives one from the others.
	 */
	private double store_deliverycredit;
	private double store_desccredit;
	// 免费配送金额
	private double store_free_price;
	/**
	 * store_id and member_id are separate ints, and neither setter changes the other.
	 */
	private int store_id;
	// 店铺标签
	private String store_label;
	private String store_name;
	// 店铺手机号
	private String store_phone;
	// 店铺qq
	private String store_qq;
	// 销量
	private String store_sales;
	private double store_servicecredit;
	// 店铺旺旺
	private String store_ww;
	// 店铺简介
	private String store_zy;
	// 是否收藏
	private boolean isFav;
	// 首页轮播
	private ArrayList<ShopAvBean> mb_sliders;
	// 推荐商品
	private DataBean  recommendList;
	/**
	 * isFav and isStoreFav are independent flags, and neither setter updates the other. Both
	 * default to false.
	 */
	private boolean isStoreFav;

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public int getBind_all_gc() {
		return bind_all_gc;
	}

	public void setBind_all_gc(int bind_all_gc) {
		this.bind_all_gc = bind_all_gc;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getIs_own_shop() {
		return is_own_shop;
	}

	public void setIs_own_shop(int is_own_shop) {
		this.is_own_shop = is_own_shop;
	}

	public String getLive_store_tel() {
		return live_store_tel;
	}

	public void setLive_store_tel(String live_store_tel) {
		this.live_store_tel = live_store_tel;
	}

	public String getMb_title_img() {
		return mb_title_img;
	}

	public void setMb_title_img(String mb_title_img) {
		this.mb_title_img = mb_title_img;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_banner() {
		return store_banner;
	}

	public void setStore_banner(String store_banner) {
		this.store_banner = store_banner;
	}

	public int getStore_collect() {
		return store_collect;
	}

	public void setStore_collect(int store_collect) {
		this.store_collect = store_collect;
	}

	public String getStore_credit() {
		return store_credit;
	}

	public void setStore_credit(String store_credit) {
		this.store_credit = store_credit;
	}

	public double getStore_deliverycredit() {
		return store_deliverycredit;
	}

	public void setStore_deliverycredit(double store_deliverycredit) {
		this.store_deliverycredit = store_deliverycredit;
	}

	public double getStore_desccredit() {
		return store_desccredit;
	}

	public void setStore_desccredit(double store_desccredit) {
		this.store_desccredit = store_desccredit;
	}

	/**
	 * Returns 0.0 when never set, which reads the same as a real zero amount.
	 */
	public double getStore_free_price() {
		return store_free_price;
	}

	public void setStore_free_price(double store_free_price) {
		this.store_free_price = store_free_price;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_label() {
		return store_label;
	}

	public void setStore_label(String store_label) {
		this.store_label = store_label;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getStore_qq() {
		return store_qq;
	}

	public void setStore_qq(String store_qq) {
		this.store_qq = store_qq;
	}

	/**
	 * Returned as the String given, not a number, so arithmetic needs parsing first.
	 * store_collect, by contrast, is an int.
	 */
	public String getStore_sales() {
		return store_sales;
	}

	public void setStore_sales(String store_sales) {
		this.store_sales = store_sales;
	}

	public double getStore_servicecredit() {
		return store_servicecredit;
	}

	public void setStore_servicecredit(double store_servicecredit) {
		this.store_servicecredit = store_servicecredit;
	}

	public String getStore_ww() {
		return store_ww;
	}

	public void setStore_ww(String store_ww) {
		this.store_ww = store_ww;
	}

	public String getStore_zy() {
		return store_zy;
	}

	public void setStore_zy(String store_zy) {
		this.store_zy = store_zy;
	}

	/**
	 * @return the mb_sliders
	 */
	public ArrayList<ShopAvBean> getMb_sliders() {
		// Returns the stored list itself, or null if it was never set.
		return mb_sliders;
	}

	/**
	 * @param mb_sliders
	 *            the mb_sliders to set
	 */
	public void setMb_sliders(ArrayList<ShopAvBean> mb_sliders) {
		// Keeps the caller's list reference, so later changes to that list show through
		// getMb_sliders.
		this.mb_sliders = mb_sliders;
	}

	/**
	 * @return the recommendList
	 */
	public DataBean  getRecommendList() {
		// The unqualified DataBean resolves to a top-level class in com.sytanix.gj.bean. It is
		// not RedPaperBean.DataBean, which would need qualifying or an import.
		return recommendList;
	}

	/**
	 * @param recommendList
	 *            the recommendList to set
	 */
	public void setRecommendList(DataBean  recommendList) {
		// Stores the reference as given, and null is accepted.
		this.recommendList = recommendList;
	}

	/**
	 * Because the accessors are isStoreFav and setStoreFav, bean-style tools see a property
	 * storeFav while the field is named isStoreFav. A mapper that binds by field uses the key
	 * isStoreFav, and one that uses accessors uses storeFav.
	 */
	public boolean isStoreFav() {
		return isStoreFav;
	}

	public void setStoreFav(boolean isStoreFav) {
		this.isStoreFav = isStoreFav;
	}

	/**
	 * The same naming split applies here: the accessors give property fav, while the field is
	 * named isFav.
	 */
	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}
}
