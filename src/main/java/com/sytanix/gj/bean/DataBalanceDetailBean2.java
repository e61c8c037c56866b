/*
 * Wraps a DataBalanceDetailBean as data, so the records sit two levels down: first data, then
 * results.
 */
package com.sytanix.gj.bean;

public class DataBalanceDetailBean2 {

    private int ret;
    private DataBalanceDetailBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataBalanceDetailBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
