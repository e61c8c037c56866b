/*
 * Holds one refund record for an order: order and refund identifiers, amounts, payment details,
 * buyer, seller and admin messages, shipping company and tracking data, a picture list and a list
 * of goods. It is a plain mutable holder: each setter stores its argument as given and each getter
 * returns it. No state or amount is derived or checked here. It does not implement Serializable,
 * unlike MessageBean, MyBean and MyOrderGoodBean.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class MyOrderServerBean {
    /**
     * add_time and payment_time are longs, whereas MessageBean keeps its times as Strings. This
     * class neither converts them nor fixes their unit.
     */
    private long add_time;
    private String admin_message;
    private String buyer_message;//退单原因描述
    private String eName;//物流公司
    private int goods_id;
    private int goods_num;
    private String goods_state;//是否收到货
    private String invoice_no;//物流单号
    /**
     * order_amount and refund_amount are independent doubles. Nothing here keeps them equal or
     * checks one against the other.
     */
    private double order_amount;//退单金额
    private String payment_code;//支付方式
    private long payment_time;
    private double refund_amount;
    private String seller_state;//卖家审批状态
    private double shipping_fee;
    private int store_id;
    private String store_name;
    /**
     * orderGoods and pic_info are null until set. Their getters return the same list or array
     * object, so a caller that edits it changes this bean's data.
     */
    private ArrayList<OrderServerGoodsBean> orderGoods;
    private int order_id;
    private int refund_id;
    /**
     * order_goods_id and goods_id are distinct ints. Both default to 0 until set, so a stored 0
     * cannot be told apart from an unset field.
     */
    private int order_goods_id;
    /**
     * order_sn and refund_sn are String serial numbers kept apart from the int order_id and
     * refund_id. Nothing here links a serial number to its id.
     */
    private String order_sn;
    private String refund_sn;
    private String refund_state;
    private String reason_info;
    private String seller_message;
    /**
     * refund_type, return_type, refund_state and seller_state are Strings with no allowed values
     * defined here, so they are matched by text.
     */
    private String refund_type;
    private String return_type;
    private String[] pic_info;
    private int is_own_shop;//1为自营店商品

    public int getIs_own_shop() {
        return is_own_shop;
    }

    public void setIs_own_shop(int is_own_shop) {
        this.is_own_shop = is_own_shop;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getRefund_sn() {
        return refund_sn;
    }

    public void setRefund_sn(String refund_sn) {
        this.refund_sn = refund_sn;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public double getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(double refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getReason_info() {
        return reason_info;
    }

    public void setReason_info(String reason_info) {
        this.reason_info = reason_info;
    }

    public String getBuyer_message() {
        return buyer_message;
    }

    public void setBuyer_message(String buyer_message) {
        this.buyer_message = buyer_message;
    }

    public int getOrder_goods_id() {
        return order_goods_id;
    }

    public void setOrder_goods_id(int order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public String[] getPic_info() {
        return pic_info;
    }

    public void setPic_info(String[] pic_info) {
        this.pic_info = pic_info;
    }

    public String getSeller_message() {
        return seller_message;
    }

    public void setSeller_message(String seller_message) {
        this.seller_message = seller_message;
    }

    public String getSeller_state() {
        return seller_state;
    }

    public void setSeller_state(String seller_state) {
        this.seller_state = seller_state;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
    }

    public String getReturn_type() {
        return return_type;
    }

    public void setReturn_type(String return_type) {
        this.return_type = return_type;
    }

    public String getAdmin_message() {
        return admin_message;
    }

    public void setAdmin_message(String admin_message) {
        this.admin_message = admin_message;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public long getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(long payment_time) {
        this.payment_time = payment_time;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public ArrayList<OrderServerGoodsBean> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(ArrayList<OrderServerGoodsBean> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * The accessors are named geteName and seteName after the field eName. JavaBeans introspection
     * maps them to a property called eName, so renaming either method changes that property.
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    /**
     * goods_state is a String rather than a boolean, so any value, including null, passes through
     * unchanged.
     */
    public String getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
    }
}
