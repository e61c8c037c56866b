/*
 * Holds seven fields with direct getters and setters and no checks. ShopingCarBean keeps both a
 * list of these and a single selected one. It is Serializable without a serialVersionUID, so the
 * JVM derives one from the class shape.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class VoucherBean implements Serializable {

    private String voucher_title;
    /**
     * voucher_price is an int while voucher_limit is a double; in a comparison Java widens the
     * int, so a price of 10 against a limit of 99.5 compares as 10.0 < 99.5.
     */
    private int voucher_price;
    private double voucher_limit;
    private int voucher_id;
    private int voucher_gc_id;
    /**
     * voucher_t_storename and gc_name are stored as given; nothing here ties gc_name to
     * voucher_gc_id.
     */
    private String voucher_t_storename;
    private String gc_name;


    public String getVoucher_title() {
        return voucher_title;
    }

    public void setVoucher_title(String voucher_title) {
        this.voucher_title = voucher_title;
    }

    public int getVoucher_price() {
        return voucher_price;
    }

    public void setVoucher_price(int voucher_price) {
        this.voucher_price = voucher_price;
    }

    public double getVoucher_limit() {
        return voucher_limit;
    }

    public void setVoucher_limit(double voucher_limit) {
        this.voucher_limit = voucher_limit;
    }

    public int getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(int voucher_id) {
        this.voucher_id = voucher_id;
    }

    public int getVoucher_gc_id() {
        return voucher_gc_id;
    }

    public void setVoucher_gc_id(int voucher_gc_id) {
        this.voucher_gc_id = voucher_gc_id;
    }

    public String getVoucher_t_storename() {
        return voucher_t_storename;
    }

    public void setVoucher_t_storename(String voucher_t_storename) {
        this.voucher_t_storename = voucher_t_storename;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }
}
