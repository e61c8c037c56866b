/*
 * A read-only record of a voucher id, description, int price, double limit, long start and end
 * dates, store name, int category id and gc_name.
 */
package com.sytanix.gj.bean;

public class MyCouponBean {

    private int voucher_id;
    private String voucher_desc;
    /**
     * Price is an int while the limit beside it is a double, so comparing them widens the price to
     * a double.
     */
    private int voucher_price;
    private double voucher_limit;
    /**
     * Both dates are longs, and this class fixes no unit for them.
     */
    private long voucher_start_date;
    private long voucher_end_date;
    private String voucher_t_storename;
    private int voucher_t_gc_id;
    private String gc_name;

    public int getVoucher_id() {
        return voucher_id;
    }

    public String getVoucher_desc() {
        return voucher_desc;
    }

    public int getVoucher_price() {
        return voucher_price;
    }

    public double getVoucher_limit() {
        return voucher_limit;
    }

    public long getVoucher_start_date() {
        return voucher_start_date;
    }

    public long getVoucher_end_date() {
        return voucher_end_date;
    }

    public String getVoucher_t_storename() {
        return voucher_t_storename;
    }

    public int getVoucher_t_gc_id() {
        return voucher_t_gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }
}
