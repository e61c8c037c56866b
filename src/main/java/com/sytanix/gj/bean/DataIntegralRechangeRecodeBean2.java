/*
 * Wraps a DataIntegralRechangeRecodeBean as data, with an int ret and a msg string, all read-only.
 */
package com.sytanix.gj.bean;

public class DataIntegralRechangeRecodeBean2 {

    private int ret;
    private DataIntegralRechangeRecodeBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataIntegralRechangeRecodeBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
