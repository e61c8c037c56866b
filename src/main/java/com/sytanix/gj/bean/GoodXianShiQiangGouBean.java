/*
 * A read-only, Serializable record of an id, an offer price and a goods price as doubles, a
 * lower_limit string and a long end time.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodXianShiQiangGouBean implements Serializable {

    private String xianshi_id;
    private double xianshi_price;
    private double goods_price;
    /**
     * Kept as a string, unlike the numeric price fields.
     */
    private String lower_limit;
    private long end_time;

    public String getXianshi_id() {
        return xianshi_id;
    }

    public double getXianshi_price() {
        return xianshi_price;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public String getLower_limit() {
        return lower_limit;
    }

    public long getEnd_time() {
        return end_time;
    }
}
