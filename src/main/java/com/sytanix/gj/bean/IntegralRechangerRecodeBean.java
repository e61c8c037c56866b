/*
 * Carries one record's values as flat fields: buyer details, goods details, order number and
 * state, shipping codes and times, a delivery address and two free-text express strings. Every
 * field has a plain getter and setter with no validation, and toString prints all of them on one
 * line. The class is Serializable and its fields are only primitives and Strings, so an instance
 * can be written with Java serialization as it stands.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class IntegralRechangerRecodeBean implements Serializable {
	
	/**
	 * Held apart from point_addtime; setting either leaves the other unchanged, and both read 0
	 * when never set.
	 */
	private long lld_point_addtime ;
	private int point_allpoint ;
	/**
	 * Buyer email, name and id are stored separately from point_truename and point_mobphone below;
	 * no method links the buyer fields to the delivery contact fields.
	 */
	private String  point_buyeremail;
	private int point_buyerid ;
	private String point_buyername;
	/**
	 * This time, point_shippingtime and point_addtime are longs, while expressTime below is a
	 * String, so code comparing shipping and express times has to convert one side.
	 */
	private long point_finnshedtime ;
	/**
	 * A separate field from point_goodsid further down; this class never keeps the two in step.
	 */
	private int index_point_goodsid ;
	private String point_goodsimage;
	private String point_goodsname;
	/**
	 * Quantity and per-item points are held as given, and point_allpoint is not computed from them
	 * here. For example, setting goodsnum to 2 and goodspoints to 50 leaves allpoint at whatever
	 * was last set, not 100.
	 */
	private int point_goodsnum ;
	private int point_goodspoints ;
	private int point_orderid ;
	private String point_ordermessage;
	private String point_ordersn;
	/**
	 * Stored as a raw int with no mapping to named states in this class; an unset record reads 0.
	 */
	private int point_orderstate ;
	private String point_shipping_ecode;
	private String point_shippingcode ;
	/**
	 * Declared without the point_ prefix, so its JavaBeans property name is e_name, unlike the
	 * fields around it.
	 */
	private String e_name ;
	private long point_shippingtime ;
	
	private long point_addtime ;
	private String point_truename ;
	private String point_mobphone ;
	private String point_areainfo ;
	private String point_address ;
	
	private int point_goodsid ;
	
	//快递信息
	private String expressTime ;
	/**
	 * Filled independently of the shipping fields above; nothing here derives it from
	 * point_shippingcode or point_shipping_ecode.
	 */
	private String expressContent ;
	
	
	public long getLld_point_addtime() {
		return lld_point_addtime;
	}
	public void setLld_point_addtime(long lld_point_addtime) {
		this.lld_point_addtime = lld_point_addtime;
	}
	public int getPoint_allpoint() {
		return point_allpoint;
	}
	public void setPoint_allpoint(int point_allpoint) {
		this.point_allpoint = point_allpoint;
	}
	public String getPoint_buyeremail() {
		return point_buyeremail;
	}
	public void setPoint_buyeremail(String point_buyeremail) {
		this.point_buyeremail = point_buyeremail;
	}
	public int getPoint_buyerid() {
		return point_buyerid;
	}
	public void setPoint_buyerid(int point_buyerid) {
		this.point_buyerid = point_buyerid;
	}
	public String getPoint_buyername() {
		return point_buyername;
	}
	public void setPoint_buyername(String point_buyername) {
		this.point_buyername = point_buyername;
	}
	public long getPoint_finnshedtime() {
		return point_finnshedtime;
	}
	public void setPoint_finnshedtime(long point_finnshedtime) {
		this.point_finnshedtime = point_finnshedtime;
	}
	public int getIndex_point_goodsid() {
		return index_point_goodsid;
	}
	public void setIndex_point_goodsid(int index_point_goodsid) {
		this.index_point_goodsid = index_point_goodsid;
	}
	public String getPoint_goodsimage() {
		return point_goodsimage;
	}
	public void setPoint_goodsimage(String point_goodsimage) {
		this.point_goodsimage = point_goodsimage;
	}
	public String getPoint_goodsname() {
		return point_goodsname;
	}
	public void setPoint_goodsname(String point_goodsname) {
		this.point_goodsname = point_goodsname;
	}
	public int getPoint_goodsnum() {
		return point_goodsnum;
	}
	public void setPoint_goodsnum(int point_goodsnum) {
		this.point_goodsnum = point_goodsnum;
	}
	public int getPoint_goodspoints() {
		return point_goodspoints;
	}
	public void setPoint_goodspoints(int point_goodspoints) {
		this.point_goodspoints = point_goodspoints;
	}
	public int getPoint_orderid() {
		return point_orderid;
	}
	public void setPoint_orderid(int point_orderid) {
		this.point_orderid = point_orderid;
	}
	public String getPoint_ordermessage() {
		return point_ordermessage;
	}
	public void setPoint_ordermessage(String point_ordermessage) {
		this.point_ordermessage = point_ordermessage;
	}
	public String getPoint_ordersn() {
		return point_ordersn;
	}
	public void setPoint_ordersn(String point_ordersn) {
		this.point_ordersn = point_ordersn;
	}
	public int getPoint_orderstate() {
		return point_orderstate;
	}
	public void setPoint_orderstate(int point_orderstate) {
		this.point_orderstate = point_orderstate;
	}
	public String getPoint_shipping_ecode() {
		return point_shipping_ecode;
	}
	public void setPoint_shipping_ecode(String point_shipping_ecode) {
		this.point_shipping_ecode = point_shipping_ecode;
	}
	public String getPoint_shippingcode() {
		return point_shippingcode;
	}
	public void setPoint_shippingcode(String point_shippingcode) {
		this.point_shippingcode = point_shippingcode;
	}
	public long getPoint_shippingtime() {
		return point_shippingtime;
	}
	public void setPoint_shippingtime(long point_shippingtime) {
		this.point_shippingtime = point_shippingtime;
	}
	public String getE_name() {
		return e_name;
	}
	public void setE_name(String e_name) {
		this.e_name = e_name;
	}
	public long getPoint_addtime() {
		return point_addtime;
	}
	public void setPoint_addtime(long point_addtime) {
		this.point_addtime = point_addtime;
	}
	public String getPoint_truename() {
		return point_truename;
	}
	public void setPoint_truename(String point_truename) {
		this.point_truename = point_truename;
	}
	public String getPoint_mobphone() {
		return point_mobphone;
	}
	public void setPoint_mobphone(String point_mobphone) {
		this.point_mobphone = point_mobphone;
	}
	public String getPoint_areainfo() {
		return point_areainfo;
	}
	public void setPoint_areainfo(String point_areainfo) {
		this.point_areainfo = point_areainfo;
	}
	public String getPoint_address() {
		return point_address;
	}
	public void setPoint_address(String point_address) {
		this.point_address = point_address;
	}
	public int getPoint_goodsid() {
		return point_goodsid;
	}
	public void setPoint_goodsid(int point_goodsid) {
		this.point_goodsid = point_goodsid;
	}
	/**
	 * @return the expressTime
	 */
	public String getExpressTime() {
		return expressTime;
	}
	/**
	 * @param expressTime the expressTime to set
	 */
	public void setExpressTime(String expressTime) {
		this.expressTime = expressTime;
	}
	/**
	 * @return the expressContent
	 */
	public String getExpressContent() {
		return expressContent;
	}
	/**
	 * @param expressContent the expressContent to set
	 */
	public void setExpressContent(String expressContent) {
		this.expressContent = expressContent;
	}
	/**
	 * Lists all 27 fields in declaration order as name=value pairs inside square brackets. Null
	 * strings print as null and unset numbers as 0, so a fresh instance shows point_allpoint=0,
	 * point_buyeremail=null. A new field must be added here by hand or it will not appear.
	 */
	@Override
	public String toString() {
		return "IntegralRechangerRecodeBean [lld_point_addtime="
				+ lld_point_addtime + ", point_allpoint=" + point_allpoint
				+ ", point_buyeremail=" + point_buyeremail + ", point_buyerid="
				+ point_buyerid + ", point_buyername=" + point_buyername
				+ ", point_finnshedtime=" + point_finnshedtime
				+ ", index_point_goodsid=" + index_point_goodsid
				+ ", point_goodsimage=" + point_goodsimage
				+ ", point_goodsname=" + point_goodsname + ", point_goodsnum="
				+ point_goodsnum + ", point_goodspoints=" + point_goodspoints
				+ ", point_orderid=" + point_orderid + ", point_ordermessage="
				+ point_ordermessage + ", point_ordersn=" + point_ordersn
				+ ", point_orderstate=" + point_orderstate
				+ ", point_shipping_ecode=" + point_shipping_ecode
				+ ", point_shippingcode=" + point_shippingcode + ", e_name="
				+ e_name + ", point_shippingtime=" + point_shippingtime
				+ ", point_addtime=" + point_addtime + ", point_truename="
				+ point_truename + ", point_mobphone=" + point_mobphone
				+ ", point_areainfo=" + point_areainfo + ", point_address="
				+ point_address + ", point_goodsid=" + point_goodsid
				+ ", expressTime=" + expressTime + ", expressContent="
				+ expressContent + "]";
	}
	
	
}
