/*
 * Holds one group-buy offer: an id and name, start and end times, goods and group-buy prices, a
 * rebate, an upper limit, an intro text and a virtual quantity, all plain mutable fields with
 * getters and setters. The class is Serializable without a declared serialVersionUID.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodGroupBuyInfo implements Serializable {

    /**
     * The id is a String, unlike the int ids in several other beans here, so compare it with
     * equals rather than ==.
     */
    private String groupbuy_id;
    private String groupbuy_name;
    /**
     * Start and end are independent longs; nothing enforces start before end.
     */
    private long start_time;
    private long end_time;
    private double goods_price;
    private double groupbuy_price;
    /**
     * The rebate is stored as given and is not derived from goods_price and groupbuy_price; with a
     * goods price of 100.0 and a group price of 80.0, the stored rebate stays whatever was set.
     */
    private double groupbuy_rebate;
    private int upper_limit;
    private String groupbuy_intro;
    private int virtual_quantity;

    public int getVirtual_quantity() {
        return virtual_quantity;
    }

    public void setVirtual_quantity(int virtual_quantity) {
        this.virtual_quantity = virtual_quantity;
    }

    public String getGroupbuy_id() {
        return groupbuy_id;
    }

    public void setGroupbuy_id(String groupbuy_id) {
        this.groupbuy_id = groupbuy_id;
    }

    public String getGroupbuy_name() {
        return groupbuy_name;
    }

    public void setGroupbuy_name(String groupbuy_name) {
        this.groupbuy_name = groupbuy_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getGroupbuy_price() {
        return groupbuy_price;
    }

    public void setGroupbuy_price(double groupbuy_price) {
        this.groupbuy_price = groupbuy_price;
    }

    public double getGroupbuy_rebate() {
        return groupbuy_rebate;
    }

    public void setGroupbuy_rebate(double groupbuy_rebate) {
        this.groupbuy_rebate = groupbuy_rebate;
    }

    public int getUpper_limit() {
        return upper_limit;
    }

    public void setUpper_limit(int upper_limit) {
        this.upper_limit = upper_limit;
    }

    public String getGroupbuy_intro() {
        return groupbuy_intro;
    }

    public void setGroupbuy_intro(String groupbuy_intro) {
        this.groupbuy_intro = groupbuy_intro;
    }
}
