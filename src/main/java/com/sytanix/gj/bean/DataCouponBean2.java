/*
 * Wraps a DataCouponBean as data, so coupons are reached through data, then results.
 */
package com.sytanix.gj.bean;

public class DataCouponBean2 {

    private int ret;
    private DataCouponBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataCouponBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
