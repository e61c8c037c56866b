/*
 * A read-only, Serializable record of goods id, name, image, price and discount strings, with a
 * start time and an end time held as longs.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodManSongBean implements Serializable {

    private String goods_id;
    private String goods_name;
    private String goods_image;
    /**
     * Price and discount are kept as strings, so any arithmetic needs parsing first.
     */
    private String price;
    private String discount;
    private long start_time;
    private long end_time;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
