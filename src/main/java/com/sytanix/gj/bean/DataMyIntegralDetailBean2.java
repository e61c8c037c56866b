/*
 * Wraps a DataMyIntegralDetailBean as data, with an int ret and a msg string, all read-only.
 */
package com.sytanix.gj.bean;

public class DataMyIntegralDetailBean2 {

    private int ret;
    private DataMyIntegralDetailBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataMyIntegralDetailBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
