/*
 * Carries one store's part of an order as plain data: ids, buyer and receiver details, money
 * amounts, int state codes, times, refund and shipping fields, and the goods as a list of
 * MyOrderGoodBean. Every field is private and has its own getter and setter. These accessors store
 * and return values unchanged, with no checks, so null, zero or negative input comes back exactly
 * as given. toString joins every field in declaration order into one line. Because the class
 * implements Serializable, Java serialization of an instance also needs each MyOrderGoodBean in
 * orderGoods to be serializable whenever the list is non-null.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单里面的店铺
 */
public class MyOrderShopBean implements Serializable {
	/**
	 * add_time and shipping_time are long, while finnshed_time and payment_time are int. Moving a
	 * value from a long field into an int one needs an explicit cast, which keeps only the low 32
	 * bits.
	 */
	private long add_time;// 订单生成时间
	private String buyer_email;// 买家邮箱
	private int buyer_id;// 买家id
	private String buyer_name;// 买家姓名
	/**
	 * Held as a bare int. No unit or conversion is applied here.
	 */
	private int delay_time;// 延迟时间
	private int delete_state;// 删除状态
	private int evaluation_state;// 评价状态
	/**
	 * Held as int, so any time value above 2147483647 cannot be stored without wrapping when it is
	 * cast in from a long.
	 */
	private int finnshed_time;// 订单完成时间
	private double goods_amount;// 商品总价
	/**
	 * An int rather than a boolean, so whatever number the source sends is kept. Nothing here maps
	 * it to true or false.
	 */
	private int is_mode;// 是否为门店自提订单
	/**
	 * Defaults to false when never set. Its getter uses the is prefix, isLock_state, so bean-style
	 * tools see a property named lock_state.
	 */
	private boolean lock_state;
	/**
	 * Like every double amount here, this defaults to 0.0 when never set. A zero therefore cannot
	 * be told apart from a missing value.
	 */
	private double order_amount;// 订单总价
	private double voucher_price;// 优惠券金额
	private int order_from;// 订单来源
	private int order_id;// 订单ID
	private String order_sn;// 订单编号
	/**
	 * An int code. No meaning is attached to its values in this class.
	 */
	private int order_state;// 订单状态
	private String pay_sn;// 支付单号
	private String payment_code;// 支付方式
	private int payment_time;// 支付时间
	private double pd_amount;
	private double rcb_amount;
	private double card_amount;// 卡余额
	private double refund_amount;
	/**
	 * refund_state and refund_state1 are independent Strings. Setting one never changes the other,
	 * and toString prints both.
	 */
	private String refund_state;
	private String refund_state1;
	private String e_name;
	private String e_code;
	private String shipping_code;
	private double shipping_fee;
	private double store_tax_total;// 税费
	private int store_id;// 商店ID
	private String store_name;// 卖家店铺名称
	private String seller_state;// 商家退款受理状态
	private String order_message;// 订单备注
	/**
	 * An int id kept beside reciver_info, area and street. Nothing here fills the String fields
	 * from this id or the other way round.
	 */
	private int daddress_id;// 收货地址ID
	private long shipping_time;// 发货时间
	private String reciver_name;// 收货人名称
	private String reciver_info;
	private String invoice_info;
	private String mob_phone;
	private String area;
	private String street;
	/**
	 * The only camelCase name among the order fields. A mapper that binds by field name expects
	 * the key invoiceTitle, not invoice_title.
	 */
	private String invoiceTitle;// 发票抬头
	/**
	 * Stays null until setOrderGoods is called.
	 */
	private ArrayList<MyOrderGoodBean> orderGoods;
	private int is_own_shop;// 自营标记

	public double getCard_amount() {
		return card_amount;
	}

	public void setCard_amount(double card_amount) {
		this.card_amount = card_amount;
	}

	public int getIs_own_shop() {
		return is_own_shop;
	}

	public void setIs_own_shop(int is_own_shop) {
		this.is_own_shop = is_own_shop;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getBuyer_email() {
		return buyer_email;
	}

	public void setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
	}

