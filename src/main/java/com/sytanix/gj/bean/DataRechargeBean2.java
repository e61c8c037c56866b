/*
 * Holds ret, msg and a DataRechargeBean under data, each starting at 0 or null.
 */
package com.sytanix.gj.bean;

public class DataRechargeBean2 {

    private int ret;
    private DataRechargeBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataRechargeBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
