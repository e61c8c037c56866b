/*
 * Wraps a DataIntegralRechangeGoodsBean as data, with an int ret and a msg string, all read-only.
 */
package com.sytanix.gj.bean;

public class DataIntegralRechangeGoodsBean2 {

    private int ret;
    private DataIntegralRechangeGoodsBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataIntegralRechangeGoodsBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
