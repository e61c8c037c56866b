/*
 * Holds ret, msg and a list of MyCouponBean under data. getData returns that list itself.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class MyCouponBean2 {

    private int ret;
    private List<MyCouponBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public List<MyCouponBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
