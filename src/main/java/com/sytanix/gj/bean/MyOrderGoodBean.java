/*
 * Describes one goods line inside an order: the product and its store, quantity, list and paid
 * prices, tax and rate figures, stock, spec, review score and content, and seller and refund
 * states. It is a passive holder: setters take any value and getters return the stored one. No
 * total, such as price times quantity or a tax amount, is derived here. toString prints every
 * field, so a whole row can appear in one log line. The class implements Serializable, so
 * instances can travel as one object.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM computes one from the class structure. Any field
 * change therefore stops older serialized instances from being read back.
 */
public class MyOrderGoodBean implements Serializable {
    private int buyer_id;
    /**
     * commis_rate is an int while the other rates are doubles, so it holds whole numbers only; a
     * value such as 2.5 cannot be stored.
     */
    private int commis_rate;
    private int gc_id;
    private int goods_id;
    private String goods_image;
    private String goods_name;
    private int goods_num;
    /**
     * goods_pay_price and goods_price are separate fields. Nothing here derives one from the other
     * or from goods_num.
     */
    private double goods_pay_price;
    private double goods_price;
    private String goods_type;
    private int order_id;
    private int promotions_id;
    /**
     * rec_id is a String although the other ids are ints, so it must be compared with equals.
     */
    private String rec_id;
    private int store_id;
    private double goods_tax;
    /**
     * The three rates and goods_tax are independent doubles. No method here multiplies a rate into
     * a price, so any tax figure has to be computed outside this class.
     */
    private double xiaofe_rate;
    private double zengzhi_rate;
    private double tax_rate;
    private int goods_storage;
    private String goods_spec;
    private int is_mode;
    /**
     * score and content stay 0 and null until their setters run. toString then shows them as
     * score=0 and content='null'.
     */
    private int score;
    private String content;
    /**
     * seller_state, refund_state and refund_state1 are free Strings with no allowed values defined
     * here, so they can only be matched by text.
     */
    private String seller_state;
    private String refund_state;
    private String refund_state1;
    private int is_own_shop;//1为自营店商品
    /**
     * Unlike the int is_own_shop, this flag is a String, so it is compared as the text "1" or "0"
     * rather than as a number.
     */
    private String is_fcode;//1为能分享,0为不能
    /**
     * Set on its own and never computed from price, quantity or tax in this class.
     */
    private double good_order_amount;

    public String getIs_fcode() {
        return is_fcode;
    }

    public void setIs_fcode(String is_fcode) {
        this.is_fcode = is_fcode;
    }

    public int getIs_own_shop() {
        return is_own_shop;
    }

    public void setIs_own_shop(int is_own_shop) {
        this.is_own_shop = is_own_shop;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }

    public int getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(int buyer_id) {
        this.buyer_id = buyer_id;
    }

    public int getCommis_rate() {
        return commis_rate;
    }

    public void setCommis_rate(int commis_rate) {
        this.commis_rate = commis_rate;
    }

    public int getGc_id() {
        return gc_id;
    }

    public void setGc_id(int gc_id) {
        this.gc_id = gc_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public double getGoods_pay_price() {
        return goods_pay_price;
    }

    public void setGoods_pay_price(double goods_pay_price) {
        this.goods_pay_price = goods_pay_price;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getPromotions_id() {
        return promotions_id;
    }

    public void setPromotions_id(int promotions_id) {
        this.promotions_id = promotions_id;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public double getGoods_tax() {
        return goods_tax;
    }

    public void setGoods_tax(double goods_tax) {
        this.goods_tax = goods_tax;
    }

    public double getXiaofe_rate() {
        return xiaofe_rate;
    }

    public void setXiaofe_rate(double xiaofe_rate) {
        this.xiaofe_rate = xiaofe_rate;
    }

    public double getZengzhi_rate() {
        return zengzhi_rate;
    }

    public void setZengzhi_rate(double zengzhi_rate) {
        this.zengzhi_rate = zengzhi_rate;
    }

    public int getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_mode() {
        return is_mode;
    }

    public void setIs_mode(int is_mode) {
        this.is_mode = is_mode;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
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

    public double getGood_order_amount() {
        return good_order_amount;
    }

    public void setGood_order_amount(double good_order_amount) {
        this.good_order_amount = good_order_amount;
    }

    /**
     * Renders every field as name=value. Strings are wrapped in single quotes, numbers are not,
     * and doubles use Double.toString. For example, goods_name "Tea", goods_num 2 and goods_price
     * 10 print as goods_name='Tea', goods_num=2, goods_price=10.0. A null String prints as 'null',
     * which looks the same as the text null.
     */
    @Override
    public String toString() {
        return "MyOrderGoodBean{" +
                "buyer_id=" + buyer_id +
                ", commis_rate=" + commis_rate +
                ", gc_id=" + gc_id +
                ", goods_id=" + goods_id +
                ", goods_image='" + goods_image + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_num=" + goods_num +
                ", goods_pay_price=" + goods_pay_price +
                ", goods_price=" + goods_price +
                ", goods_type='" + goods_type + '\'' +
                ", order_id=" + order_id +
                ", promotions_id=" + promotions_id +
                ", rec_id='" + rec_id + '\'' +
                ", store_id=" + store_id +
                ", goods_tax=" + goods_tax +
                ", xiaofe_rate=" + xiaofe_rate +
                ", zengzhi_rate=" + zengzhi_rate +
                ", tax_rate=" + tax_rate +
                ", goods_storage=" + goods_storage +
                ", goods_spec='" + goods_spec + '\'' +
                ", is_mode=" + is_mode +
                ", score=" + score +
                ", content='" + content + '\'' +
                ", seller_state='" + seller_state + '\'' +
                ", refund_state='" + refund_state + '\'' +
                ", refund_state1='" + refund_state1 + '\'' +
                ", is_own_shop=" + is_own_shop +
                ", is_fcode='" + is_fcode + '\'' +
                ", good_order_amount=" + good_order_amount +
                '}';
    }
}