	public int getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(int buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public int getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(int delay_time) {
		this.delay_time = delay_time;
	}

	public int getDelete_state() {
		return delete_state;
	}

	public void setDelete_state(int delete_state) {
		this.delete_state = delete_state;
	}

	public int getEvaluation_state() {
		return evaluation_state;
	}

	public void setEvaluation_state(int evaluation_state) {
		this.evaluation_state = evaluation_state;
	}

	public int getFinnshed_time() {
		return finnshed_time;
	}

	public void setFinnshed_time(int finnshed_time) {
		this.finnshed_time = finnshed_time;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public int getIs_mode() {
		return is_mode;
	}

	public void setIs_mode(int is_mode) {
		this.is_mode = is_mode;
	}

	public boolean isLock_state() {
		return lock_state;
	}

	public void setLock_state(boolean lock_state) {
		this.lock_state = lock_state;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public double getVoucher_price() {
		return voucher_price;
	}

	public void setVoucher_price(double voucher_price) {
		this.voucher_price = voucher_price;
	}

	public int getOrder_from() {
		return order_from;
	}

	public void setOrder_from(int order_from) {
		this.order_from = order_from;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public int getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(int payment_time) {
		this.payment_time = payment_time;
	}

	public double getPd_amount() {
		return pd_amount;
	}

	public void setPd_amount(double pd_amount) {
		this.pd_amount = pd_amount;
	}

	public double getRcb_amount() {
		return rcb_amount;
	}

	public void setRcb_amount(double rcb_amount) {
		this.rcb_amount = rcb_amount;
	}

	public double getRefund_amount() {
		return refund_amount;
	}

	public void setRefund_amount(double refund_amount) {
		this.refund_amount = refund_amount;
	}

	public String getShipping_code() {
		return shipping_code;
	}

	public void setShipping_code(String shipping_code) {
		this.shipping_code = shipping_code;
	}

	public double getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(double shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public double getStore_tax_total() {
		return store_tax_total;
	}

	public void setStore_tax_total(double store_tax_total) {
		this.store_tax_total = store_tax_total;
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

	/**
	 * Returns the stored list itself, or null if it was never set, so callers must check before
	 * iterating.
	 */
	public ArrayList<MyOrderGoodBean> getOrderGoods() {
		return orderGoods;
	}

	/**
	 * Keeps the caller's list reference. Later changes to that list show through getOrderGoods,
	 * and the reverse also holds.
	 */
	public void setOrderGoods(ArrayList<MyOrderGoodBean> orderGoods) {
		this.orderGoods = orderGoods;
	}

	public String getE_name() {
		return e_name;
	}

	public void setE_name(String e_name) {
		this.e_name = e_name;
	}

	public String getE_code() {
		return e_code;
	}

	public void setE_code(String e_code) {
		this.e_code = e_code;
	}

	public String getOrder_message() {
		return order_message;
	}

	public void setOrder_message(String order_message) {
		this.order_message = order_message;
	}

	public int getDaddress_id() {
		return daddress_id;
	}

	public void setDaddress_id(int daddress_id) {
		this.daddress_id = daddress_id;
	}

	public long getShipping_time() {
		return shipping_time;
	}

	public void setShipping_time(long shipping_time) {
		this.shipping_time = shipping_time;
	}

	public String getReciver_name() {
		return reciver_name;
	}

	public void setReciver_name(String reciver_name) {
		this.reciver_name = reciver_name;
	}

	public String getReciver_info() {
		return reciver_info;
	}

	public void setReciver_info(String reciver_info) {
		this.reciver_info = reciver_info;
	}

	public String getInvoice_info() {
		return invoice_info;
	}

	public void setInvoice_info(String invoice_info) {
		this.invoice_info = invoice_info;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getSeller_state() {
		return seller_state;
	}

	public void setSeller_state(String seller_state) {
		this.seller_state = seller_state;
	}

	public String getRefund_state() {
		return refund_state;
	}

	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}

	public String getRefund_state1() {
		return refund_state1;
	}

	public void setRefund_state1(String refund_state1) {
		this.refund_state1 = refund_state1;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as null, so a missing buyer_name gives
		// buyer_name=null. Doubles use Java's default form, so 10 prints as 10.0. orderGoods
		// prints through ArrayList.toString, which calls toString on each element.
		return "MyOrderShopBean [add_time=" + add_time + ", buyer_email=" + buyer_email + ", buyer_id=" + buyer_id
				+ ", buyer_name=" + buyer_name + ", delay_time=" + delay_time + ", delete_state=" + delete_state
				+ ", evaluation_state=" + evaluation_state + ", finnshed_time=" + finnshed_time + ", goods_amount="
				+ goods_amount + ", is_mode=" + is_mode + ", lock_state=" + lock_state + ", order_amount="
				+ order_amount + ", voucher_price=" + voucher_price + ", order_from=" + order_from + ", order_id="
				+ order_id + ", order_sn=" + order_sn + ", order_state=" + order_state + ", pay_sn=" + pay_sn
				+ ", payment_code=" + payment_code + ", payment_time=" + payment_time + ", pd_amount=" + pd_amount
				+ ", rcb_amount=" + rcb_amount + ", card_amount=" + card_amount + ", refund_amount=" + refund_amount
				+ ", refund_state=" + refund_state + ", refund_state1=" + refund_state1 + ", e_name=" + e_name
				+ ", e_code=" + e_code + ", shipping_code=" + shipping_code + ", shipping_fee=" + shipping_fee
				+ ", store_tax_total=" + store_tax_total + ", store_id=" + store_id + ", store_name=" + store_name
				+ ", seller_state=" + seller_state + ", order_message=" + order_message + ", daddress_id=" + daddress_id
				+ ", shipping_time=" + shipping_time + ", reciver_name=" + reciver_name + ", reciver_info="
				+ reciver_info + ", invoice_info=" + invoice_info + ", mob_phone=" + mob_phone + ", area=" + area
				+ ", street=" + street + ", invoiceTitle=" + invoiceTitle + ", orderGoods=" + orderGoods
				+ ", is_own_shop=" + is_own_shop + "]";
	}

}
