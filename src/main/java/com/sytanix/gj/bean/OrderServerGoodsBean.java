/*
 * A read-only record of a goods line: an int goods_id, name, image and spec strings, a double
 * price, an int goods_num, an int goods_type, an int is_mode and an is_fcode string.
 */
package com.sytanix.gj.bean;

public class OrderServerGoodsBean {

    private int goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_spec;
    private double goods_price;
    private int goods_num;
    private int goods_type;
    /**
     * is_mode is an int and is_fcode is a string despite their similar names, so each needs its
     * own kind of test.
     */
    private int is_mode;
    private String is_fcode;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public int getIs_mode() {
        return is_mode;
    }

    public String getIs_fcode() {
        return is_fcode;
    }
}
